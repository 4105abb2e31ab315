// Stand-in for the Google Mobile Ads AdRequest: an ad service is not rebuilt here (see README).
package com.google.android.gms.ads;

/**
 * One request for an ad. It carries nothing, since the stand-in serves none.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
