// Stand-in for Umeng's update SDK, which no registry here serves: there is no update server, so
// an update check only logs the call and never finds an update.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "update " + context.getClass().getSimpleName());
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
	}

	public static void setOnDownloadListener(UmengDownloadListener listener) {
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
