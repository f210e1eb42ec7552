/*
 * Runs at each process start to register the "invisible_chat" channel that the listener posts its
 * notices on. It also offers two static helpers that add an ad banner view to a given frame and
 * start loading it.
 */
package ita.hiddenchatforwhatsapp.chat;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Creates the notification channel the app posts on, and puts the ad banners into the screens.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Channels exist only from API 26; on older systems NotificationCompat ignores the channel
        // id, so creation is needed only here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("invisible_chat", getString(R.string.channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static void showAdMobBanner(Activity activity, FrameLayout frame) {
        AdView banner = new AdView(activity);
        banner.setAdUnitId(activity.getString(R.string.admob_banner_id));
        frame.addView(banner);
        banner.loadAd(new AdRequest.Builder().build());
    }

    public static void showFacebookBanner(Activity activity, FrameLayout frame) {
        com.facebook.ads.AdView banner = new com.facebook.ads.AdView(activity, activity.getString(R.string.facebook_banner_id));
        frame.addView(banner);
        banner.loadAd();
    }
}
