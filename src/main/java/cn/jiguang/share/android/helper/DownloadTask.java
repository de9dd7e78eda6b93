package cn.jiguang.share.android.helper;

import cn.jiguang.share.android.utils.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadTask implements Runnable {
	final String url;
	final String saveDir;
	final DownloadCallback callback;

	DownloadTask(String url, String saveDir, DownloadCallback callback) {
		this.url = url;
		this.saveDir = saveDir;
		this.callback = callback;
	}

	@Override
	public void run() {
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		try {
			URL targetUrl = new URL(url);

			httpConnection = (HttpURLConnection) targetUrl.openConnection();
			HttpManager.addHttpURLConnectRequestProperty(httpConnection, false);
			httpConnection.setRequestProperty(strings[1], strings[0]);
			if (Integer.parseInt(android.os.Build.VERSION.SDK) < android.os.Build.VERSION_CODES.FROYO) {
				System.setProperty(strings[5], strings[3]);
			}
			httpConnection.connect();

			int responseCode = httpConnection.getResponseCode();
			Logger.v(strings[4], strings[2] + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				long contentLength  = httpConnection.getContentLength();
				Logger.v(strings[4], strings[6] + contentLength);
				File file;
				int separator = url.lastIndexOf("");
				String fileName = url.substring(separator + 1);
				file = new File(saveDir, fileName);
				if (!isInsideDir(new File(saveDir), file)) {
					callback.onResult(false, "");
					return;
				}
				if (file.exists()) {
					if (file.length() == contentLength && contentLength != 0) {
						callback.onResult(true, file.getAbsolutePath());
						return;
					} else {//download again
						file.delete();
						file.createNewFile();
					}
				} else {
					File saveDirFile = new File(saveDir);
					if (!saveDirFile.exists()) {
						saveDirFile.mkdirs();
					}
					file.createNewFile();
				}
				is = httpConnection.getInputStream();
				bis = new BufferedInputStream(is);
				fos = new FileOutputStream(file);
				
				byte[] buffer = new byte[1024];
				int length = -1;
				while((length = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, length);
				}
				fos.flush();
				callback.onResult(true, file.getAbsolutePath());
			} else {
				callback.onResult(false, "");
			}
		} catch (java.lang.AssertionError e) {
			Logger.d(strings[4], "", e);
			callback.onResult(false, "");
		} catch (Exception e) {
			Logger.d(strings[4], "", e);
			callback.onResult(false, "");
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			if (null != bis) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}

	private static final String[] strings;

	// Decodes the XOR-obfuscated string table.
	static {
		String[] src = new String[7];
		src[0] = "Q*\u0006";
		src[1] = "g\u0011=\u0013";
		src[2] = ";\",\"P'";
		src[3] = "99\u001c>d\u0017";
		src[4] = "{!u";
		src[5] = "L35|\u0014}\u0001";
		src[6] = "\u0005q";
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
						charArray[k] = (char) ((int) charArray[k] ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? 41 : 6 : 65 : 52 : 74));
						k ++;
					}
					j = 0;
					continue;
				}
				switch (i) {
				case 0: strArray[i] = (new String(charArray)).intern(); break;
case 1: strArray[i] = (new String(charArray)).intern(); break;
case 2: strArray[i] = (new String(charArray)).intern(); break;
case 3: strArray[i] = (new String(charArray)).intern(); break;
case 4: strArray[i] = (new String(charArray)).intern(); break;
case 5: strArray[i] = (new String(charArray)).intern(); break;
case 6: strArray[i] = (new String(charArray)).intern(); break;
				}
				break;
			}
		}
		strings = strArray;
	}
}
