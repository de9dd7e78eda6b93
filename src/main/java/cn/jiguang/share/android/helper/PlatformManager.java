package cn.jiguang.share.android.helper;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.utils.AndroidUtils;
import cn.jiguang.share.android.utils.JsonUtil;
import cn.jiguang.share.android.utils.Logger;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The platforms of the app's config, a JSON asset that maps each platform name to its fields;
 * the field {@link #FIELD_CLASS} names the plug-in class, created through its (Context) constructor.
 */
public class PlatformManager {
    private static final String TAG = "PlatformManager";
    public static final String CONFIG_FILE = "share_platforms.json";
    public static final String FIELD_CLASS = "class";

    private final HashMap<String, HashMap<String, String>> config;
    private final Map<String, Platform> platforms = new LinkedHashMap<String, Platform>();

    /** @param folder the folder under assets that holds the config; empty for the top */
    public PlatformManager(Context context, String folder) {
        config = new JsonUtil().fromJson(readConfig(context, TextUtils.isEmpty(folder) ? CONFIG_FILE : folder + "/" + CONFIG_FILE));
        for (Map.Entry<String, HashMap<String, String>> entry : config.entrySet()) {
            Platform platform = null;
            try {
                platform = (Platform) Class.forName(entry.getValue().get(FIELD_CLASS))
                        .getConstructor(Context.class).newInstance(context);
            } catch (Throwable e) {
                Logger.ee(TAG, "no plug-in for " + entry.getKey() + ": " + e);
            }
            platforms.put(entry.getKey(), platform);
        }
    }

    private static String readConfig(Context context, String path) {
        try (InputStream is = context.getAssets().open(path)) {
            return new String(AndroidUtils.readInputStream(is), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            Logger.ee(TAG, "no platform config " + path + ": " + e);
            return "";
        }
    }

    public boolean isValidPlatform(String name) {
        return config.containsKey(name);
    }

    /** The platform of that name; null where its plug-in could not be created. */
    public Platform getPlatform(String name) {
        return platforms.get(name);
    }

    public List<Platform> getPlatforms() {
        return new ArrayList<Platform>(platforms.values());
    }

    public HashMap<String, String> getDataByName(String name) {
        return config.get(name);
    }

    public String getFieldByName(String name, String field) {
        HashMap<String, String> data = config.get(name);
        return data == null ? null : data.get(field);
    }
}
