/*
 * Fills the screen with a VideoView and starts playing the URI from the "channel_Url" extra as
 * soon as the page is created. No media controls are attached.
 */
package com.telrevo.tv.livetv;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/** Plays the channel's stream, the extra "channel_Url". */
public class LiveTvPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("channel_Url")));
        video.start();
    }
}
