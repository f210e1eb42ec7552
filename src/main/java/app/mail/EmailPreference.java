/*
 * Builds a preference keyed "email" plus an account string; isEnabled returns true whatever flag
 * the constructor was given.
 */
package app.mail;

public class EmailPreference extends Preference {

	public EmailPreference(String account, boolean enabled) {
		super("email"+account, enabled);
	}
	
	@Override
	public Preference withKeySuffix(String suffix) {
		return new EmailPreference(suffix, false);
	}

	@Override
	public void reset() {
		
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

}
