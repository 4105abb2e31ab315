// Stand-in for the Google Mobile Ads InterstitialAd: an ad service is not rebuilt here (see README).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full screen ad that never fills: every load is reported to the listener as failed, isLoaded()
 * stays false and show() has nothing to show.
 */
public class InterstitialAd {
    /** The error code a load reports: no ad was available. */
    private static final int NO_FILL = 3;

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            // Fails at once, inside loadAd; the real class loads asynchronously and calls back
            // later.
            adListener.onAdFailedToLoad(NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
