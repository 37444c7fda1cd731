/*
 * Bridges a custom banner event from the Google Mobile Ads mediation layer to the banner SDK.
 * requestBannerAd checks the server parameter and the requested size, then picks a standard size
 * with findBestSize, which filters candidates through isSizeAppropriate. It then builds a banner
 * view, connects the view's events to the mediation listener and starts the ad loop. The view is
 * kept in a field so onDestroy can stop and clear it later. The field stays null if a request
 * fails its checks or never happens.
 */
package jp.co.privonia.gnadgooglebannermediationadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import jp.co.privonia.gnadsdk.banner.GNAdEventListener;
import jp.co.privonia.gnadsdk.banner.GNAdSize;
import jp.co.privonia.gnadsdk.banner.GNAdView;
import jp.co.privonia.gnadsdk.banner.GNTouchType;
import jp.co.privonia.gnadsdk.common.GNAdLogger;

public class GNAdGoogleBannerMediationAdapter
		implements CustomEventBanner {

	/**
	 * Created once per request. It is null until a request passes every check, which is why
	 * onDestroy tests it first.
	 */
	private GNAdGoogleBannerMediationView bannerView;
	private GNAdLogger logger;

	@SuppressLint("LongLogTag")
	@Override
	public void requestBannerAd(Context context,
			final CustomEventBannerListener listener, String serverParameter,
			AdSize size, MediationAdRequest mediationAdRequest,
			Bundle mediationExtras) {

		logger = GNAdLogger.getInstance();
		logger.setManifestMetaData(context);

		//パラメータが空の場合はエラーにする。
		if (serverParameter == null || serverParameter.length() == 0) {
			logger.e("GNAdGoogleBannerMediationAdapter-8.5.1.0", "requestBannerAd :  Mediation Parameter AppId is empty.");
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			return;
		}

		// Only the text before the first comma is used as the app id, so "123,abc" gives "123". A
		// parameter made only of commas splits to an empty array, which leaves the id empty so the
		// number check below rejects it.
		String[] splitedArray = serverParameter.split(",");
		String appid = "";
		if(splitedArray.length > 0) {
			appid = splitedArray[0];
		}

		try {
			// The parsed value is discarded. This call only rejects ids that are not decimal
			// integers within int range, and the id is passed on as the original string.
			Integer.parseInt(appid);
		} catch (NumberFormatException e) {
			logger.e("GNAdGoogleBannerMediationAdapter-8.5.1.0", "requestBannerAd :  Mediation Parameter AppId is not number:"+appid);
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			return;
		}

		if(size != null) {
			logger.i("GNAdGoogleBannerMediationAdapter-8.5.1.0", "requestBannerAd :  AdSize="+ size.toString() + " AppId="+appid+" start.");
		}

		if(size.getWidth() < 0 || size.getHeight() < 0) {
			logger.e("GNAdGoogleBannerMediationAdapter-8.5.1.0", "requestBannerAd :  Invalid GNAdSize.");
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			return;
		}

		// A null result means no standard size is within tolerance of the requested one, so the
		// request fails before any view is built.
		AdSize bestAdSize = findBestSize(size);
		if(bestAdSize == null) {
			logger.e("GNAdGoogleBannerMediationAdapter-8.5.1.0", "requestBannerAd :  Can not find best size for AdSize.");
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			return;
		}
		logger.i("GNAdGoogleBannerMediationAdapter-8.5.1.0", "requestBannerAd : bestAdSize:"+bestAdSize.getWidth()+"x"+bestAdSize.getHeight());

		// The view is built at the chosen standard size, not at the size that was requested.
		bannerView = new GNAdGoogleBannerMediationView(context, GNAdSize.fromValue(bestAdSize.getWidth(), bestAdSize.getHeight()), GNTouchType.TAP);

		bannerView.setAppId(appid);

		// Admobから渡ってきたパラメータを元に広告を取得する。
		bannerView.setListener(new GNAdEventListener() {

	        @Override public void onReceiveAd(GNAdView ad) {
				// The loop is stopped when the first ad arrives, and that same view is then handed
				// to the listener as the loaded banner.
				bannerView.stopAdLoop();
	            logger.i("GNAdGoogleBannerMediationAdapter-8.5.1.0", "onReceiveAd :  Received Ad.");

	            //onAdLoadedでGNBannerViewをAdmobに返却する。
				listener.onAdLoaded(bannerView);
				return;
	        }

	        @Override public void onFaildToReceiveAd(GNAdView ad) {
	            logger.i("GNAdGoogleBannerMediationAdapter-8.5.1.0", "onFaildToReceiveAd :  Failed to receive Ad.");

	            //失敗した場合もAdmobに返す
				listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
	            return;
	        }

	        @Override public void onStartInternalBrowser(GNAdView ad) {
	            logger.i("GNAdGoogleBannerMediationAdapter-8.5.1.0", "onStartInternalBrowser :  InternalBrowser Startup for Ad clicked.");
				// Opening the in-app browser is reported as a click followed by an open. Its later
				// termination is reported as a close, which pairs with this open.
				listener.onAdClicked();
	            listener.onAdOpened();
	        }


	        @Override public void onTerminateInternalBrowser(GNAdView ad) {
	            logger.i("GNAdGoogleBannerMediationAdapter-8.5.1.0", "onTerminateInternalBrowser :  InternalBrowser Terminate.");
	            listener.onAdClosed();
	        }

	        @Override public boolean onShouldStartInternalBrowserWithClick(String url) {
	            return false;
	        }

	        @Override public void onStartExternalBrowser(GNAdView ad) {
	            logger.i("GNAdGoogleBannerMediationAdapter-8.5.1.0", "onStartExternalBrowser :  ExternalBrowser Startup for Ad clicked.");
				// An external browser is reported as a click followed by leaving the application,
				// with no matching close.
				listener.onAdClicked();
	            listener.onAdLeftApplication();
	        }
	    });

		// Loading starts only after the listener is set, so the first result reaches it.
		bannerView.startAdLoop();

	}

	@Override
	public void onDestroy() {
		if(bannerView != null) {
			bannerView.stopAdLoop();
			bannerView.clearAdView();
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	/**
	 * AdSizeから最適なバナーサイズを決定する
	 */
	public AdSize findBestSize(AdSize baseSize) {
		// Keeps the candidate whose area is closest to the requested area. The score is the
		// smaller of the two area ratios, so 1 means equal area. Because the comparison is strict,
		// a tie keeps the earlier candidate.
		AdSize bestFit = null;
		float bestFitScore = 0;
		AdSize[] potentials = new AdSize[] {
				AdSize.BANNER,
				AdSize.FULL_BANNER,
				AdSize.LARGE_BANNER,
				AdSize.LEADERBOARD,
				AdSize.MEDIUM_RECTANGLE,
				AdSize.WIDE_SKYSCRAPER
		};
		int adWidth = baseSize.getWidth();
		int adHeight = baseSize.getHeight();
		for (AdSize potential : potentials) {
			int w = potential.getWidth();
			int h = potential.getHeight();
			if (!isSizeAppropriate(baseSize, w, h)) {
				continue;
			}
			// Example: a request of 300x240 lets only 300x250 through the check. Its ratio is
			// 75000/72000, about 1.04, which is inverted to about 0.96.
			float areaRatio = (w * h / (float) (adWidth * adHeight));
			if (areaRatio > 1) {
				areaRatio = 1 / areaRatio;
			}
			if (areaRatio > bestFitScore) {
				bestFitScore = areaRatio;
				bestFit = potential;
			}
		}
		// Null when no candidate passed the check, including when the requested width or height is
		// zero, since no positive size fits.
		return bestFit;
	}

	/**
	 * 選択しようとしているサイズが使用可能かどうかを判断する。
	 */
	public boolean isSizeAppropriate(AdSize baseSize, int w, int h) {
		int adWidth = baseSize.getWidth();
		int adHeight = baseSize.getHeight();
		// Accepts a candidate whose width and height each lie between 0.8 and 1.25 times the
		// requested value. Because 0.8 is 1/1.25, the band is symmetric in ratio; for example, a
		// width of 320 allows 256 to 400.
		return ((w <= 1.25f * adWidth) && (w >= .8f * adWidth) && (h <= 1.25f * adHeight) && (h >= .8f * adHeight));
	}

}
