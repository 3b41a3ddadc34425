/*
 * Shows a fixed list of Historymark records, one row per record, with no network loading or
 * paging. The records come from the launching intent's "list" extra. onCreate reads them before
 * initView attaches the adapter, and the adapter then reads the historymarks field directly on
 * every getCount and getView call. Each row shows a year heading, three score fields and an
 * optional note in parentheses, all styled through SkinBuilder.
 */
package com.lantania.mba.v2.activity.school;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.bean.Historymark;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;

public class LuquxianActivity extends BaseActivity {
	private XListView listView;
	private ArrayList<Historymark> historymarks = new ArrayList<Historymark>();

	@Override
	public void setNight() {
		super.setNight();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_fragment_layout);
		setTitle("往年录取线");
		// This replaces the field's initial empty list, so the rows shown are exactly the list the
		// caller sent.
		historymarks = (ArrayList<Historymark>) getIntent()
				.getSerializableExtra("list");
		initView();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listView);
		// Both pull gestures are turned off because all the data is already in hand when the
		// screen opens.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setAdapter(new LuquAdapter());
	}

	class LuquAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return historymarks.size();
		}

		@Override
		public Object getItem(int position) {
			return historymarks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is offered. The static labels text1
			// to text3 are styled once here because their content never changes per row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(LuquxianActivity.this)
						.inflate(R.layout.school_detail_historymark_item, null);
				holder.luquxian = (TextView) convertView
						.findViewById(R.id.luquxian);
				holder.school_English = (TextView) convertView
						.findViewById(R.id.school_English);
				holder.school_Comprehensive = (TextView) convertView
						.findViewById(R.id.school_Comprehensive);
				holder.school_Out = (TextView) convertView
						.findViewById(R.id.school_Out);
				holder.beizhu = (TextView) convertView.findViewById(R.id.beizhu);
				SkinBuilder.setTitle((TextView) convertView.findViewById(R.id.text1));
				SkinBuilder.setTitle((TextView) convertView.findViewById(R.id.text2));
				SkinBuilder.setTitle((TextView) convertView.findViewById(R.id.text3));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The background is applied on every bind, so recycled rows also pick up the current
			// skin.
			SkinBuilder.setListBackGround(convertView);
			final Historymark infos = historymarks.get(position);
			holder.luquxian.setText(infos.getNianfen() + "年录取线");
			holder.school_English.setText(infos.getYingyufen());
			holder.school_Comprehensive.setText(infos.getZonghefen());
			holder.school_Out.setText(infos.getZongfen());
			SkinBuilder.setTitle(holder.luquxian);
			SkinBuilder.setTitle(holder.school_English);
			SkinBuilder.setTitle(holder.school_Comprehensive);
			SkinBuilder.setTitle(holder.school_Out);
			// When there is no note, the view is hidden and its text is cleared, so a recycled row
			// does not keep the note of an earlier record. Otherwise the note is wrapped in
			// parentheses, so a note of "x" shows as "(x)".
			if (TextUtils.isEmpty(infos.getBz())) {
				holder.beizhu.setVisibility(View.GONE);
				holder.beizhu.setText("");
			} else {
				holder.beizhu.setVisibility(View.VISIBLE);
				holder.beizhu.setText("(" + infos.getBz() + ")");
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			return convertView;
		}

		/**
		 * The holder caches the five per-row views, so findViewById runs only when a row is first
		 * inflated.
		 */
		public class ViewHolder {
			public TextView luquxian;
			public TextView school_English;
			public TextView school_Comprehensive;
			public TextView school_Out;
			public TextView beizhu;
		}
	}

}
