// Stand-in for Umeng's feedback SDK, which no registry here serves.
package com.umeng.fb;

public enum NotificationType {
	AlertDialog
}
