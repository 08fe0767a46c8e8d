/*
 * Runs a timed web game and credits its reward when the countdown ends. onCreate reads the game
 * URL, reward, play time and ad choice from the launching intent, loads the URL in a WebView and
 * starts two tasks on one shared Timer: one copies page-load progress into a bar every 100 ms, the
 * other counts the play time down once a second. When the displayed count reaches 0, the reward is
 * added, the stored point total is posted to the server with Volley, and a rewarded ad from the
 * network named by ads_show_type is shown. A back press before that point asks the player to
 * confirm leaving without the reward.
 */
package com.telrevo.tv.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.makeramen.roundedimageview.RoundedImageView;
import com.telrevo.tv.AppConfig;
import com.telrevo.tv.R;
import com.telrevo.tv.util.Ads_Controller;
import com.telrevo.tv.util.AppSettings_Controller;
import com.telrevo.tv.util.Constant;
import com.telrevo.tv.util.CustomVolleyJsonRequest;
import com.telrevo.tv.util.SomeEarn_Controller;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GamePlayActivity extends AppCompatActivity {
	
	private static final String TAG = "MainActivity";
	
	/**
	 * One Timer runs both the page-progress task and the countdown task, so cancelling it in
	 * onDestroy stops both.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear1;
	private TextView textview2;
	private ProgressBar progressbar1;
	private WebView webview1;
	private TextView textview1;
	
	/**
	 * Seconds left to play, parsed from game_playtime and decremented once per countdown tick.
	 */
	private double count =  0;
	private AlertDialog.Builder str;
	
	/**
	 * All four values come from the launching intent's extras; game_reward must parse as an int
	 * and game_playtime as a number, or a NumberFormatException is thrown.
	 */
	private String game_url, game_reward, game_playtime,ads_show_type;
	private Toolbar toolbar;
	/**
	 * timer is the once-a-second countdown; web is the progress poller, replaced each time a page
	 * starts loading.
	 */
	private TimerTask timer,web;
	private AppSettings_Controller appSettings_controller;
	private SomeEarn_Controller someEarn_controller;
	
	private LinearLayout adLayout,adLayoutM;
	private TextView points_text,CompleteSurvey_count_textView, points_textView;
	private String random_points,GamePoint;
	private Dialog dialog, dialogAdmobVideoAds;
	private Ads_Controller ads_controller;
	boolean first_time = true;
	boolean CompleteSurvey_first = true;
	private int CompleteSurvey_count = 1;
	public int poiints = 0;
	public boolean rewardShow = true, interstitialShow = true;
	public boolean isShowRewarded = true, isShowfacebookRewarded = true;
	public RewardedAd rewarded_ad;
	public RewardedAdLoadCallback adLoadCallback;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.activity_game_play);

		ads_controller = new Ads_Controller(this);
		appSettings_controller = new AppSettings_Controller(this);
		getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.newColor1));
		someEarn_controller = new SomeEarn_Controller(this);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		
		// initialize controls
		ImageView back = findViewById(R.id.imageview1);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Find Layout & View
		activity = GamePlayActivity.this;
		ExitDialog = findViewById(R.id.ExitDialog);
		DialogTitle = findViewById(R.id.DialogTitle);
		DialogSubtitle = findViewById(R.id.DialogSubtitle);

		DialogCancel_btn = findViewById(R.id.DialogCancel_btn);
		DialogAdd_btn = findViewById(R.id.DialogAdd_btn);
		DialogImage = findViewById(R.id.DialogImage);



		// The loading dialog stays up until the first onPageStarted dismisses it, or until a back
		// press.
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.loading_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();

		MobileAds.initialize(GamePlayActivity.this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				Log.e("TAG", "onInitializationComplete: Initialize Successfully...");
			}
		});

		LoadRewardedVideoAdmob();

		Intent getData = getIntent();
		Bundle bundle = getData.getExtras();
		game_url = bundle.getString("game_url");
		game_reward = bundle.getString("game_reward");
		game_playtime = bundle.getString("game_playtime");
		ads_show_type = bundle.getString("ads_show_type");
		
		// initialize variables
		textview2 = findViewById(R.id.textview2);
		textview1 = findViewById(R.id.textview1);
		progressbar1 = findViewById(R.id.progressbar1);
		CompleteSurvey_count_textView = findViewById(R.id.limit_text);
		textview2.setText(game_playtime);
		GamePoint = game_reward;

		webview1 =  findViewById(R.id.webview1);
		webview1.getSettings().setJavaScriptEnabled(true);
		webview1.getSettings().setSupportZoom(true);

		// Interstitial and rewarded ads are preloaded only when a network is available; a network
		// name that no case matches preloads no interstitial.
		if (Constant.isNetworkAvailable(activity)){
			switch (ads_controller.getGamePlayPageShowInterstitialAds()){
				case "Admob" : {

					Constant.LoadAdmobInterstitialAd();
					break;
				}
				case "Facebook" : {
					Constant.LoadFacebookInterstitialAd();
					break;
				}
				case "Vungle" : {
					Constant.initVungleInterstitial();
					Constant.loadVungleAdInterstitial();
					break;
				}
				case "Startapp" : {
					Constant.LoadStartAppInterstitial(activity);
					break;
				}
				case "IronSource" : {
					Constant.IronSourceInterstitialInt(activity);
					break;
				}
			}
			Constant.loadRewardedVideo(activity);
		}
		else{
			Constant.showInternetErrorDialog(activity,getResources().getString(R.string.internet_connection_of_text));
		}
		// These three ad initializers run whether or not the network check passed.
		Constant.initVungle(activity);
		Constant.initRewardedAdAdColony(activity);
		Constant.IntUnityAds(activity);

		webview1.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
					progressbar1.setVisibility(View.VISIBLE);
					// Any earlier progress task is cancelled first, so redirects or new pages do
					// not leave several pollers writing to the same bar.
					dialog.dismiss();
					if (web != null) web.cancel();
					web = new TimerTask() {
					@Override
					public void run() {
					  // TimerTask runs on the Timer's background thread, so the view update is
					  // posted to the UI thread.
					  runOnUiThread(new Runnable() {
					   @Override
					   public void run() {
						 progressbar1.setProgress(webview1.getProgress());
					   }
					  });
					 }
					};
					// Polls every 100 ms after a 100 ms delay until onPageFinished cancels this
					// task.
					_timer.scheduleAtFixedRate(web, 100, 100);
					super.onPageStarted(view, url, favicon);
				}
			@Override
			public void onPageFinished(WebView view, String url) {
					progressbar1.setVisibility(View.GONE);
					web.cancel();
					super.onPageFinished(view, url);
				}
			});
		
		webview1.setVerticalScrollBarEnabled(false);
		// Cached content is used when present, even if expired, and the network is used only on a
		// cache miss.
		webview1.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webview1.loadUrl(this.game_url);
		
		// assign timer and counting
		count = Double.parseDouble(textview2.getText().toString());
		// Each tick decrements count and shows it truncated to a whole number, then tests the
		// shown text rather than count. For example, a play time of "2.5" shows "1" after one
		// second and "0" after two, which completes the game.
		timer = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						--count;
						textview2.setText(String.valueOf((long)count));
						if ((Double.parseDouble(textview2.getText().toString()) == 0)) {
							// Cancelling here stops further ticks, so the reward and the ad are
							// triggered once per countdown.
							timer.cancel();
							textview1.setText(R.string.play_complete);
							textview2.setVisibility(View.INVISIBLE);

							// Runs before the ad is shown, so the points are credited whether or
							// not the ad plays.
							updatePlayerPoints();

							// A value of ads_show_type that matches no case shows no ad, but the
							// points are still credited.
							switch (ads_show_type) {
								case "Admob" : {
									Constant.showRewardedAdmobAds(activity);
									break;
								}

								case "Facebook":{
									Constant.showRewardedFacebookAds(activity);
									break;
								}
								case "Vungle":{
									Constant.showRewardedVungleAds(activity);
									break;
								}
								case "UnityAds" : {
									Constant.ShowUnityAds(activity);
									break;
								}
								case "AdColony" : {
									Constant.ShowAdcolonyAds(activity);
									break;
								}
								case "Startapp" : {
									Constant.StartappRewardedVideo(activity);
									break;
								}
								case "Applovin" :{
									Constant.ApplovinShowAds(activity);
									break;
								}
							}
						}

					}
				});
			}
		};
		// The first tick comes one second after onCreate, so a play time of 30 reaches 0 after
		// about 30 seconds.
		_timer.scheduleAtFixedRate(timer, 1000, 1000);
		if (ads_controller.getBannerAdsControl().equals("Admob")) {
			adLayoutM = findViewById(R.id.ad_view);
			loadBannerAdmob();
		}
	}

	private void loadBannerAdmob() {
		// The banner is attached to adLayoutM only after it loads, so the layout stays empty if
		// loading fails.
		final AdView adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.admob_banner_id));
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adLayoutM.addView(adView);
			}
		});
		final AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);
	}

	// Play Game Performance
	public void updatePlayerPoints() {
		// addPoints runs first, so the "user_points" value read in updateProfilePoint is read
		// after it.
		Constant.addPoints(activity, Integer.parseInt(GamePoint), 0);
		updateProfilePoint();
	}

	/**
	 * Posts the saved user id, email and point total to the profile endpoint. A successful
	 * response is only logged; timeouts and lost connections show a slow-connection toast, and
	 * other errors are only logged.
	 */
	private void updateProfilePoint() {
		final String id = Constant.getString(activity, "user_id");

		Map<String, String> map = new HashMap<>();
		map.put("update_profile", "any");
		map.put("email", Constant.getString(activity, "user_email"));
		map.put("points", Constant.getString(activity, "user_points"));
		map.put("user_id", id);

		Log.e("TAG", "updateProfile: " + map );
		CustomVolleyJsonRequest jsonObjectRequest = new CustomVolleyJsonRequest(Request.Method.POST, "https://api.rewards.example/api/update_profile", map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("TAG", response.toString());
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				VolleyLog.d("TAG", "Error: " + error.getMessage());
				if (error instanceof TimeoutError || error instanceof NoConnectionError) {
					Constant.showToastMessage(activity, getResources().getString(R.string.internet_connection_slow));
				}
			}
		});

		// Each attempt waits up to 20 seconds, with Volley's default retry count and backoff
		// multiplier.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppConfig.getInstance().addToRequestQueue(jsonObjectRequest, "json_login_req");
	}

	GamePlayActivity activity;
	RelativeLayout ExitDialog;
	TextView DialogTitle, DialogSubtitle;
	RoundedImageView DialogImage;
	AppCompatButton DialogCancel_btn, DialogAdd_btn;


	/**
	 * Builds a new rewarded ad for the configured unit id and starts loading it.
	 * AttachRewardedCallBack must run before loadAd, because loadAd is passed the adLoadCallback
	 * field that it sets.
	 */
	public void LoadRewardedVideoAdmob() {
		if (rewarded_ad != null){
			try {
				rewarded_ad = null;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		rewarded_ad = new RewardedAd(activity, getResources().getString(R.string.admob_reward_id));
		AttachRewardedCallBack();

		AdRequest request = new AdRequest.Builder().build();
		rewarded_ad.loadAd(request, adLoadCallback);

	}

	public void AttachRewardedCallBack() {

		if (adLoadCallback != null) {
			adLoadCallback = null;
		}
		adLoadCallback = new RewardedAdLoadCallback() {
			@Override
			public void onRewardedAdLoaded() {
				// isShowRewarded starts true, so a load does not open an ad by itself. It is false
				// only after a show attempt found no loaded ad, and then the ad is shown as soon
				// as it arrives.
				if (!isShowRewarded) {
					showVideoAdsSectionRewardedAds();
				}
				// Ad successfully loaded.
			}

		};
	}

	/**
	 * Called from the load callback. If the ad is loaded, it is shown with callbacks that dismiss
	 * the loading dialog when it opens and load a fresh ad when it closes. Otherwise the flag is
	 * cleared, so the next completed load shows the ad.
	 */
	public void showVideoAdsSectionRewardedAds() {
		dialogAdmobVideoAds = new Dialog(activity);
		dialogAdmobVideoAds.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogAdmobVideoAds.setContentView(R.layout.loading_dialog);
		dialogAdmobVideoAds.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogAdmobVideoAds.show();
		if (rewarded_ad != null && rewarded_ad.isLoaded()) {
			RewardedAdCallback adCallback = new RewardedAdCallback() {
				@Override
				public void onRewardedAdOpened() {
					dialogAdmobVideoAds.dismiss();
				}

				@Override
				public void onRewardedAdClosed() {
					// Load the next rewarded ad.
					LoadRewardedVideoAdmob();
				}

				@Override
				public void onUserEarnedReward(@NonNull RewardItem reward) {
					// User earned reward.

				}

			};
			rewarded_ad.show(activity, adCallback);
			isShowRewarded = true;
		} else {
			isShowRewarded = false;
			Constant.showToastMessage(activity, "");
		}

	}

	@Override
	public void onBackPressed() {
		dialog.dismiss();
		// The shown countdown text decides the branch: "0" means play has finished, so the page
		// closes and a rewarded ad is shown.
		double count =  Double.parseDouble(textview2.getText().toString());
		if((count == 0)) {
			finish();
			switch (ads_show_type) {
				case "Admob" : {
					Constant.showRewardedAdmobAds(activity);
					break;
				}

				case "Facebook":{
					Constant.showRewardedFacebookAds(activity);
					break;
				}
				case "Vungle":{
					Constant.showRewardedVungleAds(activity);
					break;
				}
				case "UnityAds" : {
					Constant.ShowUnityAds(activity);
					break;
				}
				case "AdColony" : {
					Constant.ShowAdcolonyAds(activity);
					break;
				}
				case "Startapp" : {
					Constant.StartappRewardedVideo(activity);
					break;
				}
				case "Applovin" :{
					Constant.ApplovinShowAds(activity);
					break;
				}
			}
		} else {

			// Before the countdown ends, an in-layout confirmation panel appears. OK stops the
			// countdown and closes the page without reaching the reward step; the other button
			// only hides the panel, and the timer keeps running.
			ExitDialog.setVisibility(View.VISIBLE);
			DialogImage.setImageResource(R.drawable.ic_warning);
			DialogTitle.setText("If you close this page. You missed your reward.");
			DialogAdd_btn.setText("OK");
			DialogAdd_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					timer.cancel();
					finish();
				}
			});
			DialogCancel_btn.setVisibility(View.VISIBLE);
			DialogCancel_btn.setText("Opss! No");
			DialogCancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ExitDialog.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Timer.cancel discards every task still scheduled on it, so neither poller touches views
		// after the activity is destroyed.
		_timer.cancel();
		super.onDestroy();
	}
}
