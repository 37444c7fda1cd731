/*
 * Exercises the banner adapter directly, outside CustomEventAdapter, against the stubbed GNAdView,
 * and records CustomEventBannerListener calls. Each request idles the main looper because the
 * view's ad loop posts its first load. Every failure must arrive as a single onAdFailedToLoad with
 * code 1 and no view.
 */
package jp.co.privonia.gnadgooglebannermediationadapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import jp.co.privonia.ListenerRecorder;
import jp.co.privonia.gnadsdk.banner.GNAdEventListener;
import jp.co.privonia.gnadsdk.banner.GNAdView;

@RunWith(RobolectricTestRunner.class)
public class GNAdGoogleBannerMediationAdapterTest {

	private final GNAdGoogleBannerMediationAdapter adapter = new GNAdGoogleBannerMediationAdapter();

	private ListenerRecorder request(String serverParameter, AdSize size) {
		ListenerRecorder recorder = new ListenerRecorder();
		adapter.requestBannerAd(getApplication(), recorder.listener(CustomEventBannerListener.class), serverParameter, size, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		return recorder;
	}

	@Test
	public void requestLoadsOneAd() {
		// A parameter with extra comma-separated fields and the nonstandard size 330x55 still
		// load.
		ListenerRecorder recorder = request("12345,678,x", new AdSize(330, 55));
		assertEquals(asList("onAdLoaded"), recorder.calls);
		assertTrue(recorder.view instanceof GNAdGoogleBannerMediationView);
		// 61 seconds covers two 30-second ticks of the stub's ad loop; the list staying at one
		// entry shows those ticks add no further callback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(asList("onAdLoaded"), recorder.calls);
	}

	@Test
	public void adEventsReachAdMob() throws Exception {
		ListenerRecorder recorder = request("12345", AdSize.BANNER);
		((ViewGroup) recorder.view).getChildAt(0).performClick();
		// The stub opens ACTION_VIEW only when onShouldStartInternalBrowserWithClick returns
		// false, so this shows the adapter declines the internal browser.
		assertEquals(Intent.ACTION_VIEW, shadowOf(getApplication()).getNextStartedActivity().getAction());
		// The stub never fires the internal-browser events itself, so the registered listener is
		// read by reflection and called directly.
		Field listener = GNAdView.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((GNAdEventListener) listener.get(recorder.view)).onStartInternalBrowser(null);
		((GNAdEventListener) listener.get(recorder.view)).onTerminateInternalBrowser(null);
		// The click yields onAdClicked and onAdLeftApplication; starting and ending the internal
		// browser yield onAdClicked, onAdOpened and onAdClosed.
		assertEquals(asList("onAdLoaded", "onAdClicked", "onAdLeftApplication", "onAdClicked", "onAdOpened", "onAdClosed"), recorder.calls);
	}

	@Test
	public void onDestroyClearsTheView() {
		// Destroying before any request must not throw.
		adapter.onDestroy();
		ListenerRecorder recorder = request("12345", AdSize.BANNER);
		adapter.onDestroy();
		// No children left means the placeholder ad view was removed.
		assertEquals(0, ((ViewGroup) recorder.view).getChildCount());
	}

	@Test
	public void invalidRequestsAndOfflineLoadsFail() {
		// Null, empty, non-numeric (app,12345) and all-empty (,,,) parameters, SMART_BANNER and a
		// 100x100 size each fail with Google's invalid-request code 1.
		assertFails(request(null, AdSize.BANNER));
		assertFails(request("", AdSize.BANNER));
		assertFails(request("app,12345", AdSize.BANNER));
		assertFails(request(",,,", AdSize.BANNER));
		assertFails(request("12345", AdSize.SMART_BANNER));
		assertFails(request("12345", new AdSize(100, 100)));
		// Without an active network the stub calls onFaildToReceiveAd, which also reaches AdMob as
		// code 1 here, unlike the interstitial's network code 2.
		shadowOf((ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFails(request("12345", AdSize.BANNER));
	}

	private static void assertFails(ListenerRecorder recorder) {
		assertEquals(asList("onAdFailedToLoad 1"), recorder.calls);
		assertNull(recorder.view);
	}

	@Test
	public void findBestSizeTakesTheClosestStandardSize() {
		// 320x60 lands on BANNER (320x50) and 400x60 on FULL_BANNER (468x60); a zero height gives
		// null.
		assertEquals(AdSize.BANNER, adapter.findBestSize(new AdSize(320, 60)));
		assertEquals(AdSize.FULL_BANNER, adapter.findBestSize(new AdSize(400, 60)));
		assertNull(adapter.findBestSize(new AdSize(320, 0)));
	}
}
