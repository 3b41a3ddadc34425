package com.lantania.mba.utils;

import android.text.Html;
import android.text.TextUtils;

/**
 * html 转纯文本
 */
public class HtmlConverter {

	public static String htmlToText(String html) {
		if (TextUtils.isEmpty(html)) {
			return "";
		}
		return Html.fromHtml(html).toString();
	}
}
