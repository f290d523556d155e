// Stand-in for the Unity Ads SDK (not served here): it never has an ad.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** No placement is ever ready: a load reports no fill to the listeners, and show does nothing. */
public class UnityAds {
    public enum FinishState {COMPLETED}

    public enum UnityAdsError {NO_FILL}

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void load(final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener listener : new ArrayList<>(listeners)) {
                    listener.onUnityAdsError(UnityAdsError.NO_FILL, "No fill for " + placementId);
                }
            }
        });
    }

    public static void show(Activity activity, String placementId) {
    }
}
