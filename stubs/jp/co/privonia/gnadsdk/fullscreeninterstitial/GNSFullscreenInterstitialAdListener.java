/*
 * Stand-in for the GNAdSDK (no registry serves it): the events of a GNSFullscreenInterstitialAd.
 */
package jp.co.privonia.gnadsdk.fullscreeninterstitial;

import jp.co.privonia.gnadsdk.common.GNSException;

public interface GNSFullscreenInterstitialAdListener {

	void fullscreenInterstitialAdDidReceiveAd();

	void didFailToLoadWithError(GNSException error);

	void fullscreenInterstitialAdWillPresentScreen(String zoneId);

	void fullscreenInterstitialAdDidClose(String zoneId);
}
