// Stand-in for Umeng's update SDK, which no registry here serves.
package com.umeng.update;

public interface UmengDownloadListener {
	void OnDownloadEnd(int result);
}
