// Stand-in for the Google Mobile Ads SDK's full-screen ad (the SDK is not served here): it loads
// at once, and showing it uses the loaded ad up.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored in this stub; the SDK throws if loadAd runs before an ad unit ID is set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
