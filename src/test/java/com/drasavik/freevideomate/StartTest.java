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

    @Test
    public void homeButtonsOpenTheirScreens() {
        Main_Act_Data.downloadid.clear();
        Third_Act_Data home = Robolectric.buildActivity(Third_Act_Data.class).setup().get();
        int[] buttons = {R.id.home_downloading, R.id.home_completed, R.id.home_settings};
        Class<?>[] screens = {Downloading_Fragment.class, Last_Fragment.class, Settings_Fragment.class};
        String[] titles = {"Downloading", "Completed", "Settings"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Main_Act_Data main = Robolectric.buildActivity(Main_Act_Data.class, shadowOf(home).getNextStartedActivity()).setup().get();
            assertTrue(screens[i].isInstance(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
            assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_container).getVisibility());
            assertEquals(titles[i], ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.secondary_toolbar)).getTitle());
            assertEquals(View.VISIBLE, main.findViewById(R.id.secondary_toolbar).getVisibility());
        }
        home.findViewById(R.id.home_browser).performClick();
        Main_Act_Data browser = Robolectric.buildActivity(Main_Act_Data.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, browser.findViewById(R.id.fragment_container).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.secondary_toolbar).getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.main_screen_items).getVisibility());
        home.findViewById(R.id.home_files).performClick();
        assertEquals(DataList_Data.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
