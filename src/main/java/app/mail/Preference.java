package app.mail;

/**
 * A setting stored under a key, switched on or off.
 */
public abstract class Preference {

    public final String key;
    public final boolean enabled;

    public Preference(String key, boolean enabled) {
        this.key = key;
        this.enabled = enabled;
    }

    public abstract Preference withKeySuffix(String suffix);

    public abstract void reset();

    public boolean isEnabled() {
        return enabled;
    }
}
