// Stand-in for the Facebook Audience Network SDK (not served here): it never has an ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/** Never loaded: a load reports no fill to the listener that its configuration carries; it has no content. */
public class NativeBannerAd implements Ad {
    private NativeAdListener listener;

    public NativeBannerAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd() {
        final NativeAdListener target = listener;
        if (target == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(NativeBannerAd.this, AdError.NO_FILL);
            }
        });
    }

    public void loadAd(LoadAdConfig config) {
        listener = config.adListener;
        loadAd();
    }

    public void destroy() {
        listener = null;
    }

    public void unregisterView() {
    }

    public void registerViewForInteraction(View adView, MediaView iconView, List<View> clickableViews) {
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public class LoadConfigBuilder {
        private NativeAdListener adListener;

        public LoadConfigBuilder withAdListener(NativeAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public LoadAdConfig build() {
            return new LoadAdConfig(adListener);
        }
    }

    /** What a load applies to the ad: its listener. */
    public static class LoadAdConfig {
        private final NativeAdListener adListener;

        LoadAdConfig(NativeAdListener adListener) {
            this.adListener = adListener;
        }
    }
}
