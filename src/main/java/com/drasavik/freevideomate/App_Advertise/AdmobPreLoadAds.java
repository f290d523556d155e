/*
 * Shows a full-screen interstitial ad just after opening the next screen, trying preloaded ad
 * sources in a fixed order: a Google Mobile Ads (AdMob) interstitial, then a Facebook Audience
 * Network interstitial, then a Unity Ads placement. Each public method puts up a cancellable
 * "Loading AD" spinner in the shared hud field, starts the target activity, then shows the first
 * source that reports ready. That source's callbacks dismiss the spinner and pass events on to the
 * caller's OnIntertistialAdsListner. The ad objects live in static fields of Splash_Activity_Data,
 * so after an AdMob or Facebook ad closes, a fresh load is started there for the next call. When
 * no source is ready, the caller gets onAllEmpty and a new Facebook load begins.
 */
package com.drasavik.freevideomate.App_Advertise;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.drasavik.freevideomate.R;
import com.drasavik.freevideomate.Splash_Activity_Data;

/**
 * Holds no ad objects of its own; it only reads and replaces the static ads in
 * Splash_Activity_Data, so every instance shares the same preloaded ads.
 */
public class AdmobPreLoadAds {
   /**
    * Each call to either method overwrites this field. Callbacks read the field when they fire,
    * not a captured copy, so a late callback from an earlier call dismisses whichever spinner is
    * current.
    */
   private KProgressHUD hud;
    /**
     * Caller-side hooks fed by the AdMob and Facebook listeners. None of the Unity listeners below
     * call any of these methods, so a Unity ad reaches the caller only through the spinner closing
     * and, when it finishes, the calling activity being finished.
     */
    public interface OnIntertistialAdsListner {
        public void onAdsLoaded();

        /**
         * Receives the raw error code of whichever network failed: the AdMob int from
         * onAdFailedToLoad, or AdError.getErrorCode() from Facebook.
         */
        public void onAdsFailedToLoad(int i);

        public void onAdClicked();

        public void onLoggingImpression();

        public void onAdsDismissed();

        /**
         * Called when none of the three sources is ready at selection time, or when an exception
         * escapes the selection and show calls.
         */
        public void onAllEmpty();
    }

    /**
     * Wraps cls in a plain explicit Intent. ShowIntertistialWithIntentAds is the variant for
     * callers that need extras or flags on the Intent.
     */
    public void ShowIntertistialAds(final Activity activity, Class<?> cls, OnIntertistialAdsListner onAdsListner) {

        // The spinner goes up before any ad check so the user sees progress while an SDK opens its
        // ad. Because it is cancellable, the back key can close it even if no ad callback ever
        // fires.
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading AD")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // The next screen is started before the ad, and nothing waits for the ad. The ad therefore
        // opens on top of that screen, and closing the ad reveals it.
        activity.startActivity(new Intent(activity, cls ));
        // Covers only the checks and show calls made right now. The listener bodies run later,
        // when the SDKs call them, so anything they throw is not caught here.
        try {
            // First choice is AdMob. The listener is set before show() so the close and impression
            // events of this showing reach it.
            if (Splash_Activity_Data.ADMOBInterstitialAd.isLoaded()) {
                Splash_Activity_Data.ADMOBInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // After an AdMob failure this method tries Unity next, and tries Facebook
                        // only if Unity then reports an error. The top-level order, and the order
                        // in ShowIntertistialWithIntentAds, is Facebook before Unity.
                        onAdsListner.onAdsFailedToLoad(i);
                        if (hud != null) {
                            hud.dismiss();
                        }
                        // The Unity listener is registered only when the placement is ready.
                        // Otherwise this path ends with the spinner dismissed and the failure
                        // reported.
                        if(UnityAds.isReady(activity.getString(R.string.intersitialAd))) {

                            // UnityAds.addListener adds to the listeners already registered rather
                            // than replacing them, so every pass through here adds one more
                            // listener that will also react to later Unity events.
                            UnityAds.addListener(new IUnityAdsListener() {
                                @Override
                                public void onUnityAdsReady(String placementId) {
                                }

                                // The spinner stays up until Unity reports that playback has
                                // begun.
                                @Override
                                public void onUnityAdsStart(String placementId) {
                                    if (hud != null) {
                                        hud.dismiss();
                                    }
                                }

                                @Override
                                public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                    // Starts loading the same placement again so the next call can
                                    // find it ready.
                                    UnityAds.load(activity.getString(R.string.intersitialAd));
                                    // Only the Unity paths finish the calling activity. The target
                                    // screen was already started, so the user is left on it and
                                    // pressing back does not return here.
                                    activity.finish();
                                }

                                @Override
                                public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                    if (hud != null) {
                                        hud.dismiss();
                                    }

                                    // Unity failed, fall back to the Facebook interstitial
                                    if (Splash_Activity_Data.FBinterstitialAd.isAdLoaded()) {
                                        // The listener is attached before show() so that display,
                                        // dismissal and errors reach the caller. Nothing is shown
                                        // when the Facebook ad has not finished loading.
                                        Splash_Activity_Data.FBinterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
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
                                                // The spent Facebook ad is destroyed, then replaced
                                                // in the shared field by a new instance that begins
                                                // loading. The next call's isAdLoaded() check reads
                                                // this new instance. Its listener is attached only
                                                // when it is shown.
                                                if (Splash_Activity_Data.FBinterstitialAd != null) {
                                                    Splash_Activity_Data.FBinterstitialAd.destroy();
                                                }
                                                Splash_Activity_Data.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                                                Splash_Activity_Data.FBinterstitialAd.loadAd();
                                            }

                                            @Override
                                            public void onError(Ad ad, AdError adError) {
                                                onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                                                if (hud != null) {
                                                    hud.dismiss();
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
                                        // Shows the Facebook ad from inside the Unity error
                                        // callback, after the spinner has already been dismissed.
                                        Splash_Activity_Data.FBinterstitialAd.show();



                                    }

                                }
                            });

                            // Checks readiness a second time, right after the listener is
                            // registered, so that show() is called only on a placement that is
                            // still ready.
                            if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                                UnityAds.show(activity, activity.getString(R.string.intersitialAd));

                            }
                        }
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdClicked() {
                        onAdsListner.onAdClicked();
                    }

                    // Reached when the user closes the AdMob ad. The spinner goes, the caller is
                    // told, and the same shared AdMob object starts loading a fresh request so a
                    // later call finds it loaded.
                    @Override
                    public void onAdClosed() {
                        if (hud != null) {
                            hud.dismiss();
                        }
                        onAdsListner.onAdsDismissed();
                        Splash_Activity_Data.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdImpression() {
                        // Keeps the base AdListener behaviour before the impression is forwarded.
                        super.onAdImpression();
                        onAdsListner.onLoggingImpression();
                    }
                });
                // Called only after the isLoaded() check above, so this branch shows an ad that is
                // already loaded.
                Splash_Activity_Data.ADMOBInterstitialAd.show();

            } else if (Splash_Activity_Data.FBinterstitialAd.isAdLoaded()) {

                // Second choice: reached only when AdMob is not loaded and the Facebook ad is.
                // Example: AdMob not loaded and Facebook loaded leads here. If Facebook then fails
                // with some code, the caller gets onAdsFailedToLoad with that code, the spinner is
                // dismissed, and Unity is shown if its placement is ready.
                Splash_Activity_Data.FBinterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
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
                        Splash_Activity_Data.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                        Splash_Activity_Data.FBinterstitialAd.loadAd();
                    }

                    // A Facebook error here falls back to Unity only. If Unity is not ready, or
                    // Unity also errors, nothing else is tried.
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                        if (hud != null) {
                            hud.dismiss();
                        }

                        if(UnityAds.isReady(activity.getString(R.string.intersitialAd))) {

                            // Same Unity handling as the other branches: the spinner closes at
                            // start, and on finish the placement reloads and the calling activity
                            // finishes.
                            UnityAds.addListener(new IUnityAdsListener() {
                                @Override
                                public void onUnityAdsReady(String placementId) {
                                }

                                @Override
                                public void onUnityAdsStart(String placementId) {
                                    if (hud != null) {
                                        hud.dismiss();
                                    }
                                }

                                @Override
                                public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                    UnityAds.load(activity.getString(R.string.intersitialAd));
                                    activity.finish();
                                }

                                @Override
                                public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                    if (hud != null) {
                                        hud.dismiss();
                                    }

                                }
                            });

                            // Shows the Unity placement as the last fallback in this branch, again
                            // only after a second readiness check.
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
                // Shows the Facebook ad that the isAdLoaded() check found ready.
                Splash_Activity_Data.FBinterstitialAd.show();

            }else if(UnityAds.isReady(activity.getString(R.string.intersitialAd))) {

                // Third choice: Unity, used only when neither AdMob nor Facebook has an ad loaded.
                UnityAds.addListener(new IUnityAdsListener() {
                    @Override
                    public void onUnityAdsReady(String placementId) {
                    }

                    @Override
                    public void onUnityAdsStart(String placementId) {
                        if (hud != null) {
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                        UnityAds.load(activity.getString(R.string.intersitialAd));
                        activity.finish();
                    }

                    @Override
                    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                        if (hud != null) {
                            hud.dismiss();
                        }

                    }
                });

                // A second readiness check before the show, as in the fallback paths.
                if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                    UnityAds.show(activity, activity.getString(R.string.intersitialAd));

                }
            } else {
                // No source was ready. The caller is told first, then the spinner is closed.
                onAdsListner.onAllEmpty();
                if (hud != null) {
                    hud.dismiss();
                }
                // Only the Facebook ad is rebuilt and reloaded here; the AdMob object and the
                // Unity placement are left as they are.
                if (Splash_Activity_Data.FBinterstitialAd != null) {
                    Splash_Activity_Data.FBinterstitialAd.destroy();
                }
                Splash_Activity_Data.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                Splash_Activity_Data.FBinterstitialAd.loadAd();
            }
        } catch (Exception e) {
            // In this method the caller is notified before the spinner is dismissed. No new ad
            // load is started on this path.
            onAdsListner.onAllEmpty();
            if (hud != null) {
                hud.dismiss();
            }

        }
    }
    /**
     * Takes a caller-built Intent instead of a class, so flags and extras are kept. After an AdMob
     * failure it tries Facebook before Unity, and a Unity error in that chain is not followed by a
     * further fallback.
     */
    public void ShowIntertistialWithIntentAds(final Activity activity, Intent intent, OnIntertistialAdsListner onAdsListner) {

        // Same spinner setup as the other method, and it overwrites the same shared hud field.
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading AD")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // As in the other method, the next screen opens before the ad and independently of it.
        activity.startActivity(intent);
        try {
            // First choice is AdMob, with the listener set before show() as in the other method.
            if (Splash_Activity_Data.ADMOBInterstitialAd.isLoaded()) {
                Splash_Activity_Data.ADMOBInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // An AdMob failure here goes to Facebook first, and then to Unity only if
                        // Facebook reports an error. Example: AdMob fails, Facebook is loaded but
                        // errors, Unity is ready, so the Unity ad plays, the placement reloads and
                        // the calling activity finishes.
                        onAdsListner.onAdsFailedToLoad(i);
                        if (hud != null) {
                            hud.dismiss();
                        }

                        // When the Facebook ad is not loaded, this failure path stops here with
                        // the spinner already dismissed and Unity never tried.
                        if (Splash_Activity_Data.FBinterstitialAd.isAdLoaded()) {
                            Splash_Activity_Data.FBinterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    onAdsListner.onAdsLoaded();
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    if (hud != null) {
                                        hud.dismiss();
                                    }
                                    onAdsListner.onAdsDismissed();
                                    if (Splash_Activity_Data.FBinterstitialAd != null) {
                                        Splash_Activity_Data.FBinterstitialAd.destroy();
                                    }
                                    Splash_Activity_Data.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                                    Splash_Activity_Data.FBinterstitialAd.loadAd();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                                    if (hud != null) {
                                        hud.dismiss();
                                    }

                                    // Third level of the chain. A Unity error past this point only
                                    // closes the spinner.
                                    if(UnityAds.isReady(activity.getString(R.string.intersitialAd))) {

                                        UnityAds.addListener(new IUnityAdsListener() {
                                            @Override
                                            public void onUnityAdsReady(String placementId) {
                                            }

                                            @Override
                                            public void onUnityAdsStart(String placementId) {
                                                if (hud != null) {
                                                    hud.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                                // Reloads the placement and finishes the caller,
                                                // matching the other Unity paths.
                                                UnityAds.load(activity.getString(R.string.intersitialAd));
                                                activity.finish();
                                            }

                                            @Override
                                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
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

                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdClicked() {
                        onAdsListner.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        if (hud != null) {
                            hud.dismiss();
                        }
                        onAdsListner.onAdsDismissed();
                        // Reloads the same shared AdMob object with a new request for the next
                        // call.
                        Splash_Activity_Data.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        onAdsListner.onLoggingImpression();
                    }
                });
                // Shows the AdMob ad that the isLoaded() check found ready.
                Splash_Activity_Data.ADMOBInterstitialAd.show();

            } else if (Splash_Activity_Data.FBinterstitialAd.isAdLoaded()) {

                // Second choice when AdMob is not loaded. The spinner is dismissed before the
                // caller hears of the dismissal, the reverse of the order in the other method.
                Splash_Activity_Data.FBinterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        if (hud != null) {
                            hud.dismiss();
                        }
                        onAdsListner.onAdsDismissed();
                        if (Splash_Activity_Data.FBinterstitialAd != null) {
                            Splash_Activity_Data.FBinterstitialAd.destroy();
                        }
                        Splash_Activity_Data.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                        Splash_Activity_Data.FBinterstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Reports the Facebook error code, then falls back to Unity if its
                        // placement is ready.
                        onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                        if (hud != null) {
                            hud.dismiss();
                        }

                        if(UnityAds.isReady(activity.getString(R.string.intersitialAd))) {

                            UnityAds.addListener(new IUnityAdsListener() {
                                @Override
                                public void onUnityAdsReady(String placementId) {
                                }

                                @Override
                                public void onUnityAdsStart(String placementId) {
                                    if (hud != null) {
                                        hud.dismiss();
                                    }
                                }

                                @Override
                                public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                    UnityAds.load(activity.getString(R.string.intersitialAd));
                                    activity.finish();
                                }

                                @Override
                                public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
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

            }else if(UnityAds.isReady(activity.getString(R.string.intersitialAd))) {

                // Unity is the last source tried at top level; it is used only when neither AdMob
                // nor Facebook has an ad loaded.
                UnityAds.addListener(new IUnityAdsListener() {
                    @Override
                    public void onUnityAdsReady(String placementId) {
                    }

                    @Override
                    public void onUnityAdsStart(String placementId) {
                        if (hud != null) {
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                        UnityAds.load(activity.getString(R.string.intersitialAd));
                        // Finishing the caller leaves the already started target screen on top.
                        activity.finish();
                    }

                    @Override
                    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                        if (hud != null) {
                            hud.dismiss();
                        }

                    }
                });

                if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                    UnityAds.show(activity, activity.getString(R.string.intersitialAd));

                }
            } else {
                // With no ad available, the caller is told, the spinner closes, and only the
                // Facebook ad is rebuilt and reloaded for a later call.
                onAdsListner.onAllEmpty();
                if (hud != null) {
                    hud.dismiss();
                }
                if (Splash_Activity_Data.FBinterstitialAd != null) {
                    Splash_Activity_Data.FBinterstitialAd.destroy();
                }
                // The new instance is stored in the shared field so that the next call's
                // isAdLoaded() check reads it.
                Splash_Activity_Data.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                Splash_Activity_Data.FBinterstitialAd.loadAd();
            }
        } catch (Exception e) {
            // Here the spinner is dismissed before onAllEmpty, the reverse of the catch block in
            // ShowIntertistialAds. No reload is started on this path.
            if (hud != null) {
                hud.dismiss();
            }
            onAdsListner.onAllEmpty();
        }
    }
}
