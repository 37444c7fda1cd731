/*
 * Creates one proxy that implements both mediation listener interfaces and hands it to two
 * CustomEventAdapter instances, each with a Bundle naming our adapter class and its parameter.
 * After each request the test idles Robolectric's main looper so the posted loads finish. The
 * banner is attached, clicked and destroyed. The interstitial is shown, closed through its Close
 * button, then taken through pause, resume and destroy.
 */
package jp.co.privonia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import jp.co.privonia.gnadgooglebannermediationadapter.GNAdGoogleBannerMediationAdapter;
import jp.co.privonia.gnadgooglefullscreeninterstitialmediationadapter.GNAdGoogleFullscreenInterstitialMediationAdapter;

/**
 * Plays the Google mediation layer's part: Google's CustomEventAdapter loads each adapter by class
 * name and drives it, and the listener prints each callback. Run: mvn test -Dtest=MediationExample
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {MediationBannerListener.class, MediationInterstitialListener.class},
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Prints, for example, "MediationBannerListener.onAdLoaded"; when a
						// callback has a second argument, such as the error code of
						// onAdFailedToLoad, that argument is appended after a space.
						System.out.println(method.getDeclaringClass().getSimpleName() + "." + method.getName()
								+ (args.length > 1 ? " " + args[1] : ""));
						return null;
					}
				});

		CustomEventAdapter banner = new CustomEventAdapter();
		banner.requestBannerAd(activity, (MediationBannerListener) listener,
				parameters(GNAdGoogleBannerMediationAdapter.class, "12345"), AdSize.BANNER, null, null);
		// Runs the posted load, so the load callbacks print and the banner holds its ad view
		// before getBannerView is used.
		shadowOf(Looper.getMainLooper()).idle();
		activity.setContentView(banner.getBannerView());
		((ViewGroup) banner.getBannerView()).getChildAt(0).performClick();
		banner.onDestroy();

		CustomEventAdapter interstitial = new CustomEventAdapter();
		interstitial.requestInterstitialAd(activity, (MediationInterstitialListener) listener,
				parameters(GNAdGoogleFullscreenInterstitialMediationAdapter.class, "67890"), null, null);
		shadowOf(Looper.getMainLooper()).idle();
		interstitial.showInterstitial();
		ArrayList<View> close = new ArrayList<>();
		// Finds the Close button by its text inside the most recently shown dialog.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
		close.get(0).performClick();
		// Dialog delivers its OnDismissListener through a handler message, so this idle is needed
		// before the close callback prints.
		shadowOf(Looper.getMainLooper()).idle();
		interstitial.onPause();
		interstitial.onResume();
		interstitial.onDestroy();
	}

	/**
	 * CustomEventAdapter reads "class_name" to instantiate the adapter by reflection and passes
	 * "parameter" to it as the server parameter string.
	 */
	private static Bundle parameters(Class<?> adapter, String parameter) {
		Bundle bundle = new Bundle();
		bundle.putString("class_name", adapter.getName());
		bundle.putString("parameter", parameter);
		return bundle;
	}
}
