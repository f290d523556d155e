// Stand-in for the Google Mobile Ads SDK (not served here): it never has an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain empty view: its load always reports no fill. */
public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdListener.reportNoFill(listener);
    }
}
