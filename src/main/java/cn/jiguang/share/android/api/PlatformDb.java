/*
 * Stores one platform's account data (token, refresh token, expiry, user id, nickname, icon,
 * gender) in a private SharedPreferences file whose name depends on the platform name and version.
 * The put methods stage values on a single lazily created editor, and nothing is stored until
 * commit() is called. The getters read the preferences directly, so a value that was put but not
 * yet committed is not returned. Expiry is kept as a seconds count plus the time it was saved, and
 * isValid combines that with the token. exportData and importData copy the whole store to and from
 * a HashMap.
 */
package cn.jiguang.share.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class PlatformDb {
   private SharedPreferences db;
   /**
    * Shared by every put method, commit() and removeAccount; it stays null until the first write
    * needs it.
    */
   private Editor editor;
   private String platformName;
   private int platformVersion;
   private final static String KEY_NICK_NAME = decode("");
   private final static String KEY_REFRESH_TOKEN = decode("");
   private final static String KEY_EXPIRES_TIME = decode("");
   private final static String KEY_EXPIRES_IN = decode("");
   private final static String KEY_TOKEN = decode("");
   private final static String KEY_USER_ID = decode("");
   private final static String KEY_ICON = decode("");
   private final static String KEY_GENDER = decode("");
   public final static String KEY_ORIGIN_DATA = decode("");
   private final static String DB_NAME = decode("");

   // Constant strings are stored XOR-obfuscated with a repeating five-value key
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         int key;
         switch (index % 5) {
            case 0:
               key = 118;
               break;
            case 1:
               key = 86;
               break;
            case 2:
               key = 82;
               break;
            case 3:
               key = 67;
               break;
            default:
               key = 112;
               break;
         }
         chars[index] = (char) (chars[index] ^ key);
      }
      return new String(chars).intern();
   }

   public PlatformDb(Context context, String platformName, int platformVersion) {
      // Each name and version pair gets its own file, so the same platform at version 2 and at
      // version 3 reads two separate stores, and raising the version starts from an empty one.
      this.db = context.getSharedPreferences(DB_NAME + platformName + "" + platformVersion, Context.MODE_PRIVATE);
      this.platformName = platformName;
      this.platformVersion = platformVersion;
   }

   public void commit() {
      this.getEditor().commit();
   }

   private Editor getEditor() {
      // The editor is created once and reused, so all puts made before a commit() are written
      // together.
      if(this.editor == null) {
         this.editor = this.db.edit();
      }

      return this.editor;
   }

   public void put(String key, String value) {
      this.getEditor().putString(key, value);
   }

   public String get(String key) {
      // A missing key gives "" rather than null, and every string getter here does the same.
      return this.db.getString(key, "");
   }

   public String getToken() {
      return this.db.getString(KEY_TOKEN, "");
   }

   public void putToken(String token) {
      this.getEditor().putString(KEY_TOKEN, token);
   }

   public String getRefreshToken() {
      return this.db.getString(KEY_REFRESH_TOKEN, "");
   }

   public void putRefreshToken(String refreshToken) {
      this.getEditor().putString(KEY_REFRESH_TOKEN, refreshToken);
   }

   public long getExpiresIn() {
      long expiresIn;
      try {
         // If the value under this key was stored as an int, getLong throws, so the int read below
         // is tried next; if that also fails, the result is 0.
         expiresIn = this.db.getLong(KEY_EXPIRES_IN, 0L);
      } catch (Throwable e) {
         try {
            expiresIn = this.db.getInt(KEY_EXPIRES_IN, 0);
         } catch (Throwable e1) {
            expiresIn = 0L;
         }
      }

      return expiresIn;
   }

   public void putExpiresIn(long expiresIn) {
      Editor editor = this.getEditor();
      editor.putLong(KEY_EXPIRES_IN, expiresIn);
      // The save time is the base that getExpiresTime adds the lifetime to.
      editor.putLong(KEY_EXPIRES_TIME, System.currentTimeMillis());
   }

   public long getExpiresTime() {
      // Seconds are turned into milliseconds, e.g. saved at 1,000,000 ms with expiresIn 7200 gives
      // 1,000,000 + 7,200,000 = 8,200,000 ms.
      return this.db.getLong(KEY_EXPIRES_TIME, 0L) + this.getExpiresIn() * 1000L;
   }

   public int getPlatformVersion() {
      return this.platformVersion;
   }

   public String getPlatformNname() {
      return this.platformName;
   }

   public void putUserId(String userId) {
      this.getEditor().putString(KEY_USER_ID, userId);
   }

   public void putUserName(String userName) {
      this.getEditor().putString(KEY_NICK_NAME, userName);
   }

   public void putIcon(String url) {
      this.getEditor().putString(KEY_ICON, url);
   }

   public String getUserId() {
      return this.db.getString(KEY_USER_ID, "");
   }

   public String getUserName() {
      return this.db.getString(KEY_NICK_NAME, "");
   }

   public String getUserIcon() {
      return this.db.getString(KEY_ICON, "");
   }

   public void removeAccount() {
      Editor editor = this.getEditor();
      // Clears every key in this platform's file and commits at once, with no separate commit()
      // needed.
      editor.clear();
      editor.commit();
   }

   public HashMap exportData() {
      HashMap hashMap;
      try {
         hashMap = new HashMap();
         // On any failure the caller gets null rather than a partial map.
         hashMap.putAll(this.db.getAll());
      } catch (Throwable e) {
         hashMap = null;
      }

      return hashMap;
   }

   public void importData(HashMap data) {
      try {
         if(data != null) {
            // Uses its own editor, separate from the shared one, and commits it here.
            Editor editor = this.db.edit();
            Iterator iterator = data.entrySet().iterator();

            while(iterator.hasNext()) {
               Entry ent = (Entry)iterator.next();
               Object value = ent.getValue();
               if(value instanceof Boolean) {
                  editor.putBoolean((String)ent.getKey(), ((Boolean)value).booleanValue());
               } else if(value instanceof Float) {
                  editor.putFloat((String)ent.getKey(), ((Float)value).floatValue());
               } else if(value instanceof Integer) {
                  editor.putInt((String)ent.getKey(), ((Integer)value).intValue());
               } else if(value instanceof Long) {
                  editor.putLong((String)ent.getKey(), ((Long)value).longValue());
               } else {
                  // Any other value, including null, is stored as its String.valueOf text, so null
                  // becomes "null".
                  editor.putString((String)ent.getKey(), String.valueOf(value));
               }
            }

            // Commit runs only after the loop, so any throw inside it, such as a key that is not a
            // String, is swallowed and nothing from the import is written.
            editor.commit();
         }
      } catch (Throwable e) {
         ;
      }

   }

   public boolean isValid() {
      boolean valid = false;
      // An empty or missing token always makes the account invalid, whatever the expiry says.
      if(TextUtils.isEmpty(this.getToken())) {
         valid = false;
      } else {
         long expiresIn = this.getExpiresIn();
         // A zero lifetime, which is also the default when none was stored, counts as never
         // expiring.
         if(expiresIn == 0L) {
            valid = true;
         } else {
            long expiresTime = this.getExpiresTime();
            // Valid while the computed expiry time is still later than the current time.
            valid = expiresTime > System.currentTimeMillis();
         }
      }

      return valid;
   }

   public String getUserGender() {
      return this.db.getString(KEY_GENDER, "");
   }
}
