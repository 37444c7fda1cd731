/*
 * Stand-in for the GNAdSDK (no registry serves it): the events of a GNAdView.
 */
package jp.co.privonia.gnadsdk.banner;

public interface GNAdEventListener {

	void onReceiveAd(GNAdView ad);

	void onFaildToReceiveAd(GNAdView ad);

	void onStartInternalBrowser(GNAdView ad);

	void onTerminateInternalBrowser(GNAdView ad);

	boolean onShouldStartInternalBrowserWithClick(String url);

	void onStartExternalBrowser(GNAdView ad);
}
