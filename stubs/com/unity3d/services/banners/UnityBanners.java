// Stand-in for the Unity Ads SDK (not served here): it never has an ad.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** A banner load reports no fill to the listener that is set when the report arrives. */
public class UnityBanners {
    private static IUnityBannerListener listener;

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void loadBanner(Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onUnityBannerError("No fill for " + placementId);
            }
        });
    }

    public static void destroy() {
    }
}
