package cn.jiguang.share.android.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.jiguang.api.JAction;
import cn.jiguang.share.android.utils.Logger;

import java.nio.ByteBuffer;

public class ShareActionHandler implements JAction {

	public String getSdkVersion() {
		return strings[2];
	}

	public boolean isSupportedCMD(int cmd) {
		return false;
	}

	public void onEvent(Context context, long rid, int event) {
		switch (event) {
		default:
			break;
		}
	}

	public long dispatchMessage(Context context, long rid, int cmd, Object o, ByteBuffer payload) {
		return -1;
	}

	public void handleMessage(Context context, long rid, Object payload) {
		if (null != payload && (!(payload instanceof Bundle)) && (!(payload instanceof Intent))) {
			Logger.dd(strings[1], strings[0]);
		}
	}

	public void onActionRun(Context context, long rid, Bundle params, Object payload) {

	}

	public IBinder getBinderByType(String type) {
		return null;
	}

	public void dispatchTimeOutMessage(Context context, long rid, long originRid, int cmd) {
	}

	private static final String[] strings;

	// Decodes the XOR-obfuscated string table.
	static {
		String[] src = new String[3];
		src[0] = "\u0012#X\\5tgMAG..vo?\u0016m*\u0018c/?\u0018$@8\u001es\u0011-g\u00156kC92\u001fw!:zb $+2\u001d\u007f\u000394e,o;/\u0011:kug\u0007..l$ W/gix\u0019p\".c# $w-}& \u001dp\u001b!}dg>.=%ke+b $2e+d\u000e\u007f";
		src[1] = ">\u001cx";
		src[2] = "N?$:C";
		int length = src.length;
		String[] strArray = new String[length];
		for (int i = 0; i < length; i++) {
			strArray[i] = new String();
			char[] charArray = src[i].toCharArray();
			int charLength = charArray.length;
			int j = 1;
			while (true) {
				if (!(j == 0)) {
					int k = 0;
					while (k < charLength) {
						charArray[k] = (char) ((int) charArray[k] ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? 61 : 95 : 105 : 48 : 33));
						k ++;
					}
					j = 0;
					continue;
				}
				switch (i) {
				case 0: strArray[i] = (new String(charArray)).intern(); break;
case 1: strArray[i] = (new String(charArray)).intern(); break;
case 2: strArray[i] = (new String(charArray)).intern(); break;
				}
				break;
			}
		}
		strings = strArray;
	}
}
