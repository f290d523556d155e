/*
 * Shows an animated GIF in a GifImageView, with its file name minus .gif as the action bar title.
 * The file comes either from a gif extra holding a path, as sent by the long-press play in
 * Data_List_Adpter, or from an ACTION_VIEW intent with an image MIME type. Exceptions while
 * reading the extra show a retry toast, while exceptions on the ACTION_VIEW path are ignored. The
 * up button finishes the activity.
 */
package com.drasavik.freevideomate;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class Gif_Animation extends AppCompatActivity {
    GifImageView gifView;
    /**
     * The title stays at this default when neither source yields a name.
     */
    String title="playing ...";
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_data_gifanimated);

        try {
            if(getIntent().hasExtra("gif")){
                // Takes the text after the last slash and before .gif, so /a/b/cat.gif gives cat.
                // A name without .gif is kept whole.
                this.title =  getIntent().getStringExtra("gif").substring(getIntent().getStringExtra("gif").lastIndexOf("/")+1).split("\\.gif")[0];
            }

        } catch (Exception e){
            Toast.makeText(this,"please try again! .", Toast.LENGTH_LONG).show();
        }
        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            // Only ACTION_VIEW intents whose type starts with image/ are shown, loaded from their
            // data URI.
            if (Intent.ACTION_VIEW.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    try {

                        this.title = intent.getData().getPath().substring(intent.getData().getPath().lastIndexOf("/")+1).split("\\.gif")[0];
                    } catch (Exception e){}
                    gifView = findViewById(R.id.gif);
                    gifView.setImageURI(intent.getData());

                }
            }

        } catch (Exception e){}

        // The title is applied after both sources are read, so a name from ACTION_VIEW, read
        // second, replaces one from the extra.
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        try {
            if(getIntent().hasExtra("gif")){
                Uri uri;
                // From Android N the URI comes from FileProvider with the package name plus
                // .provider as its authority. A provider with that authority must be declared, or
                // getUriForFile throws and the toast shows. Older versions use a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
                uri = FileProvider.getUriForFile(
                        getApplicationContext(),
                        getApplicationContext().getPackageName() + ".provider",
                        new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));
            } else {
                uri = Uri.fromFile(new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));
            }
                gifView = findViewById(R.id.gif);
                gifView.setImageURI(uri);
            }

        }
        catch (Exception e){
            Toast.makeText(this,"please try again! .", Toast.LENGTH_LONG).show();

        }

    }
    /**
     * Only the up button is handled here; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
