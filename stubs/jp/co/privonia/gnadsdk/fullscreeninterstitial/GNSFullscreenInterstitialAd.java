/*
 * Stand-in for the GNAdSDK (no registry serves it): a full-screen interstitial with no ad server.
 * A numeric zone id loads a placeholder ad, shown in a full-screen Dialog with a Close button.
 */
package jp.co.privonia.gnadsdk.fullscreeninterstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.privonia.gnadsdk.common.GNSException;

public class GNSFullscreenInterstitialAd {

	private final String zoneId;
	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private GNSFullscreenInterstitialAdListener listener;
	private boolean ready;
	private boolean active;
	private Dialog dialog;

	public GNSFullscreenInterstitialAd(String zoneId, Activity activity) {
		this.zoneId = zoneId;
		this.activity = activity;
	}

	public void setFullscreenInterstitialAdListener(GNSFullscreenInterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadRequest() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				load();
			}
		});
	}

	private void load() {
		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			listener.didFailToLoadWithError(new GNSException(1001));
			return;
		}
		try {
			Long.parseLong(zoneId);
		} catch (NumberFormatException e) {
			listener.didFailToLoadWithError(new GNSException(1101));
			return;
		}
		ready = true;
		listener.fullscreenInterstitialAdDidReceiveAd();
	}

	public boolean canShow() {
		return ready && active;
	}

	public void show() {
		ready = false;
		TextView ad = new TextView(activity);
		ad.setText("Ad");
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.rgb(0, 90, 160));
		Button close = new Button(activity);
		close.setText("Close");
		LinearLayout screen = new LinearLayout(activity);
		screen.setOrientation(LinearLayout.VERTICAL);
		screen.addView(close);
		screen.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(screen);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.fullscreenInterstitialAdDidClose(zoneId);
			}
		});
		listener.fullscreenInterstitialAdWillPresentScreen(zoneId);
		dialog.show();
	}

	public void onStart() {
		active = true;
	}

	public void onResume() {
		active = true;
	}

	public void onPause() {
		active = false;
	}

	public void onDestroy() {
		active = false;
		ready = false;
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
