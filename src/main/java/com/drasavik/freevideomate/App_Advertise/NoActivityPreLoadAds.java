/*
 * Shows one interstitial ad from Facebook Audience Network, AdMob or Unity Ads, whichever a fixed
 * preference order finds ready, and relays that network's events to a caller-supplied
 * OnIntertistialAdsListner while a spinner dialog is up. Both methods read and replace
 * interstitial objects held in static fields of Splash_Activity_Data. A call therefore uses an ad
 * loaded earlier and starts loading the next one into the same field. FBFBShowIntertistialAds
 * tries Facebook, then AdMob, then Unity. AdmobFBShowIntertistialAds tries AdMob, then Facebook,
 * then Unity. Further fallbacks are started from inside error callbacks.
 */
package com.drasavik.freevideomate.App_Advertise;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.drasavik.freevideomate.R;
import com.drasavik.freevideomate.Splash_Activity_Data;

/**
 * Holds no ad objects itself; its only instance state is the spinner, so one instance can serve
 * repeated calls, but those calls share that dialog field.
 */
public class NoActivityPreLoadAds {

    /**
     * Each show call creates a new spinner, and the asynchronous callbacks later read it through
     * this field. A callback from an earlier call therefore dismisses whatever dialog the most
     * recent call created.
     */
    private KProgressHUD hud;
    /**
     * Events relayed from whichever network ends up showing; onAllEmpty means no network had an ad
     * ready at call time or the direct checks threw an exception.
     */
    public interface OnIntertistialAdsListner {
        void onAdsLoaded();

        /**
         * Receives only the AdMob integer error code; Facebook and Unity failures are never
         * reported through this method.
         */
        void onAdsFailedToLoad(int error);

        void onLoggingImpression();

        void onAdClicked();

        /**
         * Also fired when a Facebook interstitial reports an error, before any fallback ad is
         * tried, so it marks the end of the Facebook attempt and not only a user close.
         */
        void onAdsDismissed();

        void onAllEmpty();
    }

    /**
     * Order: Facebook if loaded, else AdMob if loaded, else Unity if its placement is ready, else
     * onAllEmpty. A Facebook error falls back to AdMob only when AdMob is already loaded. From
     * there Unity is tried only if that AdMob ad later reports a load failure. The method returns
     * right after calling show, and results arrive through the listener.
     */
    public void FBFBShowIntertistialAds(final Activity activity, final NoActivityPreLoadAds.OnIntertistialAdsListner onAdsListner) {
        // Shown before any readiness check, so it covers the screen while the chosen ad opens; it
        // is cancellable. Which callback closes it differs per branch. For example, the Facebook
        // branch leaves it up until the ad is dismissed or reports an error.
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading AD")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        try {
            // Throws NullPointerException if the shared Facebook field is null, which the catch
            // below turns into onAllEmpty.
            if (Splash_Activity_Data.FBinterstitialAd.isAdLoaded()) {
                // Relay listener for the Facebook interstitial: display and load map to
                // onAdsLoaded, click and impression pass straight through, and dismissal or error
                // end the attempt.
                Splash_Activity_Data.FBinterstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // The caller gets onAdsLoaded when the ad appears on screen, in
                                // addition to the onAdLoaded relay below.
                                onAdsListner.onAdsLoaded();
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Destroys the shown ad and stores a new one, built with the
                                // fb_app_Interstitial placement id, in the shared field. Its load
                                // starts at once so a later call can find it ready.
                                onAdsListner.onAdsDismissed();
                                if (hud != null) {
                                    hud.dismiss();
                                }
                                if (Splash_Activity_Data.FBinterstitialAd != null) {
                                    Splash_Activity_Data.FBinterstitialAd.destroy();
                                }
                                // The new object has not finished loading, so isAdLoaded on an
                                // immediate next call is false and that call falls through to
                                // AdMob or Unity.
                                Splash_Activity_Data.FBinterstitialAd = new com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                                Splash_Activity_Data.FBinterstitialAd.loadAd();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Spinner closed and onAdsDismissed reported before the fallback,
                                // so the caller proceeds as if the ad ended even when an AdMob ad
                                // is about to open.
                                if (hud != null) {
                                    hud.dismiss();
                                }
                                onAdsListner.onAdsDismissed();
                                // Facebook failed: fall back to AdMob, then Unity
                                if (Splash_Activity_Data.ADMOBInterstitialAd.isLoaded()) {
                                    // Reached only when AdMob is already loaded; otherwise this
                                    // attempt ends with nothing shown and Unity is not tried on
                                    // this path. The new listener replaces any listener the shared
                                    // AdMob ad had.
                                    Splash_Activity_Data.ADMOBInterstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdLoaded() {
                                            onAdsListner.onAdsLoaded();
                                        }

                                        @Override
                                        public void onAdFailedToLoad(int errorCode) {
                                            if (hud != null) {
                                                hud.dismiss();
                                            }
                                            onAdsListner.onAdsFailedToLoad(errorCode);
                                            // Unity placement id comes from the intersitialAd
                                            // string resource; a placement that isn't ready skips
                                            // Unity and nothing further is reported.
                                            if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                                                // Registers one more Unity listener each time this
                                                // runs; its start and error callbacks close the
                                                // spinner.
                                                UnityAds.addListener(new IUnityAdsListener() {
                                                    @Override
                                                    public void onUnityAdsStart(String s) {
                                                        if (hud != null) {
                                                            hud.dismiss();
                                                        }
                                                    }

                                                    @Override
                                                    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                                        // After the Unity ad finishes, a new load for the
                                                        // same placement starts and the passed activity is
                                                        // finished. Only this listener and the matching one
                                                        // in AdmobFBShowIntertistialAds, both reached after
                                                        // two networks failed, finish the activity.
                                                        UnityAds.load(activity.getString(R.string.intersitialAd));
                                                        activity.finish();
                                                    }

                                                    @Override
                                                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                                        if (hud != null) {
                                                            hud.dismiss();
                                                        }
                                                    }

                                                    @Override
                                                    public void onUnityAdsReady(String s) {

                                                    }
                                                });
                                                // Readiness is checked again after registering the
                                                // listener, so show runs only if the placement is
                                                // still ready.
                                                if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                                                    UnityAds.show(activity, activity.getString(R.string.intersitialAd));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onAdOpened() {
                                            // Opening reports onAdsLoaded; onAdLoaded above
                                            // reports it again whenever a later reload of the
                                            // shared ad succeeds.
                                            onAdsListner.onAdsLoaded();
                                        }

                                        @Override
                                        public void onAdClicked() {
                                            onAdsListner.onAdClicked();
                                        }

                                        @Override
                                        public void onAdLeftApplication() {
                                        }

                                        @Override
                                        public void onAdClosed() {
                                            // Closing notifies the caller, closes the spinner and
                                            // reloads the shared AdMob ad with a fresh default
                                            // request, keeping this listener attached for that
                                            // load.
                                            onAdsListner.onAdsDismissed();
                                            if (hud != null) {
                                                hud.dismiss();
                                            }
                                            Splash_Activity_Data.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                                        }

                                        @Override
                                        public void onAdImpression() {
                                            super.onAdImpression();
                                            onAdsListner.onLoggingImpression();
                                        }
                                    });
                                    Splash_Activity_Data.ADMOBInterstitialAd.show();
                                }
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Facebook load events for this ad object also reach onAdsLoaded.
                                onAdsListner.onAdsLoaded();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                onAdsListner.onAdClicked();
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                onAdsListner.onLoggingImpression();
                            }
                        });

                Splash_Activity_Data.FBinterstitialAd.show();
            } else if (Splash_Activity_Data.ADMOBInterstitialAd.isLoaded()) {
                // AdMob branch, taken when Facebook has nothing loaded. It differs from the
                // fallback listener above in three ways: onAdLoaded also closes the spinner,
                // onAdOpened reports nothing, and a load failure goes to Unity without finishing
                // the activity.
                Splash_Activity_Data.ADMOBInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        onAdsListner.onAdsLoaded();
                        if (hud != null) {
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Only a load failure reported to this listener gets here, such as the
                        // reload started in onAdClosed; closing the spinner is left to the Unity
                        // callbacks.
                        onAdsListner.onAdsFailedToLoad(errorCode);
                        if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                            UnityAds.addListener(new IUnityAdsListener() {
                                @Override
                                public void onUnityAdsStart(String s) {
                                    if (hud != null) {
                                        hud.dismiss();
                                    }
                                }

                                @Override
                                public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                    UnityAds.load(activity.getString(R.string.intersitialAd));
                                }

                                @Override
                                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                    if (hud != null) {
                                        hud.dismiss();
                                    }
                                }

                                @Override
                                public void onUnityAdsReady(String s) {

                                }
                            });
                            if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                                UnityAds.show(activity, activity.getString(R.string.intersitialAd));
                            }
                        }
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdClicked() {
                        onAdsListner.onAdClicked();
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdClosed() {
                        onAdsListner.onAdsDismissed();
                        if (hud != null) {
                            hud.dismiss();
                        }
                        Splash_Activity_Data.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        onAdsListner.onLoggingImpression();
                    }
                });
                Splash_Activity_Data.ADMOBInterstitialAd.show();
            } else if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                // Reached only when neither Facebook nor AdMob has a loaded ad. The spinner stays
                // until Unity starts or errors, and finishing starts the next load without closing
                // the activity.
                UnityAds.addListener(new IUnityAdsListener() {
                    @Override
                    public void onUnityAdsReady(String s) {

                    }

                    @Override
                    public void onUnityAdsStart(String s) {
                        if (hud != null) {
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                        UnityAds.load(activity.getString(R.string.intersitialAd));
                    }

                    @Override
                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                        if (hud != null) {
                            hud.dismiss();
                        }
                    }
                });
                if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                    UnityAds.show(activity, activity.getString(R.string.intersitialAd));
                }
            } else {
                // Nothing is ready, so the caller is told at once and the spinner closes. A fresh
                // Facebook interstitial then replaces the shared one and starts loading, while the
                // AdMob and Unity ads are not reloaded here.
                onAdsListner.onAllEmpty();
                if (hud != null) {
                    hud.dismiss();
                }
                if (Splash_Activity_Data.FBinterstitialAd != null) {
                    Splash_Activity_Data.FBinterstitialAd.destroy();
                }
                Splash_Activity_Data.FBinterstitialAd = new com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                Splash_Activity_Data.FBinterstitialAd.loadAd();
            }
        } catch (Exception e) {
            // Catches exceptions from the checks and show calls above, for example a null shared
            // ad field, and reports them as onAllEmpty after closing the spinner.
            if (hud != null) {
                hud.dismiss();
            }
            onAdsListner.onAllEmpty();
        }
    }

    /**
     * Order: AdMob if loaded, else Facebook if loaded, else Unity if ready, else onAllEmpty with a
     * Facebook reload. Fallbacks differ from the Facebook-first method: an AdMob load failure
     * tries Facebook, and a Facebook error goes straight to Unity rather than AdMob.
     */
    public void AdmobFBShowIntertistialAds(final Activity activity, final NoActivityPreLoadAds.OnIntertistialAdsListner onAdsListner) {
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading AD")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        try {
            if (Splash_Activity_Data.ADMOBInterstitialAd.isLoaded()) {
                // Keeps the spinner up after onAdLoaded and reports onAdsLoaded when the ad opens.
                // A later load failure of the shared ad, such as the reload in onAdClosed, closes
                // the spinner and tries Facebook.
                Splash_Activity_Data.ADMOBInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        onAdsListner.onAdsFailedToLoad(errorCode);
                        if (hud != null) {
                            hud.dismiss();
                        }
                        // AdMob failed: fall back to Facebook, then Unity
                        if (Splash_Activity_Data.FBinterstitialAd.isAdLoaded()) {
                            // Reached only when the shared Facebook ad is loaded; otherwise the
                            // AdMob failure ends with nothing shown.
                            Splash_Activity_Data.FBinterstitialAd.buildLoadAdConfig()
                                    .withAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {
                                            onAdsListner.onAdsLoaded();
                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            onAdsListner.onAdsDismissed();
                                            if (hud != null) {
                                                hud.dismiss();
                                            }
                                            if (Splash_Activity_Data.FBinterstitialAd != null) {
                                                Splash_Activity_Data.FBinterstitialAd.destroy();
                                            }
                                            Splash_Activity_Data.FBinterstitialAd = new com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                                            Splash_Activity_Data.FBinterstitialAd.loadAd();
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            // Facebook error after the AdMob failure: report
                                            // dismissal, close the spinner, then try Unity; AdMob
                                            // is not retried here.
                                            onAdsListner.onAdsDismissed();
                                            if (hud != null) {
                                                hud.dismiss();
                                            }
                                            if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                                                UnityAds.addListener(new IUnityAdsListener() {
                                                    @Override
                                                    public void onUnityAdsReady(String s) {

                                                    }

                                                    @Override
                                                    public void onUnityAdsStart(String s) {
                                                        if (hud != null) {
                                                            hud.dismiss();
                                                        }
                                                    }

                                                    @Override
                                                    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                                        UnityAds.load(activity.getString(R.string.intersitialAd));
                                                        // Finishes the passed activity after the ad, as on
                                                        // the matching two-failure path in
                                                        // FBFBShowIntertistialAds.
                                                        activity.finish();
                                                    }

                                                    @Override
                                                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                                        if (hud != null) {
                                                            hud.dismiss();
                                                        }
                                                    }
                                                });
                                                if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                                                    UnityAds.show(activity, activity.getString(R.string.intersitialAd));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            onAdsListner.onAdsLoaded();
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                            onAdsListner.onAdClicked();
                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {
                                            onAdsListner.onLoggingImpression();
                                        }
                                    });
                            Splash_Activity_Data.FBinterstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onAdClicked() {
                        onAdsListner.onAdClicked();
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdClosed() {
                        // Same close handling as the other AdMob listeners: the reload keeps this
                        // listener, so its failure later leads to the Facebook fallback.
                        onAdsListner.onAdsDismissed();
                        if (hud != null) {
                            hud.dismiss();
                        }
                        Splash_Activity_Data.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        onAdsListner.onLoggingImpression();
                    }
                });
                // show runs only after setAdListener, so the open and close events of this display
                // reach the listener.
                Splash_Activity_Data.ADMOBInterstitialAd.show();
            } else if (Splash_Activity_Data.FBinterstitialAd.isAdLoaded()) {
                // Facebook branch, taken when AdMob has no loaded ad. An error here skips AdMob
                // and tries Unity, and the Unity listener it adds does not finish the activity.
                Splash_Activity_Data.FBinterstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                onAdsListner.onAdsLoaded();
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                onAdsListner.onAdsDismissed();
                                if (hud != null) {
                                    hud.dismiss();
                                }
                                if (Splash_Activity_Data.FBinterstitialAd != null) {
                                    Splash_Activity_Data.FBinterstitialAd.destroy();
                                }
                                Splash_Activity_Data.FBinterstitialAd = new com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                                Splash_Activity_Data.FBinterstitialAd.loadAd();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                onAdsListner.onAdsDismissed();
                                if (hud != null) {
                                    hud.dismiss();
                                }
                                if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                                    UnityAds.addListener(new IUnityAdsListener() {
                                        @Override
                                        public void onUnityAdsReady(String s) {

                                        }

                                        @Override
                                        public void onUnityAdsStart(String s) {
                                            if (hud != null) {
                                                hud.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                            UnityAds.load(activity.getString(R.string.intersitialAd));
                                        }

                                        @Override
                                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                            if (hud != null) {
                                                hud.dismiss();
                                            }
                                        }
                                    });
                                    if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                                        UnityAds.show(activity, activity.getString(R.string.intersitialAd));
                                    }
                                }
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                onAdsListner.onAdsLoaded();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                onAdsListner.onAdClicked();
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                onAdsListner.onLoggingImpression();
                            }
                        });
                Splash_Activity_Data.FBinterstitialAd.show();
            } else if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                // Unity-only branch, handled as in the Facebook-first method: the spinner closes
                // on start or error, and finishing reloads the placement.
                UnityAds.addListener(new IUnityAdsListener() {
                    @Override
                    public void onUnityAdsReady(String s) {

                    }

                    @Override
                    public void onUnityAdsStart(String s) {
                        if (hud != null) {
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                        UnityAds.load(activity.getString(R.string.intersitialAd));
                    }

                    @Override
                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                        if (hud != null) {
                            hud.dismiss();
                        }
                    }
                });
                if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                    UnityAds.show(activity, activity.getString(R.string.intersitialAd));
                }
            } else {
                // Same as the empty case in FBFBShowIntertistialAds: notify, close the spinner,
                // replace and reload the shared Facebook ad.
                onAdsListner.onAllEmpty();
                if (hud != null) {
                    hud.dismiss();
                }
                if (Splash_Activity_Data.FBinterstitialAd != null) {
                    Splash_Activity_Data.FBinterstitialAd.destroy();
                }
                Splash_Activity_Data.FBinterstitialAd = new com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                Splash_Activity_Data.FBinterstitialAd.loadAd();
            }
        } catch (Exception e) {
            // Same handling as the other catch, but the caller is notified before the spinner
            // closes.
            onAdsListner.onAllEmpty();
            if (hud != null) {
                hud.dismiss();
            }
        }
    }
}
