/*
 * Wraps one TBVivaReward rewarded-video ad behind the AdInstanceBase lifecycle, shared through a
 * single lazily created instance. onCreate stores the Activity and, through initSdk and prepare,
 * builds the reward object keyed by the device's ANDROID_ID and starts the first load. Listener
 * callbacks track whether an ad is loaded and whether a reward arrived. Closing an ad reports
 * completion only if rewarded, then loads the next one.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.ixvotec.util.DataConfigUtil;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.models.AdInfo;
import com.renberix.sdk.reward.TBVivaReward;
import com.renberix.sdk.reward.TBVivaRewardInfo;
import com.renberix.sdk.reward.TBVivaRewardListener;
import com.renberix.sdk.reward.TBVivaRewardRequest;

import java.util.HashMap;

public class VivoRewardAd extends AdInstanceBase {
	private Activity activity;
	public int index = 0;
	private AdListener listener;
	private boolean rewarded = false;
	private TBVivaReward vivoReward;
	/**
	 * Created on the first getInstance call through double-checked locking.
	 */
	private static VivoRewardAd instance = null;
	/**
	 * Set by the load-success callback and cleared on close. isVivoCanshow requires it together
	 * with isReady.
	 */
	private boolean adLoaded = false;

	public static VivoRewardAd getInstance() {
		if (instance == null) {
			synchronized (VivoRewardAd.class) {
				if (instance == null) {
					instance = new VivoRewardAd();
				}
			}
		}
		return instance;
	}

	public void InitVivoAd() {
		TBVivaRewardRequest rewardRequest = new TBVivaRewardRequest("YOUR_PLACEMENT_ID", getDeviceId(), null);
		// Uses the activity stored by onCreate, so onCreate must run before prepare.
		vivoReward = new TBVivaReward(activity, rewardRequest);
		vivoReward.setRewardedAdListener(new TBVivaRewardListener() {
			@Override
			public void onVideoAdLoadSuccess(String s) {
				adLoaded = true;
				System.out.println("成功加载了=====");
				Log.d("VivoVideoAd","成功加载了=====");
			}

			@Override
			public void onVideoAdLoadError(TBVivaError tbVivaError, String s) {
				Log.d("VivoVideoAd","tbVivaError====="+tbVivaError.getErrorCode()+"==msg=="+tbVivaError.getMessage()+"======s"+s);
			}

			@Override
			public void onVideoAdPlayStart(AdInfo adInfo) {
				if (listener != null) {
					listener.onVideoStarted();
				}
			}

			@Override
			public void onVideoAdPlayEnd(AdInfo adInfo) {

			}

			@Override
			public void onVideoAdClosed(AdInfo adInfo) {
				// Completion is reported at close rather than in onVideoRewarded, so the listener
				// hears it only after the ad is dismissed. The flag is then cleared so the next ad
				// starts unrewarded.
				if (rewarded) {
					if (listener != null) {
						listener.onVideoCompleted();
					}
					rewarded = false;
				}
				adLoaded = false;
				// Starts the next load so another ad can be ready for the following show.
				vivoReward.loadAd();
			}

			@Override
			public void onVideoAdPlayError(TBVivaError tbVivaError, String s) {

			}

			@Override
			public void onVideoAdClicked(AdInfo adInfo) {

			}

			@Override
			public void onVideoRewarded(AdInfo adInfo, TBVivaRewardInfo tbVivaRewardInfo) {
				// 在该回调中进行奖励发放
				rewarded = true;
			}
		});
		vivoReward.loadAd();
	}
	@Override
	public boolean canShow() {
		return  isVivoCanshow();
	}

	public String getDeviceId() {
		return Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public void initSdk(Activity activity) {
		showLog("initSdk");
		prepare();
	}

	public boolean isVivoCanshow() {
		// Polling canShow before a load succeeds requests another load each time. This call still
		// returns false until the success callback sets adLoaded.
		if(!adLoaded) {
			vivoReward.loadAd();
		}
		if(adLoaded) {
			Log.d("VivoVideoAd", "isLoad=========901");
		}
		Log.d("VivoVideoAd","成功加载了====="+vivoReward.isReady());
		return vivoReward.isReady() && adLoaded;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onCreate(Activity activity) {
		this.activity = activity;
		initSdk(activity);
	}

	@Override
	public void onPaused(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void prepare() {
		InitVivoAd();
	}

	@Override
	public void setListener(AdListener adListener) {
		listener = adListener;
	}

	@Override
	public boolean show(Activity activity) {
		boolean canShow = canShow();
		if (canShow) {
			// Posts to the activity stored in onCreate, not the one passed in.
			this.activity.runOnUiThread(new Runnable() {
				public void run() {
					showLog("show videoAd");
					showVivoAd();
				}
			});

		}
		// Reports readiness only, because the actual display runs later on the UI thread.
		return canShow;
	}

	@Override
	public void showLog(String content) {
		if (DataConfigUtil.isLogOpen()) {
			Log.d("vivo_RV_AD", content);
		}
	}

	public boolean showVivoAd() {
		Log.d("VivoVideoAd", "into show");
		if(vivoReward.isReady()) {
			HashMap<String, String> extras = new HashMap<>();
			vivoReward.show(activity, extras);
		}
		// Returns true even when isReady is false and nothing is shown.
		return true;
	}
}
