package ita.hiddenchatforwhatsapp.chat.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ita.hiddenchatforwhatsapp.chat.activity.IntroActivity;

/**
 * The launcher's entry: hands on to IntroActivity, which skips to the chat list once the intro
 * is done.
 */
public class LauncherActivity extends Activity {

    public static final AdConfig adConfig = new AdConfig("ca-app-pub-3940256099942544/1033173712");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, IntroActivity.class));
        finish();
    }

    /**
     * The ad unit ids the screens use.
     */
    public static class AdConfig {
        public final String adMobInter;

        public AdConfig(String adMobInter) {
            this.adMobInter = adMobInter;
        }

        public String getAdMobInter() {
            return adMobInter;
        }
    }
}
