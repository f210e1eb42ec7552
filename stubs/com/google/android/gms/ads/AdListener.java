package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener (no ads are ever served here).
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
