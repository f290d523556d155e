/*
 * Builds a full-screen VideoView in code, picks its source from the intent, sets the action bar
 * title and starts playback with the platform's MediaController for pause and seek.
 */
package com.drasavik.freevideomate;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays a video: a downloaded file ("path", with its "name" as the title) or, for
 * Video_Player_Activity, a found video's link ("vid").
 */
public class LocalVideoPlayer_Data extends AppCompatActivity {
    VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        // path is used whenever it is present, even if vid is also set.
        String source = getIntent().hasExtra("path") ? getIntent().getStringExtra("path") : getIntent().getStringExtra("vid");
        String name = getIntent().getStringExtra("name");
        if (getSupportActionBar() != null) {
            // Without a name, the title falls back to the raw path or link.
            getSupportActionBar().setTitle(name != null ? name : source);
        }
        MediaController controller = new MediaController(this);
        // Anchoring to the view places the controls over the video.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(source));
        // start may be called before the media is prepared; VideoView begins playing once
        // preparation ends.
        videoView.start();
    }
}
