package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the intro was finished, so later starts skip it.
 */
public class PrefManager {
    public final SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
    }

    public boolean isIntroDone() {
        return preferences.getBoolean("IntroDone", false);
    }

    public void setIntroDone(boolean done) {
        preferences.edit().putBoolean("IntroDone", done).apply();
    }
}
