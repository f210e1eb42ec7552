/*
 * Checks that EmailPreference prefixes its key with "email", reports itself enabled, and that
 * withKeySuffix returns a new EmailPreference keyed "email" plus the suffix while the original key
 * stays as it was.
 */
package app.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EmailPreferenceTest {

    @Test
    public void keyIsPrefixedAndSuffixGivesANewPreference() {
        EmailPreference preference = new EmailPreference("a", false);
        assertEquals("emaila", preference.key);
        assertTrue(preference.isEnabled());
        Preference other = preference.withKeySuffix("b");
        assertTrue(other instanceof EmailPreference);
        assertEquals("emailb", other.key);
        assertEquals("emaila", preference.key);
    }
}
