/*
 * Multidex application class that records itself in a static field during onCreate, so static
 * helpers can return the app context and resources. It also initializes the Facebook Audience
 * Network and Google Mobile Ads SDKs once per process start.
 */
package com.drasavik.freevideomate.App_Advertise;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

public class mApp extends MultiDexApplication {
    private static mApp instance;

    public static Context getAppContext() {
        return mApp.instance;
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    /**
     * False when there is no active network (getActiveNetworkInfo returns null) or when the active
     * one is not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApp.instance = this;
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this);
    }
}
