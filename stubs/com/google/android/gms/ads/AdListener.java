package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's AdListener (not served here): the callbacks of an ad, each
 * doing nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
