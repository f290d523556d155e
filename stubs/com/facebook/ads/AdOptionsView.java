// Stand-in for the Facebook Audience Network SDK (not served here): it never has an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A plain empty view where a native ad's choices icon would go. */
public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeBannerAd ad, NativeAdLayout layout) {
        super(context);
    }
}
