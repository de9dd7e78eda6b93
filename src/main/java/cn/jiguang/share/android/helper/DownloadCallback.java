/*
 * Receives a download's outcome: a success flag and the file path.
 */
package cn.jiguang.share.android.helper;

public interface DownloadCallback {
	public void onResult(boolean isSuccess, String filePath);
}
