package com.telrevo.tv.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/** Plays the YouTube video of the extra "id" (a video id or a URL ending in one) in YouTube's embed page. */
public class PlayerYTActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView player = new WebView(this);
        player.getSettings().setJavaScriptEnabled(true);
        setContentView(player);
        player.loadUrl("https://www.youtube.com/embed/" + LiveTvInfoActivity.extractFilename(getIntent().getStringExtra("id")) + "?autoplay=1");
    }
}
