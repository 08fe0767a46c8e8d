/*
 * Shows one live TV channel's detail screen from the launching intent's extras: its title, its
 * image and an HTML description rendered in a WebView. It also posts a request for the full
 * channel list and shows the parsed result in a three-column grid, hiding the grid when nothing
 * comes back. Tapping play shows the rewarded and interstitial ads picked by Ads_Controller, then
 * opens LiveTvPlayActivity for "m3u8" channels or PlayerYTActivity for "youtube" channels.
 * Pressing back closes the screen and runs the same ad choices. The AdMob rewarded ad, its load
 * callback and the show method share state through rewarded_ad and isShowRewarded.
 */
package com.telrevo.tv.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.makeramen.roundedimageview.RoundedImageView;
import com.telrevo.tv.AppConfig;
import com.telrevo.tv.R;
import com.telrevo.tv.adapter.LiveTvChListAdapter;
import com.telrevo.tv.livetv.LiveTvPlayActivity;
import com.telrevo.tv.models.CategoryLiveTv;
import com.telrevo.tv.serial.model.Category;
import com.telrevo.tv.util.Ads_Controller;
import com.telrevo.tv.util.Constant;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveTvInfoActivity extends AppCompatActivity {
    /**
     * Always the same object as this; kept so the anonymous listeners and the Constant helpers can
     * be given an Activity.
     */
    Activity activity;
    private Toolbar toolbar;
    TextView txt_Title, txt_Image,txt_Link;
    ImageView Image_view, imageViewPlay;
    RecyclerView recyclerViewLiveTvList;
    ArrayList<Category> categoryListSeries;
    /**
     * Created empty in onCreate before the list request is sent; only the request's response adds
     * to it.
     */
    ArrayList<CategoryLiveTv> LiveTvList_list;
    LiveTvChListAdapter LiveTvList_list_Adapter;
    String channel_id, channel_name, channel_Url, channel_Image, channel_type,channel_description,ads_show_type;
    private WebView webViewDesc;

    /**
     * Replaced by each LoadRewardedVideoAdmob call, so it always refers to the most recent load.
     */
    public RewardedAd rewarded_ad;
    /**
     * True means no show is waiting. showVideoAdsSectionRewardedAds sets it false when no ad is
     * loaded yet, so the next finished load shows the ad.
     */
    public boolean isShowRewarded = true;
    public RewardedAdLoadCallback adLoadCallback;
    RelativeLayout ExitDialog;
    AppCompatButton DialogCancel_btn, DialogAdd_btn;
    TextView videoPTime, text_time;
    private Dialog dialogAdmobVideoAds;
    private LinearLayout adLayout;
    private LinearLayout adLayoutM;
    RoundedImageView DialogImage;
    TextView DialogTitle, DialogSubtitle;
    private Ads_Controller ads_controller;
    public boolean isShowfacebookRewarded = true;

    /**
     * Order matters here: activity must be set before LoadRewardedVideoAdmob uses it, and
     * LiveTvList_list must exist before LoadLivetvList's response adds to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tv_info);
        activity = this;
        ads_controller = new Ads_Controller(this);

        // dark status bar icons on a light background
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // set action bar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_baseline_back));
        // Any extra the caller left out reads as null. channel_type must be present, because
        // playvideo switches on it and a switch on a null String throws NullPointerException.
        channel_name = getIntent().getStringExtra("channel_name");
        channel_description = getIntent().getStringExtra("channel_description");
        channel_Image = getIntent().getStringExtra("channel_Image");
        channel_Url = getIntent().getStringExtra("channel_Url");
        channel_type = getIntent().getStringExtra("channel_type");
        ads_show_type = getIntent().getStringExtra("ads_show_type");

        txt_Title = findViewById(R.id.text);
        Image_view = findViewById(R.id.image);
        imageViewPlay = findViewById(R.id.image_play);
        videoPTime = findViewById(R.id.videoPTime);
        text_time = findViewById(R.id.text_time);


        // Transparent and unfocusable, so the description sits over the layout's background and
        // focus moves past it.
        webViewDesc = findViewById(R.id.web_desc);
        webViewDesc.setBackgroundColor(Color.TRANSPARENT);
        webViewDesc.setFocusableInTouchMode(false);
        webViewDesc.setFocusable(false);
        webViewDesc.getSettings().setDefaultFontSize(14);

        webViewDesc.getSettings().setDefaultTextEncodingName("UTF-8");

        String mimeType = "text/html;charset=UTF-8";
        String encoding = "utf-8";
        // Placed unescaped inside the body, so markup in the description is rendered. A null value
        // would appear as the text "null" through string concatenation.
        String htmlText = channel_description;
        // Starts the AdMob rewarded load early so an ad can be ready by the time play is tapped.
        // isShowRewarded is still true, so finishing this load shows nothing.
        LoadRewardedVideoAdmob();
        String text = "<html><head>"
                + "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Poppins-Medium_0.ttf\")}body{font-family: MyFont;color: #666666;line-height:1.4}"
                + "</style></head>"
                + "<body>"
                + htmlText
                + "</body></html>";

        webViewDesc.loadDataWithBaseURL(null, text, mimeType, encoding, null);

        txt_Title.setText(channel_name);

        // The image extra is a path appended to a fixed server prefix. The placeholder shows until
        // the load finishes, and RESULT caches the center-cropped result on disk.
        Glide.with(this)
                .load("https://media-host.example/admin/" + channel_Image)
                .placeholder(R.drawable.app_icon)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(Image_view);

        imageViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playvideo(v);
            }
        });

        // Opens the full channel list screen without passing any extras.
        ImageView lay_Details = findViewById(R.id.lay_detail);
        lay_Details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LiveTvInfoActivity.this, AllLiveTvActivity.class);
                startActivity(intent);
            }
        });

        recyclerViewLiveTvList = findViewById(R.id.livetvChannelList);

        recyclerViewLiveTvList.setLayoutManager(new GridLayoutManager(LiveTvInfoActivity.this, 3));

        LiveTvList_list = new ArrayList<CategoryLiveTv>();

        LoadLivetvList();

        /* ------- ADS ------- */
        if (Constant.isNetworkAvailable(activity)) {
            /* Interstitial ads */
            // Any other provider name loads no interstitial. The same getter decides which
            // interstitial playvideo and onBackPressed show, so the provider loaded here matches
            // the one shown there.
            String livetvPlayShow = ads_controller.getClickPlayLiveTvShowInterstitialAds();
            switch (livetvPlayShow) {
                case "Admob":
                    Constant.LoadAdmobInterstitialAd();
                    break;
                case "Facebook":
                    Constant.LoadFacebookInterstitialAd();
                    break;
                case "Vungle":
                    Constant.initVungleInterstitial();
                    Constant.loadVungleAdInterstitial();
                    break;
                case "Startapp":
                    Constant.LoadStartAppInterstitial(activity);
                    break;
                case "IronSource":
                    Constant.IronSourceInterstitialInt(activity);
                    break;
                default:
                    break;
            }
            /* REWARDED ADS LOAD */
            Constant.loadRewardedVideo(activity);
        } else {
            // Offline, only this dialog is shown and no interstitial or provider rewarded ad is
            // preloaded. The SDK setup calls and banners below still run.
            Constant.showInternetErrorDialog(activity, getResources().getString(R.string.internet_connection_of_text));
        }



        // These three setup calls run whether or not a network is available.
        Constant.initVungle(activity);

        Constant.initRewardedAdAdColony(activity);
        /* UNITY-ADS */
        Constant.IntUnityAds(activity);

        // adLayoutM and adLayout are looked up only inside this branch, so both banner loaders
        // depend on being called from here.
        if(ads_controller.getBannerAdsControl().equals("Admob")) {
            adLayoutM = findViewById(R.id.banner_container);
            adLayout = findViewById(R.id.ad_view);
            loadBannerAdmob();
            loadBannerAdmob2();
        }
    }

    /**
     * Creates a new medium rectangle AdView and adds it to banner_container only once it has
     * loaded, so the container stays empty if the request fails.
     */
    private void loadBannerAdmob(){
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(getString(R.string.admob_banner_id));

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                adLayoutM.addView(adView);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Same pattern as loadBannerAdmob, but a standard banner size placed into ad_view, using the
     * same ad unit id.
     */
    private void loadBannerAdmob2(){
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.admob_banner_id));

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                adLayout.addView(adView);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Sends a POST with no parameters. The body is expected to be either "failure" or a JSON
     * object whose "response" array holds channel objects. Each object's seven string fields
     * become one CategoryLiveTv, in constructor order.
     */
    private void LoadLivetvList() {
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://media-host.example/GetAlllivetvList.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        Log.i("tagconvertstr", "[" + s + "]");

                        // A "failure" body, compared without regard to case, is not parsed. The
                        // grid then gets no adapter and no toast is shown.
                        if (!s.equalsIgnoreCase("failure")) {

                            try {

                                JSONObject jobj = new JSONObject(s);

                                JSONArray dataArray = jobj.getJSONArray("response");

                                // For example, a "response" array of four objects adds four items.
                                // A missing key throws JSONException and stops the loop, so items
                                // parsed so far stay in the list but no adapter is set.
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataobj = dataArray.getJSONObject(i);
                                    Log.i("rlist", "[" + dataobj + "]");

                                    LiveTvList_list.add(new CategoryLiveTv(
                                            dataobj.getString("category_id"),
                                            dataobj.getString("category_name_livetv"),
                                            dataobj.getString("post_image"),
                                            dataobj.getString("channel_type"),
                                            dataobj.getString("channel_url"),
                                            dataobj.getString("channel_description"),
                                            dataobj.getString("ads_show_type")
                                    ));
                                }

                                // setDataAdapter then replaces this adapter with a new one over
                                // the same list, or hides the grid if the list is empty.
                                LiveTvList_list_Adapter = new LiveTvChListAdapter(LiveTvInfoActivity.this, LiveTvList_list);
                                recyclerViewLiveTvList.setAdapter(LiveTvList_list_Adapter);

                                setDataAdapter();


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                },
                new Response.ErrorListener() {
                    // Only timeouts and no-connection errors produce a message. Server and other
                    // errors are silently ignored.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                            Constant.showToastMessage(activity, getResources().getString(R.string.internet_connection_slow));
                        }
                    }
                }
        );
        // Each attempt waits up to 20000 ms, using Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the shared AppConfig queue under the tag "json_login_req".
        AppConfig.getInstance().addToRequestQueue(stringRequest, "json_login_req");


    }

    /**
     * With an empty list the grid is hidden and a toast is shown instead of an empty grid.
     */
    private void setDataAdapter() {
        if (LiveTvList_list.size() > 0) {
            LiveTvList_list_Adapter = new LiveTvChListAdapter(LiveTvInfoActivity.this, LiveTvList_list);
            recyclerViewLiveTvList.setVisibility(View.VISIBLE);
            recyclerViewLiveTvList.setAdapter(LiveTvList_list_Adapter);

        } else {
            recyclerViewLiveTvList.setVisibility(View.GONE);
            Toast.makeText(LiveTvInfoActivity.this, "Oops! Nothing found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both ad calls are made before the player starts, all in this one call. No code here waits
     * for an ad to close before startActivity runs.
     */
    private void playvideo(View view) {

        // show the configured rewarded video ad
        String videoAdsPage = ads_controller.getLiveTvPageVideoAdsShow();
        // A provider name with no case here shows no rewarded ad.
        switch (videoAdsPage) {
            case "Admob":
                Constant.showRewardedAdmobAds(activity);
                break;
            case "Facebook":
                Constant.showRewardedFacebookAds(activity);
                break;
            case "Vungle":
                Constant.showRewardedVungleAds(activity);
                break;
            case "Startapp":
                Constant.StartappRewardedVideo(activity);
                break;
            case "UnityAds":
                Constant.ShowUnityAds(activity);
                break;
            case "Applovin":
                Constant.ApplovinShowAds(activity);
                break;
            case "AdColony":
                Constant.ShowAdcolonyAds(activity);
                break;
            default:
                break;
        }

        // show the configured interstitial ad
        String livetvPlayShow = ads_controller.getClickPlayLiveTvShowInterstitialAds();
        switch (livetvPlayShow) {
            case "Admob":
                Constant.ShowAdmobInterstitialAds();
                break;
            case "Facebook":
                Constant.ShowFacebookInterstitialAds();
                break;
            case "Vungle":
                // This case loads and plays the interstitial in one step, unlike the other
                // providers, which were loaded in onCreate.
                Constant.loadAdVungle(activity);
                Constant.playVungleAdInterstitial();
                break;
            case "Startapp":
                Constant.startAppInterstitialShow();
                break;
            case "IronSource":
                Constant.IronSourceInterstitialShow();
                break;
            default:
                break;
        }



        // Only "m3u8" and "youtube" start a player. Any other type leaves this screen open once
        // the ads have been requested.
        switch (channel_type){
            case "m3u8":
                Intent intent = new Intent(LiveTvInfoActivity.this, LiveTvPlayActivity.class);

                // The extra keys must match the ones LiveTvPlayActivity reads.
                intent.putExtra("channel_id", channel_id);
                intent.putExtra("channel_name", channel_name);
                intent.putExtra("channel_Image", channel_Image);
                intent.putExtra("channel_Url", channel_Url);

                startActivity(intent);
                break;
            case "youtube":
                Intent in = new Intent(LiveTvInfoActivity.this, PlayerYTActivity.class);
                // The youtube case hands channel_Url to PlayerYTActivity under the key "id".
                in.putExtra("id", channel_Url);
                startActivity(in);
                break;
        }
    }


    public static String extractFilename(String path) {
        // Returns the last path segment, accepting / or \ as separators and ignoring one leading
        // or trailing separator. For example "a/b/c.png" gives "c.png" and "/dir/file/" gives
        // "file". An empty path has no match and returns null.
        Matcher m = Pattern.compile("^[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$").matcher(path);
        // A lone "/" returns "/" itself. The leading separator is optional, and the captured group
        // must take at least one character. The pattern is compiled again on every call.
        return m.find() ? m.group(1) : null;
    }

    /**
     * super.onBackPressed already finishes the screen. The ad choices from playvideo then run,
     * with this closing activity passed to the helpers.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        String videoAdsPage = ads_controller.getLiveTvPageVideoAdsShow();
        switch (videoAdsPage) {
            case "Admob":
                Constant.showRewardedAdmobAds(activity);
                break;
            case "Facebook":
                Constant.showRewardedFacebookAds(activity);
                break;
            case "Vungle":
                Constant.showRewardedVungleAds(activity);
                break;
            case "Startapp":
                Constant.StartappRewardedVideo(activity);
                break;
            case "UnityAds":
                Constant.ShowUnityAds(activity);
                break;
            case "Applovin":
                Constant.ApplovinShowAds(activity);
                break;
            case "AdColony":
                Constant.ShowAdcolonyAds(activity);
                break;
            default:
                break;
        }

        // show the configured interstitial ad
        String livetvPlayShow = ads_controller.getClickPlayLiveTvShowInterstitialAds();
        switch (livetvPlayShow) {
            case "Admob":
                Constant.ShowAdmobInterstitialAds();
                break;
            case "Facebook":
                Constant.ShowFacebookInterstitialAds();
                break;
            case "Vungle":
                Constant.loadAdVungle(activity);
                Constant.playVungleAdInterstitial();
                break;
            case "Startapp":
                Constant.startAppInterstitialShow();
                break;
            case "IronSource":
                Constant.IronSourceInterstitialShow();
                break;
            default:
                break;
        }


    }

    /**
     * Drops the previous ad, builds a new one for the reward unit id, and attaches a fresh load
     * callback before loading. It is called from onCreate and after each ad closes, so a single ad
     * is kept loading for the next show.
     */
    public void LoadRewardedVideoAdmob() {
        if(rewarded_ad != null) {
            try {
                rewarded_ad = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        rewarded_ad = new RewardedAd(activity, getResources().getString(R.string.admob_reward_id));
        AttachRewardedCallBack();
        rewarded_ad.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * The callback handles only a successful load. After a failed load, a waiting show
     * (isShowRewarded false) keeps waiting until a later load succeeds.
     */
    public void AttachRewardedCallBack() {
        if(adLoadCallback != null) {
            adLoadCallback = null;
        }
        adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // For example, if a show finds no ad, isShowRewarded becomes false. When the load
                // completes, this branch calls showVideoAdsSectionRewardedAds again, which now
                // shows the ad and sets the flag back to true.
                if (!isShowRewarded) {
                    showVideoAdsSectionRewardedAds();
                }
            }
        };
    }

    /**
     * Shows a loading dialog first, which is dismissed only when the ad actually opens.
     */
    public void showVideoAdsSectionRewardedAds() {
        dialogAdmobVideoAds = new Dialog(activity);
        dialogAdmobVideoAds.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAdmobVideoAds.setContentView(R.layout.loading_dialog);
        dialogAdmobVideoAds.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogAdmobVideoAds.show();

        // When no ad has loaded yet, the show is deferred to onRewardedAdLoaded through
        // isShowRewarded.
        if (rewarded_ad != null && rewarded_ad.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    dialogAdmobVideoAds.dismiss();
                }

                @Override
                public void onRewardedAdClosed() {
                    // Starts the next load as soon as an ad closes. isShowRewarded is already
                    // true, so this reload does not show an ad by itself.
                    LoadRewardedVideoAdmob();
                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {

                }
            };
            rewarded_ad.show(activity, adCallback);
            // Cleared only after show has been called, so a load that finishes later does not
            // trigger a second show.
            isShowRewarded = true;
        } else {
            isShowRewarded = false;
            Constant.showToastMessage(activity,"");
        }
    }
}
