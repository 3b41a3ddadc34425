package com.lantania.mba.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 超过maxLines时在最后一行末尾显示省略号的TextView（学校简介的收起/全文）
 */
public class EllipsizeTextView extends TextView {
	// 不设初值：TextView的构造函数里已经调用setText/setMaxLines
	private CharSequence fullText;
	private int maxLines;
	private boolean ellipsizing;

	public EllipsizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!ellipsizing) {
			fullText = text == null ? "" : text;
		}
		super.setText(text, type);
	}

	@Override
	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
		super.setMaxLines(maxLines);
		// 行数变化后从全文重新截取
		if (fullText != null && !TextUtils.equals(fullText, getText())) {
			setShownText(fullText);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Layout layout = getLayout();
		if (layout == null || fullText == null || maxLines <= 0 || layout.getLineCount() <= maxLines) {
			return;
		}
		// 前maxLines-1行原样保留，最后一行截断并加省略号
		int lastStart = layout.getLineStart(maxLines - 1);
		CharSequence rest = fullText.subSequence(Math.min(lastStart, fullText.length()), fullText.length());
		int newline = TextUtils.indexOf(rest, '\n');
		if (newline >= 0) {
			rest = rest.subSequence(0, newline) + "…";
		}
		float avail = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		CharSequence last = TextUtils.ellipsize(rest, getPaint(), avail, TextUtils.TruncateAt.END);
		setShownText(TextUtils.concat(fullText.subSequence(0, Math.min(lastStart, fullText.length())), last));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void setShownText(CharSequence text) {
		ellipsizing = true;
		setText(text);
		ellipsizing = false;
	}
}
