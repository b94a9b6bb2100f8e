package com.MiriVia.Sky_Sports;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the app's settings from the default SharedPreferences.
 */
public class SharedPreferencesHelper {

	static final int DEFAULT_MAX_DOWNLOAD = 50;

	/**
	 * The most items to download for one feed.
	 */
	public static int getPrefMaxDownload(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("SP_MaxDownload", DEFAULT_MAX_DOWNLOAD);
	}
}
