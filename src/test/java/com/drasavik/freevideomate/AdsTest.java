/*
 * Checks the listener callbacks, the progress dialog and the opened screen for each of the six
 * interstitial calls on AdmobPreLoadAds, FBPreLoadAds and NoActivityPreLoadAds. Setup starts the
 * splash screen, runs its posted work, then builds the home screen that every call receives.
 * Listeners are reflection proxies that append each callback name to the shared calls list. check
 * and the loaded-ad tests compare that list and then clear it, so each call is judged only by its
 * own callbacks. Two tests first put subclassed ad objects that report a loaded state into
 * Splash_Activity_Data's static fields.
 */
package com.drasavik.freevideomate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.drasavik.freevideomate.App_Act.Third_Act_Data;
import com.drasavik.freevideomate.App_Advertise.AdmobPreLoadAds;
import com.drasavik.freevideomate.App_Advertise.FBPreLoadAds;
import com.drasavik.freevideomate.App_Advertise.NoActivityPreLoadAds;
import com.google.android.gms.ads.AdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The six interstitial calls, with the ad services' stand-ins that never have an ad, and
 * FBPreLoadAds with ads that have loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    Activity home;
    /**
     * Callback names in the order they arrive, filled by the proxies from listener and emptied
     * after each assertion.
     */
    List<String> calls = new ArrayList<>();

    @Before
    public void start() {
        // The splash screen is built and dropped; idling then runs whatever it posted to the main
        // looper before the home screen is built.
        Robolectric.buildActivity(Splash_Activity_Data.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        home = Robolectric.buildActivity(Third_Act_Data.class).setup().get();
        // Forgets activities started during setup, so getNextStartedActivity in check sees only
        // the screen the helper call opened.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @SuppressWarnings("unchecked")
    <T> T listener(Class<T> type) {
        // Every method of the proxied interface records its name and returns null, which fits
        // callbacks returning void.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        });
    }

    /** The caller heard only onAllEmpty, the progress dialog is gone, and the screen (if any) opened. */
    void check(Class<?> opened) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("onAllEmpty"), calls);
        // A progress dialog must have been shown by the helper; with none, getLatestDialog is null
        // and this line throws.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent next = shadowOf(home).getNextStartedActivity();
        // null means the call must start nothing, as with the two NoActivityPreLoadAds calls,
        // which take no target.
        if (opened == null) assertNull(next);
        else assertEquals(opened.getName(), next.getComponent().getClassName());
        calls.clear();
    }

    @Test
    public void everyInterstitialCallEndsEmptyAndOpensItsScreen() {
        // With no ad available, each call must fall through to onAllEmpty and still start its
        // class or intent target.
        new AdmobPreLoadAds().ShowIntertistialAds(home, Gif_Animation.class, listener(AdmobPreLoadAds.OnIntertistialAdsListner.class));
        check(Gif_Animation.class);
        new AdmobPreLoadAds().ShowIntertistialWithIntentAds(home, new Intent(home, DataList_Data.class), listener(AdmobPreLoadAds.OnIntertistialAdsListner.class));
        check(DataList_Data.class);
        new FBPreLoadAds().ShowIntertistialAds(home, Gif_Animation.class, listener(FBPreLoadAds.OnIntertistialAdsListner.class));
        check(Gif_Animation.class);
        new FBPreLoadAds().ShowIntertistialWithIntentAds(home, new Intent(home, DataList_Data.class), listener(FBPreLoadAds.OnIntertistialAdsListner.class));
        check(DataList_Data.class);
        new NoActivityPreLoadAds().FBFBShowIntertistialAds(home, listener(NoActivityPreLoadAds.OnIntertistialAdsListner.class));
        check(null);
        new NoActivityPreLoadAds().AdmobFBShowIntertistialAds(home, listener(NoActivityPreLoadAds.OnIntertistialAdsListner.class));
        check(null);
    }

    /** Shows an interstitial through FBPreLoadAds: through its intent form, or its class form. */
    void showThroughFacebookHelper(boolean withIntent) {
        FBPreLoadAds.OnIntertistialAdsListner caller = listener(FBPreLoadAds.OnIntertistialAdsListner.class);
        if (withIntent) new FBPreLoadAds().ShowIntertistialWithIntentAds(home, new Intent(home, DataList_Data.class), caller);
        else new FBPreLoadAds().ShowIntertistialAds(home, DataList_Data.class, caller);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadedFacebookAdReportsToTheCallerAndIsReplaced() {
        // The class form runs first, then the intent form; a new ad is installed on each pass
        // because the first pass must replace it.
        for (boolean withIntent : new boolean[]{false, true}) {
            // Reports itself loaded, ignores loadAd and, when shown, fires displayed and then
            // dismissed on its own listener field, so the show finishes within the call.
            com.facebook.ads.InterstitialAd loaded = new com.facebook.ads.InterstitialAd(home, "loaded") {
                @Override
                public boolean isAdLoaded() {
                    return true;
                }

                @Override
                public void loadAd() {
                }

                @Override
                public boolean show() {
                    listener.onInterstitialDisplayed(this);
                    listener.onInterstitialDismissed(this);
                    return true;
                }
            };
            Splash_Activity_Data.FBinterstitialAd = loaded;
            showThroughFacebookHelper(withIntent);
            // Displayed reaches the caller as onAdsLoaded and dismissed as onAdsDismissed, with no
            // onAllEmpty.
            assertEquals(Arrays.asList("onAdsLoaded", "onAdsDismissed"), calls);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // After dismissal the static field must hold a different ad from the one just shown.
            assertNotSame(loaded, Splash_Activity_Data.FBinterstitialAd);
            calls.clear();
        }
    }

    @Test
    public void closedAdmobAdEndsTheCallThoughItsReloadFails() {
        // Only an AdMob ad is installed, yet the call goes through FBPreLoadAds, so that helper
        // must reach this ad.
        Splash_Activity_Data.ADMOBInterstitialAd = new com.google.android.gms.ads.InterstitialAd(home) {
            // Keeps the listener the helper sets, so show can fire onAdClosed on it directly.
            AdListener shown;

            @Override
            public void setAdListener(AdListener listener) {
                super.setAdListener(listener);
                shown = listener;
            }

            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show() {
                // loadAd is not overridden, so any reload after closing runs the library's own
                // call, whose failure must not add a callback.
                shown.onAdClosed();
            }
        };
        for (boolean withIntent : new boolean[]{false, true}) {
            showThroughFacebookHelper(withIntent);
            // Only the dismissal is heard: no onAdsLoaded and no onAllEmpty from the reload.
            assertEquals(Collections.singletonList("onAdsDismissed"), calls);
            calls.clear();
        }
    }
}
