/*
 * Shows one interstitial ad while moving the user to another screen, falling back across Facebook
 * Audience Network, Unity Ads and Google AdMob. Both methods put up a spinner HUD, start the next
 * activity, then check the shared ad objects kept in static fields of Splash_Activity_Data and use
 * the first network that has an ad ready. Each network's callbacks are forwarded to the caller's
 * OnIntertistialAdsListner, and an error can hand control to another network. After an ad closes,
 * the used ad is reloaded or replaced so the static object is ready for a later call. The HUD is
 * held in one instance field, so callbacks dismiss whichever HUD the latest call on this object
 * created.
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
 * Holds no ad objects of its own: all ad state lives in the static fields it reads and replaces,
 * so separate instances of this class share the same ads. The two methods differ mainly in how the
 * target activity is started and in which network follows a Facebook error.
 */
public class FBPreLoadAds {

    /**
     * Reassigned on every call and read later from asynchronous callbacks, so callbacks from an
     * earlier call act on the HUD of the most recent call. It is null only before the first call.
     */
    private KProgressHUD hud;

    /**
     * Most events arrive later from network callbacks; onAllEmpty can also be delivered
     * synchronously, before the show method returns.
     */
    public interface  OnIntertistialAdsListner
    {
        /**
         * Sent on load and again when an ad is displayed or opened, so one showing can produce it
         * more than once.
         */
        void  onAdsLoaded();

        /**
         * Relayed from Facebook's impression logging and AdMob's onAdImpression; Unity showings
         * never call it.
         */
        void  onLoggingImpression();

        /**
         * Relayed from Facebook and AdMob clicks; a Unity showing reports no clicks.
         */
        void  onAdClicked();

        /**
         * Receives the raw code of whichever network failed, a Facebook AdError code or an AdMob
         * integer, so the same number can mean different things depending on the source. The
         * failure is reported before any fallback network is tried.
         */
        public void  onAdsFailedToLoad(int code);

        /**
         * Sent when a Facebook or AdMob ad closes; a Unity showing ends by finishing the activity
         * instead and never calls it.
         */
        void  onAdsDismissed();

        /**
         * Sent when no network had an ad ready at the time of the call, or when the synchronous
         * part of a call threw an exception.
         */
        void  onAllEmpty();
    }

    /**
     * Tries Facebook first if its ad is loaded, with Unity and then AdMob as fallbacks on its
     * error. Otherwise it tries AdMob if loaded, with Unity as fallback on its load failure,
     * otherwise Unity if ready, and otherwise it reports onAllEmpty. The activity supplies the
     * context and placement ids, and is the screen that a finished Unity ad closes; activity and
     * onAdsListner are captured by the anonymous listeners, hence final.
     */
    public void   ShowIntertistialAds(final Activity activity, Class intentActivity, final OnIntertistialAdsListner onAdsListner)
    {
        // Shown before any network check. Paths that show no ad close it right away; the others
        // close it when the ad starts, errors or closes. setCancellable(true) also lets the user
        // close it.
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading AD")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // Navigation happens before any network is consulted, so the target screen opens whether
        // or not an ad is shown, even when every network is empty or an exception is caught.
        activity.startActivity(new Intent(activity,intentActivity));
        // The try covers only the code that runs before the method returns; exceptions thrown
        // later inside ad callbacks are not caught here.
        try {
            // If the static Facebook ad is null, this check throws a NullPointerException and
            // control goes to the catch, which reports onAllEmpty without trying AdMob or Unity.
            if(Splash_Activity_Data.FBinterstitialAd.isAdLoaded())
            {
                // Attaches this call's listener to the shared ad through a load configuration
                // built from that same ad; the listener links Facebook events to onAdsListner and
                // to the Unity fallback.
                Splash_Activity_Data.FBinterstitialAd.loadAd(Splash_Activity_Data.FBinterstitialAd.buildLoadAdConfig().withAdListener(
                        new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Display is reported through onAdsLoaded too, so the caller sees
                                // the same event for load and display.
                                onAdsListner.onAdsLoaded();
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // The caller is told first; the HUD is closed and the ad replaced
                                // afterwards.
                                onAdsListner.onAdsDismissed();

                                if (hud!=null)
                                {
                                    hud.dismiss();
                                }

                                // The shown ad is destroyed before the field is overwritten,
                                // because after reassignment no reference to it remains.
                                if(Splash_Activity_Data.FBinterstitialAd!=null)
                                {
                                    Splash_Activity_Data.FBinterstitialAd.destroy();
                                }

                                // The replacement uses the fb_app_Interstitial placement and loads
                                // with no listener, so its result only affects the isAdLoaded
                                // check of a later call.
                                Splash_Activity_Data.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                                Splash_Activity_Data.FBinterstitialAd.loadAd();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Reports the Facebook code, then tries Unity; in this method
                                // AdMob is reached only if the Unity showing itself errors.
                                onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                                // If the Unity placement is not ready, this callback tries nothing
                                // else.
                                if(UnityAds.isReady(activity.getString(R.string.intersitialAd)))
                                {
                                    // The listener is registered before show so that the start and
                                    // finish events of this showing are delivered to it. It leaves
                                    // when this showing finishes or fails, so no later one reaches it.
                                    UnityAds.addListener(new IUnityAdsListener() {
                                        @Override
                                        public void onUnityAdsReady(String s) {

                                        }

                                        @Override
                                        public void onUnityAdsStart(String s) {
                                            // The HUD is closed as soon as Unity starts drawing
                                            // its ad, since the spinner is no longer needed.
                                            if (hud!=null)
                                            {
                                                hud.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                            UnityAds.removeListener(this);
                                            // Requests the next Unity ad for the same placement so
                                            // a later isReady check can pass.
                                            UnityAds.load(activity.getString(R.string.intersitialAd));
                                            // Closes the calling activity once the Unity ad ends,
                                            // leaving the target activity started at the top of
                                            // the method.
                                            activity.finish();
                                        }

                                        @Override
                                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                            // Removing itself first keeps later Unity events away
                                            // from this call, then the HUD closes and AdMob is
                                            // tried as the last network in this chain.
                                            UnityAds.removeListener(this);
                                            if (hud!=null)
                                            {
                                                hud.dismiss();
                                            }
                                            // AdMob is used only if its shared ad already holds a
                                            // loaded ad; no new request is made at this point.
                                            if(Splash_Activity_Data.ADMOBInterstitialAd.isLoaded())
                                            {
                                                // setAdListener replaces any listener left on the
                                                // shared AdMob ad by an earlier call, so this
                                                // showing's events reach only this call's
                                                // onAdsListner.
                                                Splash_Activity_Data.ADMOBInterstitialAd.setAdListener(new AdListener() {
                                                    @Override
                                                    public void onAdLoaded() {
                                                        onAdsListner.onAdsLoaded();
                                                    }

                                                    @Override
                                                    public void onAdFailedToLoad(int i) {
                                                        // Reports the AdMob code and closes the HUD; no
                                                        // further network is tried from this point of the
                                                        // chain.
                                                        onAdsListner.onAdsFailedToLoad(i);
                                                        if (hud!=null)
                                                        {
                                                            hud.dismiss();
                                                        }
                                                    }

                                                    @Override
                                                    public void onAdOpened() {
                                                        // Opening is reported as onAdsLoaded, the same
                                                        // signal used for a loaded ad.
                                                        onAdsListner.onAdsLoaded();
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
                                                        // The HUD is closed before the caller hears of the
                                                        // dismissal.
                                                        if (hud!=null)
                                                        {
                                                            hud.dismiss();
                                                        }
                                                        onAdsListner.onAdsDismissed();
                                                        // Requests a fresh AdMob ad after close so the
                                                        // static instance is ready for the next call.
                                                        // This call has ended: the reload reports to an empty
                                                        // listener, not to this one.
                                                        Splash_Activity_Data.ADMOBInterstitialAd.setAdListener(new AdListener() {});
                                                        Splash_Activity_Data.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                                                    }

                                                    @Override
                                                    public void onAdImpression() {
                                                        // Keeps the base AdListener behaviour, then relays
                                                        // the impression.
                                                        super.onAdImpression();
                                                        onAdsListner.onLoggingImpression();
                                                    }
                                                });
                                                Splash_Activity_Data.ADMOBInterstitialAd.show();
                                            }
                                            else
                                            {

                                                // No network is left on this path, so only the HUD
                                                // is closed.
                                                if (hud!=null)
                                                {
                                                    hud.dismiss();
                                                }

                                            }
                                        }
                                    });
                                    // Readiness is checked again just before showing; show runs
                                    // only if the placement is still ready after the listener was
                                    // added.
                                    if(UnityAds.isReady(activity.getString(R.string.intersitialAd)))
                                    {
                                        // Unity's start, finish and error events reach the
                                        // listener added above.
                                        UnityAds.show(activity,activity.getString(R.string.intersitialAd));
                                    }
                                }
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Fires when the load issued above with this listener completes.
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

                        }
                ).build());
                // Shown only after the load above has applied the listener, so its callbacks
                // apply to this showing.
                Splash_Activity_Data.FBinterstitialAd.show();
            }
            else
            {
                // Reached when no Facebook ad is loaded: AdMob comes next, and Unity is tried only
                // if AdMob later reports a load failure.
                if(Splash_Activity_Data.ADMOBInterstitialAd.isLoaded())
                {
                    Splash_Activity_Data.ADMOBInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            onAdsListner.onAdsLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            // Reports the code, closes the HUD, then tries Unity with the same
                            // listener pattern as the other Unity fallbacks.
                            onAdsListner.onAdsFailedToLoad(i);
                            if (hud!=null)
                            {
                                hud.dismiss();
                            }
                            if(UnityAds.isReady(activity.getString(R.string.intersitialAd)))
                            {
                                UnityAds.addListener(new IUnityAdsListener() {
                                    @Override
                                    public void onUnityAdsReady(String s) {

                                    }

                                    @Override
                                    public void onUnityAdsStart(String s) {

                                        if (hud!=null)
                                        {
                                            hud.dismiss();
                                        }

                                    }

                                    @Override
                                    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                        // The listener leaves first so no later showing reaches
                                        // it, then the placement is reloaded and the calling
                                        // activity is finished.
                                        UnityAds.removeListener(this);
                                        UnityAds.load(activity.getString(R.string.intersitialAd));
                                        activity.finish();
                                    }

                                    @Override
                                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                        // Unity is the last network in this chain, so an error
                                        // only removes the listener and closes the HUD.
                                        UnityAds.removeListener(this);

                                        if (hud!=null)
                                        {
                                            hud.dismiss();
                                        }

                                    }
                                });
                                if(UnityAds.isReady(activity.getString(R.string.intersitialAd)))
                                {
                                    UnityAds.show(activity,activity.getString(R.string.intersitialAd));
                                }
                            }
                        }

                        // Opening is not reported in this listener, unlike the AdMob listener used
                        // after a Unity error.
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
                            if (hud!=null)
                            {
                                hud.dismiss();
                            }
                            onAdsListner.onAdsDismissed();
                            // A new request replaces the shown ad so AdMob can be used again on a
                            // later call.
                            // This call has ended: the reload reports to an empty
                            // listener, not to this one.
                            Splash_Activity_Data.ADMOBInterstitialAd.setAdListener(new AdListener() {});
                            Splash_Activity_Data.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            onAdsListner.onLoggingImpression();
                        }
                    });
                    // Shows the loaded AdMob ad; its events reach the listener set just above.
                    Splash_Activity_Data.ADMOBInterstitialAd.show();
                }
                else
                {
                    // Neither Facebook nor AdMob has an ad, so Unity is the only network left to
                    // try.
                    if(UnityAds.isReady(activity.getString(R.string.intersitialAd)))
                    {
                        UnityAds.addListener(new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {

                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                                if (hud!=null)
                                {
                                    hud.dismiss();
                                }

                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // Same ending as the other Unity finish handlers: detach, request
                                // the next ad, close the calling activity.
                                UnityAds.removeListener(this);
                                UnityAds.load(activity.getString(R.string.intersitialAd));
                                activity.finish();
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                // Nothing follows Unity here, so the error only detaches the
                                // listener and closes the HUD.
                                UnityAds.removeListener(this);
                                if (hud!=null)
                                {
                                    hud.dismiss();
                                }

                            }
                        });
                        if(UnityAds.isReady(activity.getString(R.string.intersitialAd)))
                        {
                            UnityAds.show(activity,activity.getString(R.string.intersitialAd));
                        }

                    }
                    else
                    {
                        // Every network came up empty: for example, with no Facebook or AdMob ad
                        // loaded and Unity not ready, the target activity has already started and
                        // the caller receives onAllEmpty here.
                        onAdsListner.onAllEmpty();
                        if (hud!=null)
                        {
                            hud.dismiss();
                        }
                        // A fresh Facebook ad is created and loaded so a later call may find one
                        // ready; the old one is destroyed before the field is replaced.
                        if(Splash_Activity_Data.FBinterstitialAd!=null)
                        {
                            Splash_Activity_Data.FBinterstitialAd.destroy();
                        }
                        Splash_Activity_Data.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                        Splash_Activity_Data.FBinterstitialAd.loadAd();
                    }
                }
            }
        }
        catch(Exception e)
        {
            // For example, a null static Facebook or AdMob field makes isAdLoaded or isLoaded
            // throw and leads here; the target activity has already been started either way.
            onAdsListner.onAllEmpty();
            if (hud!=null)
            {
                hud.dismiss();
            }
        }
    }



    /**
     * Same flow as ShowIntertistialAds, but starts a ready-made Intent, so the extras and flags
     * set by the caller are kept. After a Facebook error it tries AdMob first and reaches Unity
     * only if AdMob reports a load failure.
     */
    public void   ShowIntertistialWithIntentAds(final Activity activity, Intent intent, final OnIntertistialAdsListner onAdsListner)
    {
        // Same spinner setup as the other method; it is replaced on every call and read later by
        // the callbacks.
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading AD")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // Starts the caller's Intent before any ad check, so navigation does not depend on an ad
        // being shown.
        activity.startActivity(intent);
        try {
            // A null static Facebook ad throws here and leads to the catch, skipping every other
            // network.
            if(Splash_Activity_Data.FBinterstitialAd.isAdLoaded())
            {
                // Attaches this call's listener through a load configuration built from the same
                // shared ad.
                Splash_Activity_Data.FBinterstitialAd.loadAd(Splash_Activity_Data.FBinterstitialAd.buildLoadAdConfig().withAdListener(
                        new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                onAdsListner.onAdsLoaded();
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Here the HUD closes before the caller is told of the dismissal,
                                // the reverse of the order used in ShowIntertistialAds.
                                if (hud!=null)
                                {
                                    hud.dismiss();
                                }
                                onAdsListner.onAdsDismissed();
                                // The shown ad is destroyed and replaced by a fresh one, loaded
                                // without a listener, for the next call's isAdLoaded check.
                                if(Splash_Activity_Data.FBinterstitialAd!=null)
                                {
                                    Splash_Activity_Data.FBinterstitialAd.destroy();
                                }

                                Splash_Activity_Data.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                                Splash_Activity_Data.FBinterstitialAd.loadAd();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                                // The HUD closes right after the error is reported and before any
                                // fallback shows; ShowIntertistialAds keeps it up until Unity
                                // starts.
                                if (hud!=null)
                                {
                                    hud.dismiss();
                                }
                                // The AdMob fallback needs an ad that is already loaded; if none
                                // is, this chain ends with the error report.
                                if(Splash_Activity_Data.ADMOBInterstitialAd.isLoaded())
                                {
                                    Splash_Activity_Data.ADMOBInterstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdLoaded() {
                                            onAdsListner.onAdsLoaded();
                                        }

                                        @Override
                                        public void onAdFailedToLoad(int i) {
                                            // An AdMob load failure reports its code and then
                                            // hands over to Unity if that placement is ready.
                                            onAdsListner.onAdsFailedToLoad(i);
                                            if (hud!=null)
                                            {
                                                hud.dismiss();
                                            }
                                            if(UnityAds.isReady(activity.getString(R.string.intersitialAd)))
                                            {
                                                UnityAds.addListener(new IUnityAdsListener() {
                                                    @Override
                                                    public void onUnityAdsReady(String s) {

                                                    }

                                                    @Override
                                                    public void onUnityAdsStart(String s) {
                                                        if (hud!=null)
                                                        {
                                                            hud.dismiss();
                                                        }
                                                    }

                                                    @Override
                                                    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                                        // Detach, request the next Unity ad, then finish the
                                                        // calling activity.
                                                        UnityAds.removeListener(this);
                                                        UnityAds.load(activity.getString(R.string.intersitialAd));
                                                        activity.finish();
                                                    }

                                                    @Override
                                                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                                        UnityAds.removeListener(this);
                                                        if (hud!=null)
                                                        {
                                                            hud.dismiss();
                                                        }
                                                    }
                                                });
                                                if(UnityAds.isReady(activity.getString(R.string.intersitialAd)))
                                                {
                                                    UnityAds.show(activity,activity.getString(R.string.intersitialAd));
                                                }

                                            }
                                        }

                                        @Override
                                        public void onAdOpened() {
                                            // Opening is reported as onAdsLoaded in this fallback
                                            // listener.
                                            onAdsListner.onAdsLoaded();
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
                                            if (hud!=null)
                                            {
                                                hud.dismiss();
                                            }
                                            // The HUD is closed first, then the caller is told,
                                            // then the shared ad is reloaded.
                                            onAdsListner.onAdsDismissed();
                                            // This call has ended: the reload reports to an empty
                                            // listener, not to this one.
                                            Splash_Activity_Data.ADMOBInterstitialAd.setAdListener(new AdListener() {});
                                            Splash_Activity_Data.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                                        }

                                        @Override
                                        public void onAdImpression() {
                                            super.onAdImpression();
                                            onAdsListner.onLoggingImpression();
                                        }
                                    });
                                    // Shows the AdMob ad as the fallback for the Facebook error.
                                    Splash_Activity_Data.ADMOBInterstitialAd.show();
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

                        }
                ).build());
                // Shown only after the load above has applied the listener.
                Splash_Activity_Data.FBinterstitialAd.show();
            }
            else
            {
                // With no Facebook ad loaded, AdMob is tried next, and Unity only if AdMob reports
                // a load failure.
                if(Splash_Activity_Data.ADMOBInterstitialAd.isLoaded())
                {
                    Splash_Activity_Data.ADMOBInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            onAdsListner.onAdsLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            // Reports the AdMob code, closes the HUD, then tries Unity.
                            onAdsListner.onAdsFailedToLoad(i);
                            if (hud!=null)
                            {
                                hud.dismiss();
                            }

                            if(UnityAds.isReady(activity.getString(R.string.intersitialAd)))
                            {
                                UnityAds.addListener(new IUnityAdsListener() {
                                    @Override
                                    public void onUnityAdsReady(String s) {

                                    }

                                    @Override
                                    public void onUnityAdsStart(String s) {
                                        if (hud!=null)
                                        {
                                            hud.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                        // Same Unity ending as elsewhere: detach, request the next
                                        // ad, close the calling activity.
                                        UnityAds.removeListener(this);
                                        UnityAds.load(activity.getString(R.string.intersitialAd));
                                        activity.finish();
                                    }

                                    @Override
                                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                        UnityAds.removeListener(this);
                                        if (hud!=null)
                                        {
                                            hud.dismiss();
                                        }
                                    }
                                });
                                if(UnityAds.isReady(activity.getString(R.string.intersitialAd)))
                                {
                                    UnityAds.show(activity,activity.getString(R.string.intersitialAd));
                                }

                            }
                        }

                        // Opening is not reported in this listener.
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
                            if (hud!=null)
                            {
                                hud.dismiss();
                            }
                            // The caller hears of the dismissal after the HUD is closed.
                            onAdsListner.onAdsDismissed();
                            // Reloads AdMob with a new request so the next call can show it.
                            // This call has ended: the reload reports to an empty
                            // listener, not to this one.
                            Splash_Activity_Data.ADMOBInterstitialAd.setAdListener(new AdListener() {});
                            Splash_Activity_Data.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());

                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            onAdsListner.onLoggingImpression();
                        }
                    });
                    // Shows the loaded AdMob ad with the listener set just above.
                    Splash_Activity_Data.ADMOBInterstitialAd.show();
                }
                else
                {
                    // Neither Facebook nor AdMob has an ad, so Unity is the last network to try.
                    if(UnityAds.isReady(activity.getString(R.string.intersitialAd)))
                    {
                        UnityAds.addListener(new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {

                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                                if (hud!=null)
                                {
                                    hud.dismiss();
                                }
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // Detach, request the next ad, then finish the calling activity
                                // once the Unity ad ends.
                                UnityAds.removeListener(this);
                                UnityAds.load(activity.getString(R.string.intersitialAd));
                                activity.finish();
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                UnityAds.removeListener(this);
                                if (hud!=null)
                                {
                                    hud.dismiss();
                                }
                            }
                        });
                        if(UnityAds.isReady(activity.getString(R.string.intersitialAd)))
                        {
                            UnityAds.show(activity,activity.getString(R.string.intersitialAd));
                        }

                    }
                    else
                    {
                        // No network had an ad, so the caller is told first, then the HUD closes
                        // and a fresh Facebook ad is created and loaded for a later call.
                        onAdsListner.onAllEmpty();
                        if (hud!=null)
                        {
                            hud.dismiss();
                        }
                        if(Splash_Activity_Data.FBinterstitialAd!=null)
                        {
                            Splash_Activity_Data.FBinterstitialAd.destroy();
                        }
                        Splash_Activity_Data.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                        Splash_Activity_Data.FBinterstitialAd.loadAd();
                    }
                }
            }
        }
        catch(Exception e)
        {
            // In this catch the HUD closes before onAllEmpty is sent, the reverse of the order
            // used in the catch of ShowIntertistialAds.
            if (hud!=null)
            {
                hud.dismiss();
            }
            onAdsListner.onAllEmpty();
        }
    }
}
