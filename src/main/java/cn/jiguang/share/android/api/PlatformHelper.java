/*
 * Drives one platform. It builds the platform's PlatformDb from its name and version code, calls
 * the platform's init with its name, and turns authorize, share and user-info requests into
 * PlatformActionTask runs that carry an action code and an argument. isValid and getPlatformDb
 * give callers the stored account state.
 */
package cn.jiguang.share.android.api;

import android.content.Context;

public class PlatformHelper {
   private Context context;
   private PlatformDb platformDb;
   AbsPlatform platform;
   private static final String TAG = decode("");

   // Constant strings are stored XOR-obfuscated with a repeating five-value key
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         int key;
         switch (index % 5) {
            case 0:
               key = 121;
               break;
            case 1:
               key = 62;
               break;
            case 2:
               key = 68;
               break;
            case 3:
               key = 6;
               break;
            default:
               key = 12;
               break;
         }
         chars[index] = (char) (chars[index] ^ key);
      }
      return new String(chars).intern();
   }

   public PlatformHelper(Context context, AbsPlatform platform) {
      this.context = context;
      this.platform = platform;
      // The store is created before init, so it already exists while the platform initialises.
      this.platformDb = new PlatformDb(context, platform.getName(), platform.getVcode());
      this.init(this.platform.getName());
   }

   public PlatformDb getPlatformDb() {
      return this.platformDb;
   }

   public boolean isValid() {
      return this.platformDb.isValid();
   }

   private void init(String name) {
      this.platform.init(name);
   }

   public void authorize(String[] scopes) {
      this.doAction(Platform.ACTION_AUTHORIZING, scopes);
   }

   public void share(ShareParams shareParams) {
      if(shareParams == null) {
         // A missing ShareParams is reported through the platform's error callback, and no task is
         // started.
         this.platform.notifyError(Platform.ACTION_SHARE, ErrorCodeEnum.MISS_SHARE_PARAMS.getCode(), new Throwable(ErrorCodeEnum.MISS_SHARE_PARAMS.getDesc()));
      } else {
         this.doAction(Platform.ACTION_SHARE, shareParams);
      }

   }

   public void followFriend(String account) {
   }

   public void getUserInfo() {
      // This request has no argument, so the task receives null.
      this.doAction(Platform.ACTION_USER_INFO, null);
   }

   /**
    * Each request builds a new task with this helper, the action code and its argument, and starts
    * it.
    */
   private void doAction(int action, Object args) {
      (new PlatformActionTask(this, action, args)).start();
   }
}
