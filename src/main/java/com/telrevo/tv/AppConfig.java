/*
 * Holds the app-wide Volley queue and sends both Volley requests and Glide image fetches through
 * one URL rewrite, which is driven by the "server_url" preference. onCreate stores the instance
 * that getInstance returns, so getInstance gives null until the app has been created. The queue is
 * built on the first addToRequestQueue call and reused for every later request.
 */
package com.telrevo.tv;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public class AppConfig extends Application {

    private static AppConfig instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Glide's image loads go to the same server as Volley's requests.
        Glide.get(this).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return (url, width, height) -> new HttpUrlFetcher(new GlideUrl(serverUrl(url.toStringUrl())));
            }

            @Override
            public void teardown() {
            }
        });
    }

    public static synchronized AppConfig getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        if (requestQueue == null) {
            // HurlStack passes every request URL through serverUrl just before it opens the
            // connection.
            requestQueue = Volley.newRequestQueue(this, new HurlStack(this::serverUrl));
        }
        requestQueue.add(request);
    }

    /**
     * The preference "server_url" (for example http://127.0.0.1:8080) points the rewards and media
     * hosts at another server; empty, URLs go out as written.
     */
    private String serverUrl(String url) {
        // The preference is read on each call, so a changed server_url applies to the next
        // request.
        String server = PreferenceManager.getDefaultSharedPreferences(this).getString("server_url", "");
        return server.isEmpty() ? url : url.replaceFirst("^https://(api\\.rewards|media-host)\\.example", server);
    }
}
