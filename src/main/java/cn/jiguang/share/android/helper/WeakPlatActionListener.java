/*
 * Relays platform action results to a caller-supplied listener held only by weak reference, so
 * this relay does not keep the caller alive. Each callback forwards to the listener at most once,
 * then drops the reference. Whether or not a listener was notified, it sends a share report for
 * AbsPlatform instances, tagged with the matching result.
 */
package cn.jiguang.share.android.helper;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.utils.ReportUtils;
import cn.jiguang.share.android.utils.ReportUtils.ShareResultEnum;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WeakPlatActionListener implements PlatActionListener {

	private WeakReference<PlatActionListener> listener;

	/**
	 * Null is ignored, keeping any earlier listener.
	 */
	public void setListener(PlatActionListener platActionListener) {
		if (null != platActionListener) {
			this.listener = new WeakReference<PlatActionListener>(platActionListener);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
		PlatActionListener platActionListener = listener == null ? null : listener.get();
		if (platActionListener != null) {
			// Clearing before forwarding makes delivery one-shot; later callbacks skip the
			// listener but still report.
			listener.clear();
			listener = null;
			platActionListener.onComplete(platform, action, data);
		}
		
		// Runs even when the listener is gone or already used, taking context and share parameters
		// from the platform itself.
		if (platform instanceof AbsPlatform) {
			ReportUtils.reportShareData(((AbsPlatform)platform).getContext(), 
					(AbsPlatform)platform, ShareResultEnum.COMPLETE, 
					((AbsPlatform)platform).getShareParams());
		}
	}

	@Override
	public void onError(Platform platform, int action, int errorCode, Throwable error) {
		PlatActionListener platActionListener = listener == null ? null : listener.get();
		if (platActionListener != null) {
			listener.clear();
			listener = null;
			platActionListener.onError(platform, action, errorCode, error);
		}
		
		if (platform instanceof AbsPlatform) {
			ReportUtils.reportShareData(((AbsPlatform)platform).getContext(), 
					(AbsPlatform)platform, ShareResultEnum.ERROR, 
					((AbsPlatform)platform).getShareParams());
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		PlatActionListener platActionListener = listener == null ? null : listener.get();
		if (platActionListener != null) {
			listener.clear();
			listener = null;
			platActionListener.onCancel(platform, action);
		}
		
		if (platform instanceof AbsPlatform) {
			ReportUtils.reportShareData(((AbsPlatform)platform).getContext(), 
					(AbsPlatform)platform, ShareResultEnum.CANCEL, 
					((AbsPlatform)platform).getShareParams());
		}
	}

}
