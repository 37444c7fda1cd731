/*
 * Stand-in for the GNAdSDK (no registry serves it): the SDK's logger, writing to android.util.Log.
 */
package jp.co.privonia.gnadsdk.common;

import android.content.Context;
import android.util.Log;

public class GNAdLogger {

	private static final GNAdLogger instance = new GNAdLogger();

	public static GNAdLogger getInstance() {
		return instance;
	}

	/**
	 * The SDK reads its settings from the manifest's meta-data; the stand-in keeps none.
	 */
	public void setManifestMetaData(Context context) {
	}

	public void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
