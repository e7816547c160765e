/*
 * Reads and writes string and int settings in the private "tm_share" preferences file. Each call
 * opens that file again through the application context.
 */
package com.zenviren.fjtraval.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, in one preferences file.
 */
public class ShareManager {

	private static final String FILE = "tm_share";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/** Null when unset. */
	public static String getValue(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	/** A null value removes the key. */
	public static void setValue(Context context, String key, String value) {
		// commit writes the change before it returns, so a read right after sees the new value.
		prefs(context).edit().putString(key, value).commit();
	}

	public static int getIntValue(Context context, String key) {
		// An unset key reads as 0, the same as a stored 0.
		return prefs(context).getInt(key, 0);
	}

	public static void setIntValue(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}
}
