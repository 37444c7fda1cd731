/*
 * Adds nothing to GNAdView: the constructor passes context, size and touch type straight through,
 * giving the adapter's banner its own type, which the banner test checks with instanceof.
 */
package jp.co.privonia.gnadgooglebannermediationadapter;

import android.content.Context;

import jp.co.privonia.gnadsdk.banner.GNAdSize;
import jp.co.privonia.gnadsdk.banner.GNAdView;
import jp.co.privonia.gnadsdk.banner.GNTouchType;

/**
 * The GNAdView that GNAdGoogleBannerMediationAdapter hands to AdMob as the banner.
 */
public class GNAdGoogleBannerMediationView extends GNAdView {

	public GNAdGoogleBannerMediationView(Context context, GNAdSize adSize, GNTouchType touchType) {
		super(context, adSize, touchType);
	}
}
