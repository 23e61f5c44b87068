// Stand-in for Umeng's feedback SDK, which no registry here serves: there is no feedback server,
// so opening it only tells the user so.
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class UMFeedbackService {

	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}

	public static void setGoBackButtonVisible() {
	}

	public static void openUmengFeedbackSDK(Context context) {
		Toast.makeText(context, "反馈服务不可用", Toast.LENGTH_SHORT).show();
	}
}
