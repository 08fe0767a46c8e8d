/*
 * Static helpers the pages share: a connectivity check, an alert dialog and a toast, string
 * preferences, the user's stored points, and a load call and a show call for each ad network.
 * Every ad object is a static field, so one page's load serves whichever page shows it next. An
 * AdMob interstitial show that finds nothing loaded does nothing.
 */
package com.telrevo.tv.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telrevo.tv.AppConfig;
import com.telrevo.tv.R;
import com.telrevo.tv.activity.GamePlayActivity;
import com.telrevo.tv.activity.LiveTvInfoActivity;

import stub.AdNetwork;

public class Constant {

    /**
     * Public so other code can check isLoaded. Each LoadAdmobInterstitialAd call replaces it with
     * a fresh, unloaded ad.
     */
    public static InterstitialAd admobInterstitialAd;
    /**
     * Null until initVungleInterstitial runs, so loadVungleAdInterstitial and
     * playVungleAdInterstitial need that call, or loadAdVungle, first.
     */
    private static AdNetwork vungleInterstitialAd;
    /**
     * Each of these is built once when the class loads and is reused by every load and show.
     */
    private static final AdNetwork facebookInterstitialAd = new AdNetwork("Facebook interstitial");
    private static final AdNetwork startAppInterstitialAd = new AdNetwork("Startapp interstitial");
    private static final AdNetwork ironSourceInterstitialAd = new AdNetwork("IronSource interstitial");
    private static final AdNetwork facebookRewardedAd = new AdNetwork("Facebook rewarded");
    private static final AdNetwork vungleRewardedAd = new AdNetwork("Vungle rewarded");
    private static final AdNetwork unityRewardedAd = new AdNetwork("UnityAds rewarded");
    private static final AdNetwork adColonyRewardedAd = new AdNetwork("AdColony rewarded");
    private static final AdNetwork startAppRewardedAd = new AdNetwork("Startapp rewarded");
    private static final AdNetwork applovinRewardedAd = new AdNetwork("Applovin rewarded");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showInternetErrorDialog(Activity activity, String message) {
        // A null listener on OK just dismisses the dialog.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static void showToastMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static String getString(Context context, String key) {
        // An unset key gives "", so callers test isEmpty rather than null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /** Adds to the user's points, which are stored as text. */
    public static void addPoints(Context context, int points, int type) {
        String stored = getString(context, "user_points");
        // An empty value counts as 0, and stored "100" plus 15 saves "115". A non-numeric stored
        // value makes parseInt throw. A sum past Integer.MAX_VALUE wraps to a negative number.
        int total = (stored.isEmpty() ? 0 : Integer.parseInt(stored)) + points;
        // apply writes to disk later, but a getString right after already sees the new total.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_points", String.valueOf(total)).apply();
    }

    /* ------- AdMob ------- */

    public static void LoadAdmobInterstitialAd() {
        AppConfig app = AppConfig.getInstance();
        // Uses the application context, so the static field holds no page.
        admobInterstitialAd = new InterstitialAd(app);
        admobInterstitialAd.setAdUnitId(app.getString(R.string.admob_interstitial_id));
        // Loading is asynchronous. Until it completes, isLoaded is false and
        // ShowAdmobInterstitialAds skips the ad.
        admobInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void ShowAdmobInterstitialAds() {
        if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
            admobInterstitialAd.show();
        }
    }

    /** The AdMob rewarded ad is each page's own: it loads and shows it. */
    public static void showRewardedAdmobAds(Activity activity) {
        // Any other kind of page gets no AdMob rewarded ad.
        if (activity instanceof GamePlayActivity) {
            ((GamePlayActivity) activity).showVideoAdsSectionRewardedAds();
        } else if (activity instanceof LiveTvInfoActivity) {
            ((LiveTvInfoActivity) activity).showVideoAdsSectionRewardedAds();
        }
    }

    /* ------- Other networks ------- */

    public static void LoadFacebookInterstitialAd() {
        facebookInterstitialAd.load();
    }

    public static void ShowFacebookInterstitialAds() {
        facebookInterstitialAd.show();
    }

    public static void initVungleInterstitial() {
        if (vungleInterstitialAd == null) {
            vungleInterstitialAd = new AdNetwork("Vungle interstitial");
        }
    }

    public static void loadVungleAdInterstitial() {
        vungleInterstitialAd.load();
    }

    public static void loadAdVungle(Activity activity) {
        initVungleInterstitial();
        loadVungleAdInterstitial();
    }

    public static void playVungleAdInterstitial() {
        vungleInterstitialAd.show();
    }

    public static void LoadStartAppInterstitial(Activity activity) {
        startAppInterstitialAd.load();
    }

    public static void startAppInterstitialShow() {
        startAppInterstitialAd.show();
    }

    public static void IronSourceInterstitialInt(Activity activity) {
        ironSourceInterstitialAd.load();
    }

    public static void IronSourceInterstitialShow() {
        ironSourceInterstitialAd.show();
    }

    /** Loads the rewarded ads of the networks that have no init call of their own. */
    public static void loadRewardedVideo(Activity activity) {
        facebookRewardedAd.load();
        startAppRewardedAd.load();
        applovinRewardedAd.load();
    }

    public static void initVungle(Activity activity) {
        vungleRewardedAd.load();
    }

    public static void initRewardedAdAdColony(Activity activity) {
        adColonyRewardedAd.load();
    }

    public static void IntUnityAds(Activity activity) {
        unityRewardedAd.load();
    }

    public static void showRewardedFacebookAds(Activity activity) {
        facebookRewardedAd.show();
    }

    public static void showRewardedVungleAds(Activity activity) {
        vungleRewardedAd.show();
    }

    public static void ShowUnityAds(Activity activity) {
        unityRewardedAd.show();
    }

    public static void ShowAdcolonyAds(Activity activity) {
        adColonyRewardedAd.show();
    }

    public static void StartappRewardedVideo(Activity activity) {
        startAppRewardedAd.show();
    }

    public static void ApplovinShowAds(Activity activity) {
        applovinRewardedAd.show();
    }
}
