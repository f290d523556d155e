package com.drasavik.freevideomate;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Receives text shared from another app, keeps it in url for Main_Act_Data, which takes the link
 * out and browses to it, and opens Main_Act_Data.
 */
public class Shared_File extends AppCompatActivity {
    public static String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        url = text != null ? text : "";
        startActivity(new Intent(this, Main_Act_Data.class));
        finish();
    }
}
