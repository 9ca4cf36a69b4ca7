/*
 * Hands out one Glide cache Key per package name, built from the app's versionCode, so keys differ
 * once the version changes. Keys are held in a static concurrent map for the life of the process.
 * When package info cannot be read, a random UUID is used instead, which makes the key unique to
 * this process.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.bumptech.glide.load.Key;

public final class AppVersionSignature {
	//存儲包名對Key的映射
	private static final ConcurrentMap<String, Key> cache = new ConcurrentHashMap<>();

	private static PackageInfo getPackageInfo(Context context) {
		try {
			//獲取應用的包信息
			return context.getPackageManager().getPackageInfo(context.getPackageName(), /*flags=*/ 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
		}
		return null;
	}

	//獲取app版本號
	private static String getVersionString(PackageInfo info) {
		return info != null ? String.valueOf(info.versionCode) : UUID.randomUUID().toString();
	}

	/**
	 * 獲取一個與app版本對應的key.
	 */
	public static Key get(Context context) {
		//獲取當前應用的包名
		String packageName = context.getPackageName();
		//根據應用的包名從緩存中的映射獲取到key
		Key key = cache.get(packageName);
		//如果緩存的映射中不存在則創建新的key，且存入緩存映射中
		if (key == null) {
			key = create(context);
			// putIfAbsent settles races: if another thread stored a key first, that key is
			// returned and the one just built is dropped, so every caller gets the same instance.
			Key currentKey = cache.putIfAbsent(packageName, key);
			if (currentKey != null) {
				key = currentKey;
			}
		}
		return key;
	}


	private static Key create(Context context) {
		//獲取包的版本信息
		PackageInfo packageInfo = getPackageInfo(context);
		//獲取版本號，沒獲取到用UUID代替
		String versionString = getVersionString(packageInfo);
		//利用getVersionString()的結果的版本號生成擁有唯一標識的Key
		return new ObjectKey(versionString);
	}

}
