package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's full-screen ad: with no network, every load ends in
 * onAdFailedToLoad, so isLoaded() stays false and show() does nothing.
 */
public class InterstitialAd {
    public String adUnitId;
    public AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
