/*
 * Drives the game page through Robolectric with a game URL, a reward of 15, a play time and an ad
 * network as extras, using the server and preferences that AppTest sets up. The tests cover a
 * countdown that ends in a paid reward and a server update, leaving early, recreation and each
 * network's rewarded ad. They also cover AdMob's load-then-show order, the page's own ads and a
 * failed update.
 */
package com.telrevo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.telrevo.tv.activity.GamePlayActivity;
import com.telrevo.tv.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.AdNetwork;

public class GamePlayActivityTest extends AppTest {

    private GamePlayActivity play(String playtime, String adsShowType) {
        return start(playtime, adsShowType).get();
    }

    /**
     * Seeds user 7 with 100 points, so a paid reward of 15 reads as 115. setup takes the page
     * through create, start and resume.
     */
    private ActivityController<GamePlayActivity> start(String playtime, String adsShowType) {
        prefs.edit().putString("user_id", "7").putString("user_email", "viewer@example.com").putString("user_points", "100").apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePlayActivity.class)
                .putExtra("game_url", "https://games.example/tetris")
                .putExtra("game_reward", "15")
                .putExtra("game_playtime", playtime)
                .putExtra("ads_show_type", adsShowType);
        return Robolectric.buildActivity(GamePlayActivity.class, intent).setup();
    }

    private static boolean ended(GamePlayActivity activity) {
        // The page hides textview2 when the game ends, so the tests use this as their end signal.
        return activity.findViewById(R.id.textview2).getVisibility() == View.INVISIBLE;
    }

    @Test
    public void playCountsDownThenPaysTheRewardAndTellsTheServer() throws Exception {
        // Facebook keeps the AdMob rewarded ad out of this run.
        GamePlayActivity activity = play("2", "Facebook");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("https://games.example/tetris", shadowOf((WebView) activity.findViewById(R.id.webview1)).getLastLoadedUrl());

        // server.users gains key "7" once the page has sent its update at the end of the game.
        await(() -> server.users.containsKey("7"));
        assertEquals(activity.getString(R.string.play_complete), ((TextView) activity.findViewById(R.id.textview1)).getText().toString());
        assertTrue(ended(activity));
        assertEquals("115", Constant.getString(activity, "user_points"));
        // The update carries the new total, 115, not the reward of 15.
        assertEquals(Map.of("update_profile", "any", "email", "viewer@example.com", "points", "115", "user_id", "7"), server.users.get("7"));
    }

    @Test
    public void leavingEarlyAsksFirstAndPaysNothing() throws Exception {
        // A play time of 5 keeps the game running while the exit dialog is tried.
        GamePlayActivity activity = play("5", "Facebook");
        View exitDialog = activity.findViewById(R.id.ExitDialog);
        activity.findViewById(R.id.imageview1).performClick();
        assertEquals(View.VISIBLE, exitDialog.getVisibility());
        assertEquals("If you close this page. You missed your reward.", ((TextView) activity.findViewById(R.id.DialogTitle)).getText().toString());

        activity.findViewById(R.id.DialogCancel_btn).performClick();
        assertEquals(View.GONE, exitDialog.getVisibility());
        assertFalse(activity.isFinishing());

        // Back brings the exit dialog up again, and its add button then closes the page.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        TextView left = activity.findViewById(R.id.textview2);
        // The text at exit is kept so the test can check, after 1.5 s and a looper run, that no
        // later tick changed it.
        String leftAtExit = left.getText().toString();
        activity.findViewById(R.id.DialogAdd_btn).performClick();
        assertTrue(activity.isFinishing());
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the countdown stops", leftAtExit, left.getText().toString());
        // No points are added locally and nothing is sent, so leaving early earns nothing.
        assertEquals("100", Constant.getString(activity, "user_points"));
        assertTrue(server.users.isEmpty());
    }

    @Test
    public void aPageRecreatedMidGamePaysOnce() throws Exception {
        ActivityController<GamePlayActivity> controller = start("1", "Facebook");
        // Recreating mid-game must not leave two countdowns paying: one payment of 15 gives 115,
        // two would give 130.
        GamePlayActivity activity = controller.recreate().get();
        await(() -> ended(activity));
        // The extra wait gives a second payment, if any, time to land.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("115", Constant.getString(activity, "user_points"));
    }

    @Test
    public void backAfterTheEndClosesThePageAndShowsTheRewardedAd() throws Exception {
        GamePlayActivity activity = play("1", "Admob");
        await(() -> ended(activity));
        shadowOf(Looper.getMainLooper()).idle();
        // After back, a different instance means the shown ad was closed and the next one loaded.
        RewardedAd shown = activity.rewarded_ad;

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame("a shown ad closes and the next one loads", shown, activity.rewarded_ad);
    }

    @Test
    public void eachNetworksRewardedAdShowsAfterTheGame() throws Exception {
        List<GamePlayActivity> pages = new ArrayList<>();
        // One page is opened per network. AdNetwork.SHOWN is compared as a set because the pages
        // end in any order.
        for (String network : new String[] {"Facebook", "Vungle", "UnityAds", "AdColony", "Startapp", "Applovin"}) {
            pages.add(play("1", network));
        }
        await(() -> pages.stream().allMatch(GamePlayActivityTest::ended));
        assertEquals(Set.of("Facebook rewarded", "Vungle rewarded", "UnityAds rewarded", "AdColony rewarded", "Startapp rewarded", "Applovin rewarded"),
                new HashSet<>(AdNetwork.SHOWN));
    }

    @Test
    public void admobRewardedAdShowsWhenLoadedOrOnceItsLoadEnds() {
        // A play time of 100 keeps the game from ending, so only the test's own calls show ads.
        GamePlayActivity activity = play("100", "Admob");
        shadowOf(Looper.getMainLooper()).idle();
        RewardedAd loaded = activity.rewarded_ad;
        Constant.showRewardedAdmobAds(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(loaded, activity.rewarded_ad);

        // Showing while a load is in flight does nothing yet. isShowRewarded turns true, and the
        // ad is replaced, only after the load ends and the ad has shown.
        activity.LoadRewardedVideoAdmob();
        RewardedAd loading = activity.rewarded_ad;
        Constant.showRewardedAdmobAds(activity);
        assertFalse(activity.isShowRewarded);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(loading, activity.rewarded_ad);
        assertTrue(activity.isShowRewarded);
    }

    @Test
    public void pageAdsFollowTheSettingsAndNeedTheNetwork() {
        GamePlayActivity activity = play("100", "Admob");
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the page has loaded the AdMob interstitial.
        assertTrue(Constant.admobInterstitialAd.isLoaded());
        ViewGroup adView = activity.findViewById(R.id.ad_view);
        // With "Admob" as the banner setting, the page adds exactly one AdView.
        assertEquals(1, adView.getChildCount());
        assertTrue(adView.getChildAt(0) instanceof AdView);

        prefs.edit().putString("banner_ads_control", "Facebook").apply();
        // A null active network makes isNetworkAvailable false, so the page shows the connection
        // error and adds no banner.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = play("100", "Admob");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.internet_connection_of_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad_view)).getChildCount());
    }

    @Test
    public void aFailedUpdateShowsTheSlowConnectionToast() throws Exception {
        // With the server stopped, the update fails. The points are still credited locally, so the
        // reward does not depend on the server's answer.
        server.stop();
        GamePlayActivity activity = play("1", "Facebook");
        String slow = activity.getString(R.string.internet_connection_slow);
        await(() -> slow.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("115", Constant.getString(activity, "user_points"));
    }
}
