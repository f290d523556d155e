// Stand-in for the Google Mobile Ads SDK (not served here): it never has an ad.
package com.google.android.gms.ads;

import android.content.Context;

/** Never loaded: a load reports no fill, and show does nothing. */
public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdListener.reportNoFill(listener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
