package com.drasavik.freevideomate;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.drasavik.freevideomate.App_Act.Third_Act_Data;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The launcher screen. It creates and starts loading the two interstitials that every ad helper
 * shows, then opens the home screen.
 */
public class Splash_Activity_Data extends AppCompatActivity {
    public static InterstitialAd ADMOBInterstitialAd;
    public static com.facebook.ads.InterstitialAd FBinterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.logo);
        setContentView(logo);

        // The AdMob unit id is kept with the banner's, in the "ads_data" preferences.
        ADMOBInterstitialAd = new InterstitialAd(this);
        ADMOBInterstitialAd.setAdUnitId(getSharedPreferences("ads_data", MODE_PRIVATE).getString("AM_INTERSTITIAL_ID", ""));
        ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());

        FBinterstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_app_Interstitial));
        FBinterstitialAd.loadAd();

        startActivity(new Intent(this, Third_Act_Data.class));
        finish();
    }
}
