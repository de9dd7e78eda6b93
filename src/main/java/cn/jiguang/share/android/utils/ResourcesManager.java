/*
 * Loads images from the app's assets and tests whether an asset exists. getDrawableFromAssest
 * calls getBitmapFromAssest and wraps the bitmap either as a NinePatchDrawable or as a
 * BitmapDrawable tagged with the screen density. isFileExisted treats a successful open of the
 * path as proof that it exists. Log tags and messages come from the strings table.
 */
package cn.jiguang.share.android.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

public class ResourcesManager {

    /**
     * context must not be null, since it is used without a check. Returns null if the asset cannot
     * be opened or BitmapFactory cannot decode it, and the stream is always closed in finally.
     */
    public static Bitmap getBitmapFromAssest(Context context, String path) {

        AssetManager assetMgr = context.getAssets();
        if (assetMgr == null) {
            Logger.e(strings[0], strings[4]);
            return null;
        }
        
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = assetMgr.open(path);
            if (is != null) {
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                is = null;
            }
        }
        
        return bitmap;
    }

    public static Drawable getDrawableFromAssest(Context context, String path, boolean isNinePatch) {
        
        Bitmap bitmap = getBitmapFromAssest(context, path);
        if (bitmap == null)
            return null;
        
        // Any null result from the bitmap loader is passed on as null before display metrics are
        // read.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // isNinePatch 是否是九宫格
        if (isNinePatch) {
            byte[] chunk = bitmap.getNinePatchChunk();
            Configuration configuration = context.getResources().getConfiguration();
            // The nine-patch drawable gets a new Resources built from this context's assets,
            // metrics and configuration, with empty padding.
            Resources resources = new Resources(context.getAssets(), dm, configuration);
            return new NinePatchDrawable(resources, bitmap, chunk, new Rect(), null);
        } else {
            // Tagging the bitmap with the device dpi makes BitmapDrawable do no scaling: a
            // 96px-wide bitmap on a 480dpi screen gets density 480, so its intrinsic width stays
            // 96.
            bitmap.setDensity(dm.densityDpi);
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        
    }

    public static boolean isFileExisted(Context context, String path) {
        // A null context or empty path gives false without touching the AssetManager.
        if (context == null || TextUtils.isEmpty(path))
            return false;

        AssetManager assetMgr = context.getAssets();
        if (assetMgr == null)
            return false;
        boolean result = false;
        InputStream is = null;
        try {
            is = assetMgr.open(path);
            result = true;
            Logger.d(strings[0], strings[1] + path + strings[2]);
        } catch (IOException e) {
            result = false;
            Logger.d(strings[0], strings[1] + path + strings[3]);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                is = null;
            }
        }

        return result;
    }
    
    private final static String[] strings;

    // 解码混淆的字符串表
    static {
        String[] encoded = { "", "", "", "", "" };
        String[] str = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                // Each character is XORed with a key picked by position mod 5. Index i of strings
                // comes from encoded[i] and serves as the log tag (0) and messages (1 to 4) used
                // above.
                chars[pos] = (char) (chars[pos] ^ ((pos % 5) == 4 ? 50 : (pos % 5) == 3 ? 100 : (pos % 5) == 2 ? 74 : (pos % 5) == 1 ? 59 : 103));
            }
            str[index] = new String(chars).intern();
        }
        strings = str;
    }
}
