// Stand-in for the Google Mobile Ads AdListener: an ad service is not rebuilt here (see README).
package com.google.android.gms.ads;

/**
 * Receives the life cycle of an interstitial. Every callback does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
