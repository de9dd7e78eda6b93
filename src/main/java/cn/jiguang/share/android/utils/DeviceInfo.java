/*
 * Collects and caches data about the running app and device in one shared DeviceInfo instance.
 * Callers get it through getInstance and must call init with a Context before the getters return
 * anything useful. init fills most fields from package data, system services, build constants and
 * display metrics. It also persists a random UUID and a first start time in shared preferences, so
 * both survive restarts. Labels, keys, permission names and service names all come from a static
 * string table built once when the class loads, and the helper methods support init and the
 * storage queries.
 */
package cn.jiguang.share.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Environment;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jiguang.share.android.net.ReflectHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DeviceInfo {
    /**
     * Decoded string table shared by every method here. Call sites index it by fixed position, so
     * reordering the encoded array changes which text each caller receives.
     */
    private static final String[] strings;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] strArr = new String[encoded.length];
        for (int entry = 0; entry < encoded.length; entry++) {
            char[] chars = encoded[entry].toCharArray();
            int length = chars.length;
            int position = 0;
            // each character is XORed with a repeating five-value key
            while (position < length) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 72;
                        break;
                    case 1:
                        key = 79;
                        break;
                    case 2:
                        key = 126;
                        break;
                    case 3:
                        key = 48;
                        break;
                    default:
                        key = 32;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            // Each decoded value is interned, so equal entries share one String instance.
            strArr[entry] = new String(chars).intern();
        }
        strings = strArr;
    }

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static DeviceInfo ourInstance;
    private String appname;
    private String android_id;
    private String signature;
    private String mac_address;
    private String netType;
    private int versionCode;
    private String versionName;
    private String uuid;
    private SharedPreferences preferences;
    /**
     * Guards init. It is set true only after every step of init has run, and setInit(false) lets a
     * later init call rebuild the fields.
     */
    private transient AtomicBoolean initialized = new AtomicBoolean(false);
    private Context context;
    private int height;
    private int width;
    private String device;
    private String baseband;
    private String model;
    private String osRelease;
    private String pkgname;
    /**
     * Chosen by pickSoleId at the end of init. After init it is never empty, because the UUID
     * fallback is always non-empty.
     */
    private String soleId;
    private String os;
    private String osVersion;
    private String timezone;
    private String language;
    private String installTime;
    private String firstStartTime;
    private String imei;

    public static DeviceInfo getInstance() {
        if (ourInstance == null) {
            ourInstance = new DeviceInfo();
        }
        return ourInstance;
    }

    private DeviceInfo() {
    }

    /**
     * Does nothing when already initialized or when context is null, so repeated calls keep the
     * first values. Later steps depend on earlier ones: preferences must be assigned before
     * commitString can persist anything, and pickSoleId runs last because it reads mac_address,
     * imei, android_id and uuid.
     */
    public void init(Context context) {
        if (this.initialized.get() || context == null) {
            return;
        }
        this.context = context;
        this.preferences = context.getSharedPreferences(strings[10], Context.MODE_PRIVATE);
        // A stored UUID is reused. A fresh random one is generated and written back only when none
        // is stored, which keeps it stable across launches.
        this.uuid = this.preferences.getString(strings[6], "");
        if (TextUtils.isEmpty(this.uuid)) {
            this.uuid = UUID.randomUUID().toString();
            commitString(strings[6], this.uuid);
        }
        this.firstStartTime = this.preferences.getString(strings[9], "");
        if (TextUtils.isEmpty(this.firstStartTime)) {
            // Stored as the current epoch milliseconds in decimal text, written once and read back
            // on later launches.
            this.firstStartTime = System.currentTimeMillis() + "";
            commitString(strings[9], this.firstStartTime);
        }
        ApplicationInfo appMetaInfo = queryApplicationInfo(context);
        if (null != appMetaInfo) {
            this.appname = context.getPackageManager().getApplicationLabel(appMetaInfo).toString();
        }
        loadPackageInfo(context);
        this.imei = getImei(context);
        this.mac_address = getMacAddress(context, "");
        // Only a non-empty signature string is hashed; when loadSignature finds nothing, the
        // signature field stays null.
        String sign = loadSignature(context);
        if (!TextUtils.isEmpty(sign)) {
            this.signature = md5(sign);
        }
        this.pkgname = context.getPackageName();
        this.osRelease = VERSION.RELEASE;
        this.language = context.getResources().getConfiguration().locale.getLanguage();
        this.timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        this.osVersion = "" + VERSION.SDK_INT;
        this.os = strings[7];
        this.model = Build.MODEL;
        this.device = Build.DEVICE;
        // Falls back to the third argument when the reflective lookup fails.
        this.baseband = invokeStringMethod(context, strings[4], strings[8]);
        // Any exception from the settings query is swallowed; both that case and a null result end
        // as an empty string below.
        try {
            this.android_id = Secure.getString(context.getContentResolver(), strings[5]);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(this.android_id)) {
            this.android_id = "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            this.width = dm.widthPixels;
            this.height = dm.heightPixels;
        }
        this.soleId = pickSoleId();
        this.initialized.set(true);
    }

    /**
     * Returns the first non-empty value in the order MAC address, IMEI, Android ID, UUID. For
     * example, an empty MAC with an IMEI present yields the IMEI; with all three empty, it yields
     * the persisted UUID.
     */
    private String pickSoleId() {
        if (!TextUtils.isEmpty(this.mac_address)) {
            return this.mac_address;
        }
        if (!TextUtils.isEmpty(this.imei)) {
            return this.imei;
        }
        if (!TextUtils.isEmpty(this.android_id)) {
            return this.android_id;
        }
        return this.uuid;
    }

    public String getAppname() {
        return this.appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getPkgname() {
        return this.pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getOsRelease() {
        return this.osRelease;
    }

    public void setOsRelease(String osRelease) {
        this.osRelease = osRelease;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBaseband() {
        return this.baseband;
    }

    public void setBaseband(String baseband) {
        this.baseband = baseband;
    }

    public String getDevice() {
        return this.device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getImei() {
        return this.imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSignature() {
        return this.signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAndroid_id() {
        return this.android_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public String getMac_address() {
        return this.mac_address;
    }

    public void setMac_address(String mac_address) {
        this.mac_address = mac_address;
    }

    public String getNetType() {
        return this.netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isInit() {
        return this.initialized.get();
    }

    public void setInit(boolean init) {
        this.initialized.set(init);
    }

    public SharedPreferences getmSharedPreferences() {
        return this.preferences;
    }

    public void setmSharedPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getSoleId() {
        return this.soleId;
    }

    public void setSoleId(String soleId) {
        this.soleId = soleId;
    }

    public String getOs() {
        return this.os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getTimezone() {
        return this.timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getInstallTime() {
        return this.installTime;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    public String getFirstStartTime() {
        return this.firstStartTime;
    }

    public void setFirstStartTime(String firstStartTime) {
        this.firstStartTime = firstStartTime;
    }

    /**
     * Logs and returns null when the package manager cannot find this app's own package; init then
     * leaves appname unset.
     */
    private static ApplicationInfo queryApplicationInfo(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            Log.e(strings[10], strings[20], e);
            return null;
        }
    }

    /**
     * Any exception, including one raised by a null versionName, is logged and leaves the version
     * and install fields as they were.
     */
    private void loadPackageInfo(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            this.versionCode = packageInfo.versionCode;
            this.versionName = packageInfo.versionName;
            // First install time, in epoch milliseconds, as decimal text.
            this.installTime = packageInfo.firstInstallTime + "";
            // Names longer than 30 characters keep only their first 30; a 35-character name loses
            // its last 5.
            if (this.versionName.length() > 30) {
                this.versionName = this.versionName.substring(0, 30);
            }
        } catch (Exception e) {
            Logger.d(strings[10], strings[44]);
        }
    }

    /**
     * Removes every match of the table's pattern, compiling it on each call. Null or empty input
     * yields an empty string.
     */
    public static String filterSpecialCharacter(String str) {
        return TextUtils.isEmpty(str) ? "" : Pattern.compile(strings[0]).matcher(str).replaceAll("");
    }

    /**
     * Scans all installed packages for this app's own name and returns the text form of its first
     * signature, or null when there is no match.
     */
    private String loadSignature(Context context) {
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES)) {
            if (packageInfo.packageName.equals(context.getPackageName())) {
                return packageInfo.signatures[0].toCharsString();
            }
        }
        return null;
    }

    public Map<String, String> toMap() {
        HashMap<String, String> result = new HashMap<String, String>();
        return result;
    }

    public JSONObject toJson() {
        return new JSONObject();
    }

    /**
     * Writes asynchronously through apply. Before init has assigned preferences, the call does
     * nothing.
     */
    public void commitString(String key, String value) {
        if (this.preferences != null) {
            Editor editor = this.preferences.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    /**
     * Joins table labels with field values. String values are followed by a closing apostrophe,
     * width, height and versionCode are appended bare, and a brace ends the text.
     */
    @Override
    public String toString() {
        return strings[42] + this.appname + '\'' + strings[25] + this.pkgname + '\'' + strings[22] + this.signature + '\'' + strings[28] + this.osRelease + '\'' + strings[26] + this.model + '\'' + strings[33] + this.baseband + '\'' + strings[34] + this.device + '\'' + strings[35] + this.width + strings[27] + this.height + strings[21] + this.android_id + '\'' + strings[38] + this.imei + '\'' + strings[31] + this.mac_address + '\'' + strings[37] + this.netType + '\'' + strings[40] + this.versionCode + strings[32] + this.versionName + '\'' + strings[43] + this.uuid + '\'' + strings[23] + this.soleId + '\'' + strings[30] + this.os + '\'' + strings[24] + this.osVersion + '\'' + strings[29] + this.timezone + '\'' + strings[36] + this.language + '\'' + strings[39] + this.installTime + '\'' + strings[41] + this.firstStartTime + '\'' + '}';
    }

    /**
     * Returns an empty string when the phone-state permission is missing or the telephony service
     * reports no device id.
     */
    public static String getImei(Context context) {
        String id = "";
        if (!hasReadPhoneStatePermission(context)) {
            return "";
        }
        String deviceId = ((TelephonyManager) context.getSystemService(strings[3])).getDeviceId();
        if (deviceId != null) {
            id = deviceId;
        }
        return id;
    }

    private static boolean hasReadPhoneStatePermission(Context context) {
        return context.getPackageManager().checkPermission(strings[17], context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same check as hasReadPhoneStatePermission, but for any permission name, asked of the package
     * manager for this app's package.
     */
    private static boolean hasPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Before Android M, this needs a permission from the string table and asks the Wi-Fi service.
     * It returns defValue when the permission is missing, the address is empty or the call throws.
     * From M on, defValue is not used: it runs a command from the table and returns the trimmed
     * first output line, or an empty string on failure.
     */
    private static String getMacAddress(Context context, String defValue) {
        String result = "";
        String mac;
        if (VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!hasPermission(context, strings[14])) {
                return defValue;
            }
            try {
                mac = ((WifiManager) context.getSystemService(strings[16])).getConnectionInfo().getMacAddress();
                if (!TextUtils.isEmpty(mac)) {
                    return mac;
                }
                return defValue;
            } catch (Exception e) {
                return defValue;
            }
        }
        InputStreamReader inputStreamReader = null;
        LineNumberReader input = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(strings[15]);
            inputStreamReader = new InputStreamReader(process.getInputStream());
            input = new LineNumberReader(inputStreamReader);
            String str = input.readLine();
            if (!TextUtils.isEmpty(str)) {
                result = str.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    /**
     * Each char is narrowed to its low 8 bits before hashing. Each digest byte becomes two
     * lowercase hex digits: 0x0A masks to 10, which is below 16 and so gives "0a", while -1 masks
     * to 255 and gives "ff". Any exception is logged and yields an empty string.
     */
    private static String md5(String s) {
        try {
            MessageDigest algorithm = MessageDigest.getInstance(strings[18]);
            char[] c = s.toCharArray();
            byte[] b = new byte[c.length];
            for (int i = 0; i < c.length; i++) {
                b[i] = (byte) c[i];
            }
            byte[] digest = algorithm.digest(b);
            StringBuffer hexString = new StringBuffer();
            for (int offset = 0; offset < digest.length; offset++) {
                int value = digest[offset] & 255;
                if (value < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(value));
            }
            return hexString.toString();
        } catch (Exception e) {
            Log.d(strings[10], strings[19]);
            return "";
        }
    }

    /**
     * Loads the named class through the app's class loader and calls its two-String method
     * statically with methodName and defaultValue. An IllegalArgumentException is rethrown. Any
     * other failure returns defaultValue unchanged; a successful call returns whatever the method
     * gave, which may be null.
     */
    private static String invokeStringMethod(Context context, String methodName, String defaultValue) {
        try {
            Class cls = context.getClassLoader().loadClass(strings[1]);
            defaultValue = (String) cls.getMethod(strings[2], String.class, String.class).invoke(cls, methodName, defaultValue);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * True only when checkPermission grants the table's permission and the external storage state
     * equals the expected table value. Any Throwable is logged and yields false.
     */
    public boolean getSdcardState() {
        try {
            if (checkPermission(strings[11]) && strings[13].equals(Environment.getExternalStorageState())) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            Logger.w(strings[10], strings[12] + e.getMessage());
            return false;
        }
    }

    /**
     * Uses the context and package name saved by init, so init must run first. From M on, the
     * result comes from ReflectHelper.callMethod on the context, and a null result or any
     * Throwable leaves res at -1. Earlier versions ask the package manager. Only
     * PERMISSION_GRANTED returns true.
     */
    public boolean checkPermission(String permission) {
        int res = -1;
        if (VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                ReflectHelper.registerClass(strings[47]);
                Integer resInteger = ReflectHelper.callMethod(this.context, strings[46], permission);
                if (resInteger != null) {
                    res = resInteger.intValue();
                }
            } catch (Throwable e) {
                Logger.d(strings[10], strings[45] + e.getMessage());
                res = -1;
            }
        } else {
            res = this.context.getPackageManager().checkPermission(permission, getPkgname());
        }
        if (res == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Absolute path of the primary external storage directory, returned without checking its
     * state; getSdcardState performs that check.
     */
    public String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
