package com.drasavik.freevideomate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.drasavik.freevideomate.App_Act.Third_Act_Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the launcher's activity loads the interstitials and opens the home screen, whose text
 * this prints (the README's start command runs it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.drasavik.freevideomate");
        ActivityController<Splash_Activity_Data> splash = Robolectric.buildActivity(Splash_Activity_Data.class, launch).setup();
        assertNotNull(Splash_Activity_Data.ADMOBInterstitialAd);
        assertNotNull(Splash_Activity_Data.FBinterstitialAd);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Third_Act_Data.class.getName(), next.getComponent().getClassName());

        Third_Act_Data home = Robolectric.buildActivity(Third_Act_Data.class, next).setup().get();
        StringBuilder screen = new StringBuilder();
        print(home.getWindow().getDecorView(), screen);
        System.out.println("Home screen:\n" + screen);
        assertTrue(screen.toString().contains("My Files"));
    }

    static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(view.getClass().getSimpleName()).append("] ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
