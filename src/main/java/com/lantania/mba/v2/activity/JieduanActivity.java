/*
 * Shows a list of stages as a vertical timeline whose highlighted row depends on today's month.
 * onCreate computes Selection from the month and attaches an empty adapter. It then issues a GET
 * request with action time_axis; the reply comes back to onSuccess under id 1068 and goes on to
 * setData. setData parses the reply, swaps in the new list and notifies the adapter, which reads
 * both list and Selection each time it binds a row. setNight re-binds every row so the
 * skin-dependent drawables are picked again.
 */
package com.lantania.mba.v2.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.bean.JieduanItem;
import com.lantania.mba.v2.bean.snode;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// 阶段详情
public class JieduanActivity extends BaseActivity implements MBACallback {
	MyAdapter adapter;
	/**
	 * Starts empty, so getCount returns 0 until a parsed reply arrives; setData replaces this
	 * reference rather than filling the existing list.
	 */
	List<JieduanItem> list = new ArrayList<JieduanItem>();
	/**
	 * Index of the current stage, set once in onCreate; rows at a smaller position are drawn as
	 * already reached.
	 */
	private int Selection = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jie_duan_layout);

		setTitle("阶段详情");

		// the current month decides which stage is highlighted
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12. For example, April gives 4 and
		// Selection 1, August gives 8 and Selection 2, and December gives 12, which falls through
		// to the else branch as Selection 4.
		int month = cal.get(Calendar.MONTH) + 1;
		if (month < 3) {
			Selection = 0;
		} else if (month >= 3 && month < 7) {
			Selection = 1;
		} else if (month >= 7 && month < 9) {
			Selection = 2;
		} else if (month >= 9 && month < 11) {
			Selection = 3;
		} else {
			Selection = 4;
		}

		ListView mListView = (ListView) findViewById(R.id.listView);
		adapter = new MyAdapter();
		// The adapter is attached before any data exists; rows only appear once setData notifies
		// it.
		mListView.setAdapter(adapter);

		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "time_axis");
		// The id 1068 is what onSuccess switches on to recognise this reply, and this activity
		// receives the callback.
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1068, "http://app.example/mba/api/v1/?",
				parameters, this);
	}

	@Override
	public void setNight() {
		super.setNight();
		// Skips the refresh if setNight is reached before onCreate has assigned the adapter.
		if (adapter != null) {
			// Redrawing re-runs getView, which checks SkinBuilder.isNight() to choose the dot
			// drawable for rows not yet reached.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Binds each stage to one inflated row, reading the outer list and Selection directly, so both
	 * must be updated before notifyDataSetChanged is called.
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * Caches the row's child views in the row's tag so that recycled rows skip the
		 * findViewById lookups.
		 */
		public class ViewHolder {
			public LinearLayout snode_layout1, snode_layout2, snode_layout3;
			public TextView jieduan_date, jieduan_text, jieduan_conent;
			public TextView line1, line2, line3, line4, line5, line6, line7, line8, dian1, snode_date1, snode_date2,
					snode_date3;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only a brand-new row is inflated and wired up; a recycled convertView already
			// carries its holder in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(JieduanActivity.this).inflate(R.layout.jieduan_item, null);

				holder.jieduan_date = (TextView) convertView.findViewById(R.id.jieduan_date);
				holder.line1 = (TextView) convertView.findViewById(R.id.line1);
				holder.dian1 = (TextView) convertView.findViewById(R.id.dian1);
				holder.line2 = (TextView) convertView.findViewById(R.id.line2);
				holder.jieduan_conent = (TextView) convertView.findViewById(R.id.jieduan_conent);
				holder.jieduan_text = (TextView) convertView.findViewById(R.id.jieduan_text);
				holder.line3 = (TextView) convertView.findViewById(R.id.line3);
				holder.line4 = (TextView) convertView.findViewById(R.id.line4);
				holder.line5 = (TextView) convertView.findViewById(R.id.line5);
				holder.line6 = (TextView) convertView.findViewById(R.id.line6);
				holder.line7 = (TextView) convertView.findViewById(R.id.line7);
				holder.line8 = (TextView) convertView.findViewById(R.id.line8);

				holder.snode_date1 = (TextView) convertView.findViewById(R.id.snode_date1);
				holder.snode_date2 = (TextView) convertView.findViewById(R.id.snode_date2);
				holder.snode_date3 = (TextView) convertView.findViewById(R.id.snode_date3);
				holder.snode_layout1 = (LinearLayout) convertView.findViewById(R.id.snode_layout1);
				holder.snode_layout2 = (LinearLayout) convertView.findViewById(R.id.snode_layout2);
				holder.snode_layout3 = (LinearLayout) convertView.findViewById(R.id.snode_layout3);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.jieduan_date.setText(list.get(position).getDatetime());
			holder.jieduan_conent.setText(Html.fromHtml(list.get(position).getContent()));
			holder.jieduan_text.setText(list.get(position).getTitle());
			SkinBuilder.setTitle(holder.jieduan_date);

			// All three sub-node rows are hidden first because a recycled view may still show rows
			// from another item. Up to three are then shown to match the size of getSnode(). A
			// null or empty list, or one with more than three entries, leaves all three hidden.
			holder.snode_layout1.setVisibility(View.GONE);
			holder.snode_layout2.setVisibility(View.GONE);
			holder.snode_layout3.setVisibility(View.GONE);
			if (list.get(position).getSnode() != null && list.get(position).getSnode().size() > 0) {
				if (list.get(position).getSnode().size() == 1) {
					holder.snode_layout1.setVisibility(View.VISIBLE);
					// Each sub-node row shows its datetime and its title on two lines.
					holder.snode_date1.setText(((snode) list.get(position).getSnode().get(0)).getDatetime() + "\n"
							+ ((snode) list.get(position).getSnode().get(0)).getTitle());
				} else if (list.get(position).getSnode().size() == 2) {
					holder.snode_layout1.setVisibility(View.VISIBLE);
					holder.snode_layout2.setVisibility(View.VISIBLE);
					holder.snode_date1.setText(((snode) list.get(position).getSnode().get(0)).getDatetime() + "\n"
							+ ((snode) list.get(position).getSnode().get(0)).getTitle());
					holder.snode_date2.setText(((snode) list.get(position).getSnode().get(1)).getDatetime() + "\n"
							+ ((snode) list.get(position).getSnode().get(1)).getTitle());
				} else if (list.get(position).getSnode().size() == 3) {
					holder.snode_layout1.setVisibility(View.VISIBLE);
					holder.snode_layout2.setVisibility(View.VISIBLE);
					holder.snode_layout3.setVisibility(View.VISIBLE);
					holder.snode_date1.setText(((snode) list.get(position).getSnode().get(0)).getDatetime() + "\n"
							+ ((snode) list.get(position).getSnode().get(0)).getTitle());
					holder.snode_date2.setText(((snode) list.get(position).getSnode().get(1)).getDatetime() + "\n"
							+ ((snode) list.get(position).getSnode().get(1)).getTitle());
					holder.snode_date3.setText(((snode) list.get(position).getSnode().get(2)).getDatetime() + "\n"
							+ ((snode) list.get(position).getSnode().get(2)).getTitle());
				}
			}

			// Every row is first reset to the not-yet-reached style, because a recycled view may
			// still carry the highlighted style from a different position.
			holder.jieduan_text.setTextColor(Color.parseColor("#2EDE9C"));
			holder.jieduan_conent.setTextColor(Color.parseColor("#999999"));
			holder.jieduan_text.setBackgroundResource(R.drawable.bbb);
			holder.jieduan_text.setPadding(50, 10, 50, 10);
			holder.line1.setBackgroundColor(Color.parseColor("#38000000"));
			holder.line2.setBackgroundColor(Color.parseColor("#38000000"));
			holder.line3.setBackgroundColor(Color.parseColor("#38000000"));
			holder.line4.setBackgroundColor(Color.parseColor("#38000000"));
			holder.line5.setBackgroundColor(Color.parseColor("#38000000"));
			holder.line6.setBackgroundColor(Color.parseColor("#38000000"));
			holder.line7.setBackgroundColor(Color.parseColor("#38000000"));
			holder.line8.setBackgroundColor(Color.parseColor("#38000000"));
			// Picks the default dot for the current skin; rows at or before Selection replace it
			// below.
			if (SkinBuilder.isNight()) {
				holder.dian1.setBackgroundResource(R.drawable.v2_stroke_oval_green2_night);
			} else {
				holder.dian1.setBackgroundResource(R.drawable.v2_stroke_oval_green2);
			}

			// For example, with Selection 2, rows 0 and 1 get all eight lines and the dot in
			// green. Row 2 gets the green title, line1 and the dot, while rows 3 and beyond keep
			// the grey default.
			if (Selection > position) {
				SkinBuilder.setTitle(holder.jieduan_conent);
				holder.jieduan_text.setBackgroundResource(R.drawable.aaa);
				holder.jieduan_text.setTextColor(Color.parseColor("#ffffff"));
				holder.jieduan_text.setPadding(50, 10, 50, 10);
				holder.line1.setBackgroundColor(Color.parseColor("#2EDE9C"));
				holder.line2.setBackgroundColor(Color.parseColor("#2EDE9C"));
				holder.line3.setBackgroundColor(Color.parseColor("#2EDE9C"));
				holder.line4.setBackgroundColor(Color.parseColor("#2EDE9C"));
				holder.line5.setBackgroundColor(Color.parseColor("#2EDE9C"));
				holder.line6.setBackgroundColor(Color.parseColor("#2EDE9C"));
				holder.line7.setBackgroundColor(Color.parseColor("#2EDE9C"));
				holder.line8.setBackgroundColor(Color.parseColor("#2EDE9C"));
				holder.dian1.setBackgroundResource(R.drawable.main_time_dot_green);
			} else if (Selection == position) {
				SkinBuilder.setTitle(holder.jieduan_conent);
				holder.jieduan_text.setBackgroundResource(R.drawable.aaa);
				holder.jieduan_text.setTextColor(Color.parseColor("#ffffff"));
				holder.jieduan_text.setPadding(50, 10, 50, 10);
				holder.line1.setBackgroundColor(Color.parseColor("#2EDE9C"));
				holder.dian1.setBackgroundResource(R.drawable.main_time_dot_green);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {}
			});
			return convertView;
		}
	}

	@Override
	public void onSuccess(int id, Object result) {
		// Only reply id 1068 is handled; any other id is ignored.
		switch (id) {
		case 1068:
			// The reply object is turned into a string before it is parsed.
			this.setData(result.toString());
			break;
		}
	}

	@Override
	public void onException(int id, Throwable error) {
	}

	private void setData(String str) {
		// If parsing yields null, the current list and the displayed rows are left untouched.
		List<JieduanItem> list2 = ParserJson.getInstance().getJieduanItemList(str);
		if (list2 != null) {
			list = list2;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}
}
