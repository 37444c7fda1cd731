/*
 * Adapts a full-screen interstitial SDK ad to the Google Mobile Ads custom event interstitial
 * interface. requestInterstitialAd stores the mediation listener, creates the ad for the zone id
 * given as the server parameter and starts loading. The shared fullscreenAdListener turns SDK
 * load, failure, open and close callbacks into calls on that stored listener. showInterstitial
 * displays the ad only once it reports that it can be shown. The lifecycle methods forward to the
 * ad once it exists.
 */
package jp.co.privonia.gnadgooglefullscreeninterstitialmediationadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.fullscreeninterstitial.GNSFullscreenInterstitialAd;
import jp.co.privonia.gnadsdk.fullscreeninterstitial.GNSFullscreenInterstitialAdListener;

public class GNAdGoogleFullscreenInterstitialMediationAdapter
		implements CustomEventInterstitial {

	private String tag = "GNAdGoogleFullscreenInterstitialMediationAdapter";
	private GNSFullscreenInterstitialAd fullscreenAd;
	private String zoneId;
	private GNAdLogger logger = GNAdLogger.getInstance();

	/**
	 * Set at the start of each request. The SDK callbacks read this field, so they rely on a
	 * request having run first.
	 */
	private CustomEventInterstitialListener interstitialListener;

	private GNSFullscreenInterstitialAdListener fullscreenAdListener = new GNSFullscreenInterstitialAdListener() {
		@Override
		public void fullscreenInterstitialAdDidReceiveAd() {
			logger.i(tag, "fullscreenInterstitialAdDidReceiveAd load success");
			interstitialListener.onAdLoaded();
		}

		@Override
		public void didFailToLoadWithError(GNSException error) {
			logger.w(tag, "didFailToLoadWithError: AdNetworkName" + error.getAdnetworkName() + " ErrorCode = " + error.getCode() + " ErrorMessage = " + error.getMessage());
			logger.e(tag, "didFailToLoadWithError Err: " + error.getCode() + " " + error.getMessage());

			// GNSExceptionのエラーコードをGoogleのエラーコードに変換する
			int errorCode = AdRequest.ERROR_CODE_INTERNAL_ERROR;
			String errorMsg = "Something happened internally for instance, an invalid response was received from the ad server";

			switch (error.getCode()) {
				case 1001:
					errorCode = AdRequest.ERROR_CODE_NETWORK_ERROR;
					errorMsg = "The ad request was unsuccessful due to network connectivit";
					break;
				case 1101:
				case 1201:
					errorCode = AdRequest.ERROR_CODE_INVALID_REQUEST;
					errorMsg = "The ad request was invalid for instance, the ad unit ID was incorrect";
					break;
				case 80011:
					errorCode = AdRequest.ERROR_CODE_NO_FILL;
					errorMsg = "The ad request was successful, but no ad was returned due to lack of ad inventory";
					break;
			}
			logger.w(tag, "didFailToLoadWithError: Google ErrorCode:" + errorCode + " ErrorMessage:" + errorMsg);
			interstitialListener.onAdFailedToLoad(errorCode);
		}


		@Override
		public void fullscreenInterstitialAdWillPresentScreen(String zoneId) {
			logger.i(tag, "fullscreenInterstitialAdWillPresentScreen: " + zoneId);
			interstitialListener.onAdOpened();
		}

		@Override
		public void fullscreenInterstitialAdDidClose(String zoneId) {
			logger.i(tag, "fullscreenInterstitialAdDidClose: " + zoneId);
			interstitialListener.onAdClosed();
		}
	};

	public GNAdGoogleFullscreenInterstitialMediationAdapter() {
	}

	@Override
	public void requestInterstitialAd(
			Context context,
			CustomEventInterstitialListener customEventInterstitialListener,
			String serverParameter, MediationAdRequest mediationAdRequest,
			Bundle bundle) {

		// Stored before the context check so that the failure reported below can reach the
		// listener.
		interstitialListener = customEventInterstitialListener;

		if (!(context instanceof Activity)) {
			logger.e(tag, "requestInterstitialAd. Context is not activity.");
			// Sent through the same failure path. This code is not in that path's switch, so the
			// listener receives the internal-error code.
			fullscreenAdListener.didFailToLoadWithError(new GNSException(81101));
			return;
		}

		logger.setManifestMetaData(context);
		logger.i(tag, "requestInterstitialAd");

		logger.i(tag, "GNAdGoogleFullscreenInterstitialMediationAdapter version = 8.5.1.0");

		// The whole server parameter is used as the zone id, with no splitting or checking here.
		zoneId = serverParameter;

		logger.i(tag, "zoneId: " + zoneId);
		fullscreenAd = new GNSFullscreenInterstitialAd(zoneId, (Activity) context);
		fullscreenAd.setFullscreenInterstitialAdListener(fullscreenAdListener);
		// onStart is called before loadRequest. Success or failure arrives later through
		// fullscreenAdListener.
		fullscreenAd.onStart();
		fullscreenAd.loadRequest();
	}

	@Override
	public void showInterstitial() {

		// If no request created the ad, or it cannot be shown yet, nothing is displayed and the
		// listener gets no call.
		if (fullscreenAd != null && fullscreenAd.canShow()) {
			logger.i(tag, "GNSFullscreenAd show");
			fullscreenAd.show();
		} else {
			logger.i(tag, "Did not show fullscreen interstitial ad.");
		}
	}

	@Override
	public void onDestroy() {
		logger.i(tag, "onDestroy");
		// The ad is null when no request ran or when the context was not an Activity, so each
		// lifecycle method checks for that.
		if (fullscreenAd != null) {
			fullscreenAd.onDestroy();
		}
	}

	@Override
	public void onPause() {
		logger.i(tag, "onPause");
		if (fullscreenAd != null) {
			fullscreenAd.onPause();
		}
	}

	@Override
	public void onResume() {
		logger.i(tag, "onResume");
		if (fullscreenAd != null) {
			fullscreenAd.onResume();
		}
	}
}
