/*
 * Wires the five home buttons to their screens once the layout is set. Each click listener holds
 * an intent built in advance in onCreate, so every tap on the same button starts its screen with
 * the same extras.
 */
package com.drasavik.freevideomate.App_Act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.drasavik.freevideomate.DataList_Data;
import com.drasavik.freevideomate.Main_Act_Data;
import com.drasavik.freevideomate.R;

/**
 * The home screen: Browser, Downloading, Completed and Settings open Main_Act_Data with the
 * "value" it switches on; My Files opens DataList_Data.
 */
public class Third_Act_Data extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_data_home);
        // The value is put as a String, "1" to "4", so it has to be read back with getStringExtra;
        // getIntExtra would not find it.
        opens(R.id.home_browser, new Intent(this, Main_Act_Data.class).putExtra("value", "1"));
        opens(R.id.home_downloading, new Intent(this, Main_Act_Data.class).putExtra("value", "2"));
        opens(R.id.home_completed, new Intent(this, Main_Act_Data.class).putExtra("value", "3"));
        opens(R.id.home_settings, new Intent(this, Main_Act_Data.class).putExtra("value", "4"));
        opens(R.id.home_files, new Intent(this, DataList_Data.class));
    }

    /**
     * This must run after setContentView, because findViewById returns null before the layout
     * exists and setOnClickListener would then throw.
     */
    private void opens(int buttonId, final Intent intent) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }
}
