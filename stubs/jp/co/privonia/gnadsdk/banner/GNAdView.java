/*
 * Stand-in for the GNAdSDK (no registry serves it): a banner view with no ad server. Each load
 * shows a placeholder ad, a solid box with the word "Ad".
 */
package jp.co.privonia.gnadsdk.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class GNAdView extends FrameLayout {

	private static final long AD_LOOP_INTERVAL = 30000;

	private final GNAdSize adSize;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String appId;
	private GNAdEventListener listener;

	/**
	 * The next load is scheduled before the listener is called, so that stopAdLoop from inside
	 * onReceiveAd stops the loop.
	 */
	private final Runnable adLoop = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(this, AD_LOOP_INTERVAL);
			loadAd();
		}
	};

	public GNAdView(Context context, GNAdSize adSize, GNTouchType touchType) {
		super(context);
		this.adSize = adSize;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setListener(GNAdEventListener listener) {
		this.listener = listener;
	}

	public void startAdLoop() {
		handler.removeCallbacks(adLoop);
		handler.post(adLoop);
	}

	public void stopAdLoop() {
		handler.removeCallbacks(adLoop);
	}

	public void clearAdView() {
		removeAllViews();
	}

	private void loadAd() {
		NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			listener.onFaildToReceiveAd(this);
			return;
		}
		TextView ad = new TextView(getContext());
		ad.setText("Ad");
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.rgb(0, 90, 160));
		ad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "https://example.com/ad?appid=" + appId;
				if (!listener.onShouldStartInternalBrowserWithClick(url)) {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					listener.onStartExternalBrowser(GNAdView.this);
				}
			}
		});
		float density = getResources().getDisplayMetrics().density;
		removeAllViews();
		addView(ad, new LayoutParams(Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density)));
		listener.onReceiveAd(this);
	}
}
