/*
 * Robolectric test for the Settings screen. Both switches start on, each click is written straight
 * to the "Preferences" file under its own key, and the home item finishes the activity.
 */
package ita.hiddenchatforwhatsapp.chat.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ita.hiddenchatforwhatsapp.chat.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void switchesStartOnPersistAndUpCloses() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        Switch notification = settings.findViewById(R.id.mySwitch);
        Switch chatHeads = settings.findViewById(R.id.mySwitch2);
        assertTrue(notification.isChecked() && chatHeads.isChecked());
        notification.performClick();
        chatHeads.performClick();
        // The defaults passed to getBoolean are the opposite of the expected values, so a passing
        // check proves the key was actually written.
        SharedPreferences preferences = settings.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        assertFalse(preferences.getBoolean("Notification", true));
        assertFalse(preferences.getBoolean("ChatHeadsBubbles", true));
        // A third click turns chat heads back on, which shows that each toggle writes the current
        // state rather than only ever writing false.
        chatHeads.performClick();
        assertTrue(preferences.getBoolean("ChatHeadsBubbles", false));
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }
}
