package com.lantania.mba.view.question;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;

import com.lantania.mba.activity.question.QuestionShowPicActivity;

import org.xml.sax.XMLReader;

/**
 * 处理Html.fromHtml不认识的标签：删除线（strike/s/del）、列表（ul/ol/li）、表格（table/tr/td/th）。
 * 新系统的Html已自带删除线与列表，只会把表格交给这里；图片读完后加上点击，打开大图
 */
public class MyTagHandler implements Html.TagHandler {
	private int bulletGap; // 列表圆点与文字的间距
	private Context context;

	public MyTagHandler(Context context) {
		this.context = context;
		bulletGap = (int) (6 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		String t = tag.toLowerCase();
		if (t.equals("strike") || t.equals("s") || t.equals("del")) {
			if (opening) {
				start(output, new Strike());
			} else {
				end(output, Strike.class, new StrikethroughSpan());
			}
		} else if (t.equals("ul") || t.equals("ol")) {
			newLine(output);
		} else if (t.equals("li")) {
			newLine(output);
			if (opening) {
				start(output, new Bullet());
			} else {
				end(output, Bullet.class, new BulletSpan(bulletGap));
			}
		} else if (t.equals("table") || t.equals("tr")) {
			// 表格每行另起一行
			newLine(output);
		} else if ((t.equals("td") || t.equals("th")) && !opening) {
			// 单元格之间用制表符隔开
			output.append("\t");
		} else if (t.equals("img") && !opening) {
			ImageSpan[] images = output.getSpans(output.length() - 1, output.length(), ImageSpan.class);
			if (images.length > 0) {
				final String url = images[images.length - 1].getSource();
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

	private void newLine(Editable output) {
		if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
			output.append("\n");
		}
	}

	private void start(Editable output, Object mark) {
		int len = output.length();
		output.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
	}

	private void end(Editable output, Class<?> kind, Object span) {
		int len = output.length();
		Object[] marks = output.getSpans(0, len, kind);
		if (marks.length == 0)
			return;
		Object mark = marks[marks.length - 1];
		int where = output.getSpanStart(mark);
		output.removeSpan(mark);
		if (where != len) {
			output.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private static class Strike {
	}

	private static class Bullet {
	}
}
