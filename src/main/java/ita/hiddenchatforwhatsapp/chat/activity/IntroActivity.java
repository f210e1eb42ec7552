/*
 * Shows a two-slide introduction once, then hands off to MainActivity. On each start PrefManager
 * is consulted: if the intro is already done, MainActivity opens at once and this screen closes.
 * Pressing Done stores completion before opening MainActivity, so later launches skip the slides.
 */
package ita.hiddenchatforwhatsapp.chat.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;

import fragment.FinalSlideFragment;
import fragment.IntroSlideFragment;

import prefs.PrefManager;

public class IntroActivity extends AppIntro2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PrefManager prefManager = new PrefManager(this);

        // make sure this Activity should be shown or not
        if (prefManager.isIntroDone()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returning here skips slide setup for a screen that is already finishing.
            return;
        }

        setFadeAnimation();
        setGoBackLock(false);
        showSkipButton(false);

        // This fragment providing the intro slide
        addSlide(new IntroSlideFragment());
        // Always true at this point, because the done case returned earlier.
        if (!prefManager.isIntroDone()) {
            addSlide(new FinalSlideFragment());
        }
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Saved before starting MainActivity, so the next launch takes the early exit in onCreate.
        new PrefManager(this).setIntroDone(true);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


}
