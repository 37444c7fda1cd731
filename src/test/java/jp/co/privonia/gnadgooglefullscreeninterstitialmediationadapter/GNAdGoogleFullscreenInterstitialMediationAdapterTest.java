/*
 * Drives the interstitial adapter against the stubbed GNSFullscreenInterstitialAd with one
 * ListenerRecorder per test, so calls from repeated requests pile up in one list. The stub's
 * loadRequest posts its load, so request idles the main looper before returning.
 */
package jp.co.privonia.gnadgooglefullscreeninterstitialmediationadapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.co.privonia.ListenerRecorder;

@RunWith(RobolectricTestRunner.class)
public class GNAdGoogleFullscreenInterstitialMediationAdapterTest {

	private final GNAdGoogleFullscreenInterstitialMediationAdapter adapter = new GNAdGoogleFullscreenInterstitialMediationAdapter();
	private final ListenerRecorder recorder = new ListenerRecorder();

	private void request(Context context, String zoneId) {
		adapter.requestInterstitialAd(context, recorder.listener(CustomEventInterstitialListener.class), zoneId, null, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * setup takes the activity through create, start and resume.
	 */
	private static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void requestLoadsAnAd() {
		request(activity(), "67890");
		assertEquals(asList("onAdLoaded"), recorder.calls);
	}

	@Test
	public void showOpensAndClosesTheAd() {
		request(activity(), "67890");
		adapter.showInterstitial();
		assertEquals(asList("onAdLoaded", "onAdOpened"), recorder.calls);
		// Dismissing directly, without the Close button, still reports onAdClosed once the looper
		// delivers the dismiss listener.
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList("onAdLoaded", "onAdOpened", "onAdClosed"), recorder.calls);
	}

	@Test
	public void showFollowsTheLifecycle() {
		request(activity(), "67890");
		adapter.onPause();
		// While paused, the stub's canShow is false, so no dialog appears and no callback is
		// recorded.
		adapter.showInterstitial();
		assertNull(ShadowDialog.getLatestDialog());
		adapter.onResume();
		adapter.showInterstitial();
		// The second request loads a new ad; after onDestroy the next show does nothing, leaving
		// one dialog shown in total.
		request(activity(), "67890");
		adapter.onDestroy();
		adapter.showInterstitial();
		assertEquals(asList("onAdLoaded", "onAdOpened", "onAdLoaded"), recorder.calls);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void failuresMapToGoogleCodes() {
		// Codes in order: an Application context gives 0, the non-numeric zone (stub error 1101)
		// gives 1, and no network (stub error 1001) gives 2.
		request(getApplication(), "67890");
		request(activity(), "zone");
		Activity offline = activity();
		shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		request(offline, "67890");
		assertEquals(asList("onAdFailedToLoad 0", "onAdFailedToLoad 1", "onAdFailedToLoad 2"), recorder.calls);
	}

	@Test
	public void showBeforeTheAdIsLoadedDoesNothing() {
		adapter.showInterstitial();
		// Without idling, the posted load has not run, so this show finds nothing ready and even
		// onAdLoaded is not yet recorded.
		adapter.requestInterstitialAd(activity(), recorder.listener(CustomEventInterstitialListener.class), "67890", null, null);
		adapter.showInterstitial();
		assertEquals(asList(), recorder.calls);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
