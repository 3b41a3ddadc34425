/*
 * When an img tag closes, takes the last ImageSpan on the output's final character and lays a
 * ClickableSpan over that same character. Tapping the picture then starts QuestionShowPicActivity
 * with the image source as the "url" extra.
 */
package com.lantania.mba.view.question;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.lantania.mba.activity.question.QuestionShowPicActivity;

import org.xml.sax.XMLReader;

/**
 * 图片读完后加上点击，打开大图
 */
public class MyTagHandler implements Html.TagHandler {
	private Context context;

	public MyTagHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (tag.toLowerCase().equals("img") && !opening) {
			// Searching only the last character picks the image span appended just before the
			// closing tag.
			ImageSpan[] images = output.getSpans(output.length() - 1, output.length(), ImageSpan.class);
			if (images.length > 0) {
				final String url = images[images.length - 1].getSource();
				// A ClickableSpan receives taps only when the TextView uses a movement method such
				// as LinkMovementMethod.
				output.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(context, QuestionShowPicActivity.class);
						intent.putExtra("url", url);
						context.startActivity(intent);
					}
				}, output.length() - 1, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}
}
