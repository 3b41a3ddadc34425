package com.lantania.mba.utils;

import android.content.Context;

public class ResourcesUtils {

	// 按名字取资源 id，如 ("text" + i, "id", 包名)
	public static int getResourceId(Context context, String name, String type, String packageName) {
		return context.getResources().getIdentifier(name, type, packageName);
	}
}
