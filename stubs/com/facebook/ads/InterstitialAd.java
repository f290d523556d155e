// Stand-in for the Facebook Audience Network SDK (not served here): it never has an ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Never loaded: a load reports no fill to the listener that its configuration carries, and show
 * does nothing.
 */
public class InterstitialAd implements Ad {
    protected InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd() {
        final InterstitialAdListener target = listener;
        if (target == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    public void loadAd(LoadAdConfig config) {
        listener = config.adListener;
        loadAd();
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
        listener = null;
    }

    public class LoadConfigBuilder {
        private InterstitialAdListener adListener;

        public LoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public LoadAdConfig build() {
            return new LoadAdConfig(adListener);
        }
    }

    /** What a load applies to the ad: its listener. */
    public static class LoadAdConfig {
        private final InterstitialAdListener adListener;

        LoadAdConfig(InterstitialAdListener adListener) {
            this.adListener = adListener;
        }
    }
}
