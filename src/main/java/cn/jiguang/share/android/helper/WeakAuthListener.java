/*
 * Forwards authorization results to a listener held by weak reference, so a listener that has been
 * garbage collected is skipped silently. Only the first result of any kind reaches it.
 */
package cn.jiguang.share.android.helper;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.BaseResponseInfo;

import java.lang.ref.WeakReference;

public class WeakAuthListener implements AuthListener {

	private WeakReference<AuthListener> listener;

	/**
	 * Null is ignored, keeping any earlier listener.
	 */
	public void setListener(AuthListener authListener) {
		if (null != authListener) {
			this.listener = new WeakReference<AuthListener>(authListener);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, BaseResponseInfo response) {
		AuthListener authListener = listener == null ? null : listener.get();
		if (authListener != null) {
			// Dropping the reference before forwarding means any later onComplete, onError or
			// onCancel finds listener null and does nothing.
			listener.clear();
			listener = null;
			authListener.onComplete(platform, action, response);
		}
	}

	@Override
	public void onError(Platform platform, int action, int errorCode, Throwable error) {
		AuthListener authListener = listener == null ? null : listener.get();
		if (authListener != null) {
			listener.clear();
			listener = null;
			authListener.onError(platform, action, errorCode, error);
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		AuthListener authListener = listener == null ? null : listener.get();
		if (authListener != null) {
			listener.clear();
			listener = null;
			authListener.onCancel(platform, action);
		}
	}

}
