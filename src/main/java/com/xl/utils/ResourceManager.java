package com.xl.utils;

import android.content.Context;

public class ResourceManager {

	/**
	 * Id of the app's resource of that type ("id", "drawable", "layout", ...), or 0 if it has none.
	 */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
