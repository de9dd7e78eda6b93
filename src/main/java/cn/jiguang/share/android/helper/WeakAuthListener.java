package cn.jiguang.share.android.helper;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.BaseResponseInfo;

import java.lang.ref.WeakReference;

public class WeakAuthListener implements AuthListener {

	private WeakReference<AuthListener> listener;

	public void setListener(AuthListener authListener) {
		if (null != authListener) {
			this.listener = new WeakReference<AuthListener>(authListener);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, BaseResponseInfo response) {
		if (listener != null && listener.get() != null) {
			listener.get().onComplete(platform, action, response);
			listener.clear();
			listener = null;
		}
	}

	@Override
	public void onError(Platform platform, int action, int errorCode, Throwable error) {
		if (listener != null && listener.get() != null) {
			listener.get().onError(platform, action, errorCode, error);
			listener.clear();
			listener = null;
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (listener != null && listener.get() != null) {
			listener.get().onCancel(platform, action);
			listener.clear();
			listener = null;
		}
	}

}
