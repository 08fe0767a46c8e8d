/*
 * Four getters each read one key of the default shared preferences. Each gives the name of the ad
 * network for one place, such as "Facebook" or "UnityAds".
 */
package com.telrevo.tv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Which ad network each place shows, from the app's preferences; "Admob" where none is set. */
public class Ads_Controller {

    /**
     * Fetched once, but each getter reads it again, so a later preference change counts on the
     * next call.
     */
    private final SharedPreferences preferences;

    public Ads_Controller(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getGamePlayPageShowInterstitialAds() {
        return preferences.getString("game_play_page_show_interstitial_ads", "Admob");
    }

    public String getBannerAdsControl() {
        return preferences.getString("banner_ads_control", "Admob");
    }

    public String getClickPlayLiveTvShowInterstitialAds() {
        return preferences.getString("click_play_live_tv_show_interstitial_ads", "Admob");
    }

    public String getLiveTvPageVideoAdsShow() {
        return preferences.getString("live_tv_page_video_ads_show", "Admob");
    }
}
