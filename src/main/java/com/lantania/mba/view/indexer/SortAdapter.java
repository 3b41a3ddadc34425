/*
 * Adapts a list of SortModel to rows built in code: a letter header, the word and a one-line
 * meaning. getView asks getPositionForSection for the first row with the row's letter and shows
 * the header only on that row. This groups correctly only when the list is already sorted with
 * PinyinComparator. Rows are recycled through the ViewHolder kept in the view's tag.
 */
package com.lantania.mba.view.indexer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.utils.SkinBuilder;

import java.util.List;

/**
 * 生词列表：每个字母的第一个单词上方显示该字母
 */
public class SortAdapter extends BaseAdapter {
	private List<SortModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// 10 dp in pixels, for example 20 px at density 2; all padding below derives from it.
			int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			holder.tvLetter = new TextView(mContext);
			holder.tvLetter.setPadding(padding, padding / 2, padding, padding / 2);
			holder.tvTitle = new TextView(mContext);
			holder.tvTitle.setPadding(padding, padding, padding, 0);
			holder.tvTitle.setTextSize(16);
			holder.tvMeaning = new TextView(mContext);
			holder.tvMeaning.setPadding(padding, 0, padding, padding);
			holder.tvMeaning.setSingleLine();
			holder.tvMeaning.setEllipsize(TextUtils.TruncateAt.END);
			layout.addView(holder.tvLetter);
			layout.addView(holder.tvTitle);
			layout.addView(holder.tvMeaning);
			convertView = layout;
			// The tag keeps the holder, so a recycled convertView reuses its three TextViews
			// instead of building a new layout.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortModel model = list.get(position);
		// With sorted letters A, A, B, rows 0 and 2 show headers "A" and "B". Rows whose word has
		// no A to Z initial group the same way under "#".
		String letter = PinyinComparator.letter(model);
		// 该字母第一次出现时显示字母
		if (position == getPositionForSection(letter.charAt(0))) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(letter);
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		// Both branches set the header colours every time, because a recycled row keeps the
		// colours from its last use.
		if (SkinBuilder.isNight()) {
			holder.tvLetter.setBackgroundColor(Color.parseColor("#404040"));
			holder.tvLetter.setTextColor(Color.parseColor("#999999"));
		} else {
			holder.tvLetter.setBackgroundColor(Color.parseColor("#f0f0f0"));
			holder.tvLetter.setTextColor(Color.parseColor("#8B96A8"));
		}
		holder.tvTitle.setText(model.getWord());
		holder.tvMeaning.setText(model.getMeaning());
		SkinBuilder.setTitle(holder.tvTitle);
		SkinBuilder.setContent(holder.tvMeaning);
		return convertView;
	}

	/**
	 * 字母第一次出现的位置，没有时返回-1
	 */
	public int getPositionForSection(char section) {
		// Scans from the top, so the first match is the start of the group. The -1 result never
		// equals a row position.
		for (int i = 0; i < getCount(); i++) {
			if (PinyinComparator.letter(list.get(i)).charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tvMeaning;
	}
}
