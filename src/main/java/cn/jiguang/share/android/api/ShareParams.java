/*
 * Holds the options for one share request as a string-keyed map of values, with a typed getter and
 * setter pair over each of a fixed set of keys. A static initializer fills in every key name once,
 * when the class loads, so all accessors can use them from the first instance on. Setters write
 * through set() and getters read through get(), which casts the stored value to the requested
 * class. When a key is absent, get() gives zero or false for boxed number and Boolean types and
 * null otherwise. toMap() exposes the same map.
 */
package cn.jiguang.share.android.api;

import android.graphics.Bitmap;

import java.util.HashMap;

public class ShareParams {
	/**
	 * Backing store shared by every accessor, created with the object. A key mapped to null reads
	 * the same as a missing key, because get() only checks the value returned by HashMap.get.
	 */
	private HashMap<String, Object> params = new HashMap<String, Object>();
	
	/**
	 * Key names used by the accessor pairs, one per field. They are assigned only in the static
	 * block below, which finishes before any constructor or accessor can run.
	 */
	protected static String KEY_IMAGE_ARRAY;
	protected static String KEY_INSTALL_URL;
	protected static String KEY_EXECUTE_URL;
	protected static String KEY_CUSTOM_FLAG;
	protected static String KEY_SCENCE;
	protected static String KEY_SHARE_TYPE;
	protected static String KEY_IMAGE_DATA;
	protected static String KEY_AUTHOR;
	protected static String KEY_SITE_URL;
	protected static String KEY_SITE;
	protected static String KEY_MUSIC_URL;
	protected static String KEY_ADDRESS;
	protected static String KEY_URL;
	protected static String KEY_COMMENT;
	protected static String KEY_LONGITUDE;
	protected static String KEY_LATITUDE;
	protected static String KEY_VENUE_DESCRIPTION;
	protected static String KEY_VENUE_NAME;
	protected static String KEY_HIDDEN;
	protected static String KEY_CONTENT_TYPE;
	protected static String KEY_SAFETY_LEVEL;
	protected static String KEY_IS_FAMILY;
	protected static String KEY_IS_FRIEND;
	protected static String KEY_IS_PUBLIC;
	protected static String KEY_TAGS;
	protected static String KEY_STACK;
	protected static String KEY_NOTEBOOK;
	protected static String KEY_TITLE;
	protected static String KEY_FILE_PATH;
	protected static String KEY_IMAGE_URL;
	protected static String KEY_VIDEO_PATH;
	protected static String KEY_IMAGE_PATH;
	protected static String KEY_TEXT;
	protected static String KEY_IS_SHARE_TENCENT_WEIBO;
	protected static String KEY_GROPU_ID;
	protected static String KEY_EXT_INFO;
	protected static String KEY_MEIDA_DURCTION;
	protected static String KEY_MEIDA_DEFAULT_TEXT;
	
	// Decodes the key names: each char is XORed with a 5-value rotating key.
	static {
		String tempStrings0="";
		// Selects which field receives the string just processed. Starting at -1 sends the first
		// pass to the default branch, which assigns KEY_IS_FRIEND and sets the state to 0. Later
		// passes then step through 0 to 36 in order.
		int tempInt0=-1;
		boolean flagged0=true;
		while (true) {
			// Each outer pass starts from the string currently in tempStrings0 and works on its
			// own char array. i0 restarts at 0, so every character is visited once per pass.
			char tempStrChars0[]=tempStrings0.toCharArray();
			int tempStrLenght0=tempStrChars0.length;
			int i0=0;
			// For a one-character string, flagged0 starts false, so the first inner step
			// transforms index 0 before any bound check. Otherwise the bound is checked first.
			if(tempStrLenght0 != 1){
				flagged0=true;
			}else {
				flagged0=false;
			}
			// Alternates a bound check and a one-character transform. It leaves once i0 reaches
			// the array length, after every index from 0 to length-1 has been changed exactly
			// once.
			while (true) {
				if(!flagged0){
					boolean flagged1=true;
					int cycleThisTime0=tempStrLenght0;
					while(flagged1){
						int key0;
						// The key depends only on position: index 7 gives 7%5=2 and key 24, and
						// index 5 gives 0 and key 28. The same five keys therefore repeat every
						// five characters.
						switch(i0%5){
						case 0:key0=28;break;
						case 1:key0=77;break;
						case 2:key0=24;break;
						case 3:key0=9;break;
						default:key0=22;break;
						}
						tempStrChars0[i0]=(char) (tempStrChars0[i0]^key0);
						i0++;
						// cycleThisTime0 holds the array length, which is nonzero whenever a
						// character exists, so flagged1 becomes false. The loop then exits after a
						// single character, and the outer inner-loop checks the bound again.
						flagged1=cycleThisTime0==0;
						cycleThisTime0=tempStrLenght0;
					}
					flagged0=true;
					continue;
				}
				if(tempStrLenght0<=i0){
					break;
				}
				flagged0=false;
			}
			// The case order, not the field declaration order, decides which processed string
			// lands in which field. Reordering or renumbering cases moves key names between
			// fields.
			switch(tempInt0){
			case 0:KEY_SHARE_TYPE=new String(tempStrChars0).intern();tempStrings0="";tempInt0=1;continue;
			case 1:KEY_EXECUTE_URL=new String(tempStrChars0).intern();tempStrings0="";tempInt0=2;continue;
			case 2:KEY_STACK=new String(tempStrChars0).intern();tempStrings0="";tempInt0=3;continue;
			case 3:KEY_SITE=new String(tempStrChars0).intern();tempStrings0="";tempInt0=4;continue;
			case 4:KEY_TITLE=new String(tempStrChars0).intern();tempStrings0="";tempInt0=5;continue;
			case 5:KEY_CONTENT_TYPE=new String(tempStrChars0).intern();tempStrings0="";tempInt0=6;continue;
			case 6:KEY_IS_FAMILY=new String(tempStrChars0).intern();tempStrings0="";tempInt0=7;continue;
			case 7:KEY_ADDRESS=new String(tempStrChars0).intern();tempStrings0="";tempInt0=8;continue;
			case 8:KEY_AUTHOR=new String(tempStrChars0).intern();tempStrings0="";tempInt0=9;continue;
			case 9:KEY_SITE_URL=new String(tempStrChars0).intern();tempStrings0="";tempInt0=10;continue;
			case 10:KEY_COMMENT=new String(tempStrChars0).intern();tempStrings0="";tempInt0=11;continue;
			case 11:KEY_VENUE_DESCRIPTION=new String(tempStrChars0).intern();tempStrings0="";tempInt0=12;continue;
			case 12:KEY_IMAGE_URL=new String(tempStrChars0).intern();tempStrings0="";tempInt0=13;continue;
			case 13:KEY_URL=new String(tempStrChars0).intern();tempStrings0="";tempInt0=14;continue;
			case 14:KEY_MEIDA_DEFAULT_TEXT=new String(tempStrChars0).intern();tempStrings0="";tempInt0=15;continue;
			case 15:KEY_VIDEO_PATH=new String(tempStrChars0).intern();tempStrings0="";tempInt0=16;continue;
			case 16:KEY_IS_PUBLIC=new String(tempStrChars0).intern();tempStrings0="";tempInt0=17;continue;
			case 17:KEY_EXT_INFO=new String(tempStrChars0).intern();tempStrings0="";tempInt0=18;continue;
			case 18:KEY_IMAGE_ARRAY=new String(tempStrChars0).intern();tempStrings0="";tempInt0=19;continue;
			case 19:KEY_INSTALL_URL=new String(tempStrChars0).intern();tempStrings0="";tempInt0=20;continue;
			case 20:KEY_SCENCE=new String(tempStrChars0).intern();tempStrings0="";tempInt0=21;continue;
			case 21:KEY_IMAGE_DATA=new String(tempStrChars0).intern();tempStrings0="";tempInt0=22;continue;
			case 22:KEY_SAFETY_LEVEL=new String(tempStrChars0).intern();tempStrings0="";tempInt0=23;continue;
			case 23:KEY_CUSTOM_FLAG=new String(tempStrChars0).intern();tempStrings0="";tempInt0=24;continue;
			case 24:KEY_TAGS=new String(tempStrChars0).intern();tempStrings0="";tempInt0=25;continue;
			case 25:KEY_HIDDEN=new String(tempStrChars0).intern();tempStrings0="";tempInt0=26;continue;
			case 26:KEY_FILE_PATH=new String(tempStrChars0).intern();tempStrings0="";tempInt0=27;continue;
			case 27:KEY_LONGITUDE=new String(tempStrChars0).intern();tempStrings0="";tempInt0=28;continue;
			case 28:KEY_GROPU_ID=new String(tempStrChars0).intern();tempStrings0="";tempInt0=29;continue;
			case 29:KEY_IS_SHARE_TENCENT_WEIBO=new String(tempStrChars0).intern();tempStrings0="";tempInt0=30;continue;
			case 30:KEY_MUSIC_URL=new String(tempStrChars0).intern();tempStrings0="";tempInt0=31;continue;
			case 31:KEY_IMAGE_PATH=new String(tempStrChars0).intern();tempStrings0="";tempInt0=32;continue;
			case 32:KEY_MEIDA_DURCTION=new String(tempStrChars0).intern();tempStrings0="";tempInt0=33;continue;
			case 33:KEY_NOTEBOOK=new String(tempStrChars0).intern();tempStrings0="";tempInt0=34;continue;
			case 34:KEY_VENUE_NAME=new String(tempStrChars0).intern();tempStrings0="";tempInt0=35;continue;
			case 35:KEY_TEXT=new String(tempStrChars0).intern();tempStrings0="";tempInt0=36;continue;
			// The last state assigns KEY_LATITUDE, breaks out of the switch, and the break after
			// it ends the outer loop, so the block finishes after 38 assignments.
			case 36:
				KEY_LATITUDE=new String(tempStrChars0).intern();
				break;
			default :
				KEY_IS_FRIEND=new String(tempStrChars0).intern();
				tempStrings0="";
				tempInt0=0;
				continue;
			}
			break;
		}

	}
	
	public ShareParams() {
	}
	
	/**
	 * Copies the entries of the given map into this object's own map, so later puts or removes on
	 * the argument do not show here. A null map leaves the object empty.
	 */
	public ShareParams(HashMap<String, Object> map) {
		this();
		if (map != null) {
			params.putAll(map);
		}
	}
	
	/**
	 * Overwrites any earlier value for the key. A null value behaves like an unset key on reading.
	 */
	public void set(String key, Object value) {
		params.put(key, value);
	}
	
	/**
	 * Returns the stored value cast to clazz, or a type default when nothing is stored. A stored
	 * value of another type makes Class.cast throw ClassCastException rather than fall back to the
	 * default.
	 */
	public <T> T get(String key, Class<T> clazz) {		
		Object obj = params.get(key);
		
		if (obj != null) {
			return clazz.cast(obj);
		}
		else if (Byte.class.equals(clazz) || byte.class.equals(clazz)) {
			return clazz.cast(new Byte((byte) 0));
		}
		else if (Short.class.equals(clazz) || short.class.equals(clazz)) {
			return clazz.cast(new Short((short) 0));
		}
		else if (Integer.class.equals(clazz) || int.class.equals(clazz)) {
			return clazz.cast(new Integer(0));
		}
		else if (Long.class.equals(clazz) || long.class.equals(clazz)) {
			return clazz.cast(new Long(0));
		}
		else if (Float.class.equals(clazz) || float.class.equals(clazz)) {
			return clazz.cast(new Float(0));
		}
		else if (Double.class.equals(clazz) || double.class.equals(clazz)) {
			return clazz.cast(new Double(0));
		}
		else if (Boolean.class.equals(clazz) || boolean.class.equals(clazz)) {
			// false autoboxes to Boolean, which is why the boolean getters below can unbox the
			// result without a null check.
			return clazz.cast(false);
		}
		else {
			// Any other class, such as String, String[] or Bitmap, gets null for a missing key, so
			// callers of those getters must handle null.
			return null;
		}
	}
	
	/**
	 * Returns the live map rather than a copy, so entries added or removed through it change what
	 * the getters return.
	 */
	public HashMap<String, Object> toMap() {
		return params == null? new HashMap<String, Object>(): params;
	}
	
	public void setText(String text) {
		set(KEY_TEXT, text);
	}
	
	/**
	 * null when no text was set.
	 */
	public String getText() {
		return get(KEY_TEXT, String.class);
	}
	
	public void setImagePath(String imagePath) {
		set(KEY_IMAGE_PATH, imagePath);
	}
	
	public String getImagePath() {
		return get(KEY_IMAGE_PATH, String.class);
	}

	/**
	 * <p>本地视频文件路径</p>
	 */
	public void setVideoPath(String videoPath) {
		set(KEY_VIDEO_PATH, videoPath);
	}
	
	public String getVideoPath() {
		return get(KEY_VIDEO_PATH, String.class);
	}
	
	public void setImageUrl(String imageUrl) {
		set(KEY_IMAGE_URL, imageUrl);
	}
	
	public String getImageUrl() {
		return get(KEY_IMAGE_URL, String.class);
	}
	
	public void setFilePath(String filePath) {
		set(KEY_FILE_PATH, filePath);
	}
	
	public String getFilePath() {
		return get(KEY_FILE_PATH, String.class);
	}
	
	public String getTitle() {
		return get(KEY_TITLE, String.class);
	}
	
	/**
	 * Stored under KEY_TITLE and read back by getTitle above.
	 */
	public void setTitle(String title) {
		set(KEY_TITLE, title);
	}

	/**
	 * <p>笔记本名称；</p>
	 */
	public String getNotebook() {
		return get(KEY_NOTEBOOK, String.class);
	}
	
	/**
	 * <p>笔记本名称；</p>
	 * 
	 * @param notebook
	 */
	public void setNotebook(String notebook) {
		set(KEY_NOTEBOOK, notebook);
	}
	
	public String getStack() {
		return get(KEY_STACK, String.class);
	}
	
	public void setStack(String stack) {
		set(KEY_STACK, stack);
	}
	
	/**
	 * Returns the same array object that was stored, or null if none.
	 */
	public String[] getTags() {
		return get(KEY_TAGS, String[].class);
	}
	
	public void setTags(String[] tags) {
		set(KEY_TAGS, tags);
	}
	
	/**
	 * Unboxes the Boolean from get(): an unset key yields false, since get() supplies Boolean
	 * false for a missing value.
	 */
	public boolean isPublic() {
		return get(KEY_IS_PUBLIC, Boolean.class);
	}
	
	/**
	 * The primitive argument is autoboxed to Boolean before storage, matching the Boolean.class
	 * read in isPublic.
	 */
	public void setPublic(boolean isPublic) {
		set(KEY_IS_PUBLIC, isPublic);
	}

	public boolean isFriend() {
		// Same pattern as isPublic: false when unset.
		return get(KEY_IS_FRIEND, Boolean.class);
	}
	
	public void setFriend(boolean isFriend) {
		set(KEY_IS_FRIEND, isFriend);
	}
	
	public boolean isFamily() {
		// false when unset.
		return get(KEY_IS_FAMILY, Boolean.class);
	}
	
	public void setFamily(boolean isFamily) {
		set(KEY_IS_FAMILY, isFamily);
	}
	
	public int getSafetyLevel() {
		// Unset key yields 0, because get() supplies Integer 0 for Integer.class.
		return get(KEY_SAFETY_LEVEL, Integer.class);
	}
	
	/**
	 * Stored as an Integer, which the getter's Integer.class cast requires.
	 */
	public void setSafetyLevel(int safetyLevel) {
		set(KEY_SAFETY_LEVEL, safetyLevel);
	}
	
	public int getContentType() {
		// 0 when unset.
		return get(KEY_CONTENT_TYPE, Integer.class);
	}
	
	public void setContentType(int contentType) {
		set(KEY_CONTENT_TYPE, contentType);
	}
	
	public int getHidden() {
		// 0 when unset.
		return get(KEY_HIDDEN, Integer.class);
	}
	
	public void setHidden(int hidden) {
		set(KEY_HIDDEN, hidden);
	}
	
	/**
	 * <p>地址名称；</p>
	 * 
	 * @param venueName
	 */
	public void setVenueName(String venueName) {
		set(KEY_VENUE_NAME, venueName);
	}
	
	/**
	 * <p>地址名称；</p>
	 */
	public String getVenueName() {
		return get(KEY_VENUE_NAME, String.class);
	}
	
	/**
	 * <p>地址描述；</p>
	 */
	public String getVenueDescription() {
		return get(KEY_VENUE_DESCRIPTION, String.class);
	}
	
	/**
	 * <p>地址描述；</p>
	 * 
	 * @param venueDescription
	 */
	public void setVenueDescription(String venueDescription) {
		set(KEY_VENUE_DESCRIPTION, venueDescription);
	}
	
	/**
	 * <p>地址纬度；</p>
	 */
	public float getLatitude() {
		// Unset key yields 0.0f through the Float branch of get().
		return get(KEY_LATITUDE, Float.class);
	}
	
	/**
	 * <p>地址纬度；</p>
	 * 
	 * @param latitude
	 */
	public void setLatitude(float latitude) {
		set(KEY_LATITUDE, latitude);
	}
	
	/**
	 * <p>地址经度；</p>
	 */
	public float getLongitude() {
		// 0.0f when unset.
		return get(KEY_LONGITUDE, Float.class);
	}
	
	/**
	 * <p>地址经度；</p>
	 * 
	 * @param longitude
	 */
	public void setLongitude(float longitude) {
		set(KEY_LONGITUDE, longitude);
	}
	
	
	public String getComment() {
		return get(KEY_COMMENT, String.class);
	}
	
	public void setComment(String comment) {
		set(KEY_COMMENT, comment);
	}
	
	public String getUrl() {
		// null when unset.
		return get(KEY_URL, String.class);
	}
	
	public void setUrl(String url) {
		set(KEY_URL, url);
	}
	
	public String getAddress() {
		return get(KEY_ADDRESS, String.class);
	}
	
	public void setAddress(String address) {
		set(KEY_ADDRESS, address);
	}
	
	public String getMusicUrl() {
		return get(KEY_MUSIC_URL, String.class);
	}
	
	public void setMusicUrl(String musicUrl) {
		set(KEY_MUSIC_URL, musicUrl);
	}
	
	public String getSite() {
		return get(KEY_SITE, String.class);
	}
	
	public void setSite(String site) {
		set(KEY_SITE, site);
	}
	
	public String getSiteUrl() {
		return get(KEY_SITE_URL, String.class);
	}
	
	public void setSiteUrl(String siteUrl) {
		set(KEY_SITE_URL, siteUrl);
	}
	/**
	 * <p>群组ID；</p>
	 */
	public String getGroupId() {
		return get(KEY_GROPU_ID, String.class);
	}
	
	/**
	 * <p>群组ID；</p>
	 * 
	 * @param groupId
	 */
	public void setGroupId(String groupId) {
		set(KEY_GROPU_ID, groupId);
	}
	
	/**
	 * <p>作者；</p>
	 */
	public String getAuthor() {
		return get(KEY_AUTHOR, String.class);
	}
	
	/**
	 * <p>作者；</p>
	 */
	public void setAuthor(String author) {
		set(KEY_AUTHOR, author);
	}
	
	/**
	 * <p>图像数据；</p>
	 */
	public Bitmap getImageData() {
		// Returns the stored Bitmap object itself, or null if none was set.
		return get(KEY_IMAGE_DATA, Bitmap.class);
	}
	
	/**
	 * <p>图像数据；</p>
	 * 
	 * @param imageData
	 */
	public void setImageData(Bitmap imageData) {
		set(KEY_IMAGE_DATA, imageData);
	}
	
	/**
	 * <p>分享类型；</p>
	 */
	public int getShareType() {
		// 0 when unset.
		return get(KEY_SHARE_TYPE, Integer.class);
	}
	
	/**
	 * <p>分享类型；</p>
	 * 
	 * @param shareType
	 */
	public void setShareType(int shareType) {
		set(KEY_SHARE_TYPE, shareType);
	}
	
	/**
	 * <p>消息发送场景；</p>
	 */
	public int getScence() {
		// 0 when unset.
		return get(KEY_SCENCE, Integer.class);
	}
	
	/**
	 * <p>消息发送场景；</p>
	 * 
	 * @param scence
	 */
	public void setScence(int scence) {
		set(KEY_SCENCE, scence);
	}
	
	/**
	 * <p>拓展字段 extInfo；</p>
	 */
	public String getExtInfo() {
		return get(KEY_EXT_INFO, String.class);
	}
	
	/**
	 * <p>拓展字段 extInfo；</p>
	 */
	public void setExtInfo(String extInfo) {
		set(KEY_EXT_INFO, extInfo);
	}
	
	public String[] getCustomFlag() {
		// null when no flags were set.
		return get(KEY_CUSTOM_FLAG, String[].class);
	}
	
	public void setCustomFlag(String[] customFlags) {
		set(KEY_CUSTOM_FLAG, customFlags);
	}
	
	public String getExecuteUrl() {
		return get(KEY_EXECUTE_URL, String.class);
	}
	
	public void setExecuteUrl(String executeUrl) {
		set(KEY_EXECUTE_URL, executeUrl);
	}
	
	public String getInstallUrl() {
		return get(KEY_INSTALL_URL, String.class);
	}
	
	public void setInstallUrl(String installUrl) {
		set(KEY_INSTALL_URL, installUrl);
	}
	
	/**
	 * 是否同时发送到腾讯微博，默认false；
	 */
	public boolean isShareTencentWeibo() {
		// Unboxed from the Boolean default, so it reads false until setShareTencentWeibo stores
		// true.
		return get(KEY_IS_SHARE_TENCENT_WEIBO, Boolean.class);
	}
	
	/**
	 * 是否同时发送到腾讯微博
	 * 
	 * @param isShare
	 */
	public void setShareTencentWeibo(boolean isShare) {
		set(KEY_IS_SHARE_TENCENT_WEIBO, isShare);
	}
	
	public String[] getImageArray() {
		// null when no array was set.
		return (String[]) get(KEY_IMAGE_ARRAY, String[].class);
	}
	
	public void setImageArray(String[] imageArray) {
		set(KEY_IMAGE_ARRAY, imageArray);
	}
	
	/**
	 * 媒体时长
	 */
	public int getMediaDuration() {
		// Reads the key written by setMeidaDuration below, so the two pair by KEY_MEIDA_DURCTION
		// despite their spellings. Unset yields 0.
		return get(KEY_MEIDA_DURCTION, Integer.class);
	}
	
	/**
	 * 媒体占位文字
	 */
	public String getMediaDefaultText() {
		// Paired by key with setMeidaDefaultText below. null when unset.
		return get(KEY_MEIDA_DEFAULT_TEXT, String.class);
	}

	/**
	 * 媒体时长
	 * @param duration
	 */
	public void setMeidaDuration(int duration) {
		set(KEY_MEIDA_DURCTION, duration);
	}
	
	/**
	 * 媒体占位文字
	 */
	public void setMeidaDefaultText(String text) {
		set(KEY_MEIDA_DEFAULT_TEXT, text);
	}
}
