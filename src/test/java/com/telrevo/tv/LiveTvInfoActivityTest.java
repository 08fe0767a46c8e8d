/*
 * Opens the channel page with one channel's extras and checks what it shows and the channel grid
 * it loads from the server. It also checks which player the play button opens for each channel
 * type, the ads around play and back, the link to the full list, and extractFilename. Channel
 * lists reach the page through the channels.json file that serve writes into the server's folder.
 */
package com.telrevo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.tv.activity.AllLiveTvActivity;
import com.telrevo.tv.activity.LiveTvInfoActivity;
import com.telrevo.tv.activity.PlayerYTActivity;
import com.telrevo.tv.livetv.LiveTvPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import stub.AdNetwork;

public class LiveTvInfoActivityTest extends AppTest {

    /**
     * Three channels, one for each type the play button is tested with (m3u8, youtube and mp3),
     * each with a different ad network.
     */
    private static final String CHANNELS = "{\"response\":["
            + channel("1", "News 24", "news.png", "m3u8", "https://streams.example/news.m3u8", "Facebook") + ","
            + channel("2", "Music", "music.png", "youtube", "https://youtu.be/abc123", "Admob") + ","
            + channel("3", "Radio", "radio.png", "mp3", "https://streams.example/radio.mp3", "Vungle") + "]}";

    private static String channel(String id, String name, String image, String type, String url, String ads) {
        // Values are inserted with no JSON escaping, so they must not contain quotes or
        // backslashes. The description is the bold name plus " live", for example "<b>News 24</b>
        // live".
        return String.format("{\"category_id\":\"%s\",\"category_name_livetv\":\"%s\",\"post_image\":\"%s\",\"channel_type\":\"%s\","
                + "\"channel_url\":\"%s\",\"channel_description\":\"<b>%s</b> live\",\"ads_show_type\":\"%s\"}", id, name, image, type, url, name, ads);
    }

    private void serve(String channels) throws Exception {
        // The file sits in the TemporaryFolder root handed to the server, so each test starts
        // without it.
        Files.writeString(folder.getRoot().toPath().resolve("channels.json"), channels);
    }

    /**
     * Sends the same six extras the list adapter sends on a tap.
     */
    private static LiveTvInfoActivity open(String type, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveTvInfoActivity.class)
                .putExtra("channel_name", "News 24")
                .putExtra("channel_description", "<b>News 24</b> live")
                .putExtra("channel_Image", "news.png")
                .putExtra("channel_Url", url)
                .putExtra("channel_type", type)
                .putExtra("ads_show_type", "Facebook");
        return Robolectric.buildActivity(LiveTvInfoActivity.class, intent).setup().get();
    }

    private static void tap(RecyclerView list, int position) {
        // Under Robolectric the list is never laid out on its own. Measuring and laying it out at
        // 480 by 800 creates the view holders, without which findViewHolderForAdapterPosition
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void showsTheChannelsNameDescriptionAndImage() throws Exception {
        // A real PNG under the name news.png lets the image fetch succeed.
        Files.copy(Path.of("src/main/res/drawable/ic_warning.png"), folder.getRoot().toPath().resolve("news.png"));
        LiveTvInfoActivity activity = open("m3u8", "https://streams.example/news.m3u8");
        assertEquals("News 24", ((TextView) activity.findViewById(R.id.text)).getText().toString());
        // The description is loaded as HTML inside a body element.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.web_desc)).getLastLoadDataWithBaseURL().data.contains("<body><b>News 24</b> live</body>"));
        ImageView image = activity.findViewById(R.id.image);
        // app_icon shows while the image loads. The drawable turning into a TransitionDrawable
        // marks the fetched image cross-fading in.
        assertEquals(activity.getDrawable(R.drawable.app_icon).getConstantState(), image.getDrawable().getConstantState());
        await(() -> image.getDrawable() instanceof TransitionDrawable);
    }

    @Test
    public void gridListsEveryChannelAndATapOpensIt() throws Exception {
        serve(CHANNELS);
        LiveTvInfoActivity activity = open("m3u8", "https://streams.example/news.m3u8");
        RecyclerView grid = activity.findViewById(R.id.livetvChannelList);
        // The adapter is set only after the reply has been parsed, so its presence marks the load
        // as finished.
        await(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getItemCount());
        // The grid lays the channels out in three columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Tapping "Music" at position 1 opens another channel page carrying that channel's six
        // fields.
        tap(grid, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveTvInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(List.of("Music", "<b>Music</b> live", "music.png", "https://youtu.be/abc123", "youtube", "Admob"),
                List.of(opened.getStringExtra("channel_name"), opened.getStringExtra("channel_description"), opened.getStringExtra("channel_Image"),
                        opened.getStringExtra("channel_Url"), opened.getStringExtra("channel_type"), opened.getStringExtra("ads_show_type")));
    }

    @Test
    public void anEmptyListHidesTheGridAndFailureShowsNothing() throws Exception {
        // An empty array gives the "Oops! Nothing found." toast and hides the grid.
        serve("{\"response\":[]}");
        RecyclerView grid = open("m3u8", "").findViewById(R.id.livetvChannelList);
        await(() -> "Oops! Nothing found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, grid.getVisibility());

        // Without the file the list request fails and nothing appears. The toasts are reset so a
        // null latest toast proves none was shown, and the test waits a fixed second because there
        // is no condition to wait for.
        Files.delete(folder.getRoot().toPath().resolve("channels.json"));
        ShadowToast.reset();
        RecyclerView failed = open("m3u8", "").findViewById(R.id.livetvChannelList);
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertNull(failed.getAdapter());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void playRunsTheAdsThenOpensThePlayerOfTheChannelsType() {
        // With both ad places set to Facebook, play shows the rewarded ad, then the interstitial,
        // then starts the player.
        prefs.edit().putString("live_tv_page_video_ads_show", "Facebook").putString("click_play_live_tv_show_interstitial_ads", "Facebook").apply();
        LiveTvInfoActivity m3u8 = open("m3u8", "https://streams.example/news.m3u8");
        m3u8.findViewById(R.id.image_play).performClick();
        assertEquals(List.of("Facebook rewarded", "Facebook interstitial"), AdNetwork.SHOWN);
        Intent intent = shadowOf(m3u8).getNextStartedActivity();
        assertEquals(LiveTvPlayActivity.class.getName(), intent.getComponent().getClassName());
        LiveTvPlayActivity player = Robolectric.buildActivity(LiveTvPlayActivity.class, intent).setup().get();
        // The player's VideoView is the only child of the content frame.
        VideoView video = (VideoView) player.<android.view.ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        assertEquals("https://streams.example/news.m3u8", shadowOf(video).getVideoURIString());

        LiveTvInfoActivity youtube = open("youtube", "https://youtu.be/abc123");
        youtube.findViewById(R.id.image_play).performClick();
        intent = shadowOf(youtube).getNextStartedActivity();
        assertEquals(PlayerYTActivity.class.getName(), intent.getComponent().getClassName());
        PlayerYTActivity yt = Robolectric.buildActivity(PlayerYTActivity.class, intent).setup().get();
        WebView web = (WebView) yt.<android.view.ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/abc123?autoplay=1", shadowOf(web).getLastLoadedUrl());

        // An mp3 channel matches neither player type, so play starts no page.
        LiveTvInfoActivity other = open("mp3", "https://streams.example/radio.mp3");
        other.findViewById(R.id.image_play).performClick();
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void allChannelsListsThemAndTheUpArrowReturnsThere() throws Exception {
        serve(CHANNELS);
        LiveTvInfoActivity info = open("m3u8", "https://streams.example/news.m3u8");
        // lay_detail opens the full channel list, which reads the same file. Tapping position 2
        // there opens "Radio".
        info.findViewById(R.id.lay_detail).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(AllLiveTvActivity.class.getName(), intent.getComponent().getClassName());

        AllLiveTvActivity all = Robolectric.buildActivity(AllLiveTvActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) all.<android.view.ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        tap(list, 2);
        assertEquals("Radio", shadowOf(all).getNextStartedActivity().getStringExtra("channel_name"));

        // The up arrow is on, and Android's navigateUpTo (not run under Robolectric) goes to the manifest's parent.
        assertTrue((info.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(AllLiveTvActivity.class.getName(), info.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void backClosesThePageAndShowsTheConfiguredAds() {
        // Back shows the video-ad network's rewarded ad first, then the interstitial network's ad,
        // and closes the page.
        prefs.edit().putString("live_tv_page_video_ads_show", "UnityAds").putString("click_play_live_tv_show_interstitial_ads", "IronSource").apply();
        LiveTvInfoActivity activity = open("m3u8", "");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("UnityAds rewarded", "IronSource interstitial"), AdNetwork.SHOWN);
    }

    @Test
    public void extractFilenameGivesTheLastPathSegment() {
        // extractFilename takes the last segment after '/' or '\', ignoring a trailing separator.
        // An empty string gives null.
        assertEquals("c.png", LiveTvInfoActivity.extractFilename("a/b/c.png"));
        assertEquals("file", LiveTvInfoActivity.extractFilename("/dir/file/"));
        assertEquals("c.png", LiveTvInfoActivity.extractFilename("a\\b\\c.png"));
        assertNull(LiveTvInfoActivity.extractFilename(""));
    }
}
