package ads.bidding;

import android.util.Log;

/**
 * Stand-in for the ad SDK's logger: errors go to the Android log.
 */
public final class AdLog {
    public static void error(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
