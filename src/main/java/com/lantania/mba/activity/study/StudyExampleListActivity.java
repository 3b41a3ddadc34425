/*
 * Lists worked examples for a knowledge point. onCreate sends request 1080 with the intent's id as
 * kid, and onSuccess parses the reply into child_knowledges and attaches MyAdapter. The adapter
 * renders each example's title and explanation as HTML and keeps a single index, zankai, for the
 * row whose explanation is open. onResume and onPause send start and end duration records under
 * 1081, and a failed 1080 offers a retry that resends the same request.
 */
package com.lantania.mba.activity.study;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.Child_knowledges;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.question.MyImageGetter;
import com.lantania.mba.view.question.MyTagHandler;
import com.lantania.mbabao.R;

import java.util.ArrayList;

public class StudyExampleListActivity extends BaseActivity implements MBACallback {

	private ListView listView;
	private View header;
	/**
	 * Null until the 1080 reply parses; the adapter is created only after a non-null parse, so its
	 * methods always see a list.
	 */
	private ArrayList<Child_knowledges> child_knowledges;
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jie_duan_layout);
		String name = getIntent().getStringExtra("name");
		id = getIntent().getStringExtra("id");
		setTitle(name);
		loading();
		initView();
		header = this.findViewById(R.id.header_view);
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "mba_knowledge_examples");
		parameters.add("kid", id);
		parameters.add("uid",
				PreferenceUtil.getInstance().getString("user_id", ""));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET,
				1080, "http://api.studyapp.example/v1.4/?", parameters, this);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		// Sets the gap between examples; setDividerHeight takes pixels.
		listView.setDividerHeight(30);
	}

	@Override
	public void onSuccess(int id, Object result) {
		// The parameter id is the request id and hides the field id here.
		switch (id) {
		case 1080: {
			removeLoading();
			child_knowledges = ParserJson.getInstance()
					.getmba_knowledge_examples(result.toString());
			// When parsing yields null, loading is removed and the list stays empty with no
			// message.
			if (child_knowledges != null) {
				listView.setAdapter(new MyAdapter());
			}

			break;
		}
		}

	}

	@Override
	public void onException(int requestId, Throwable throwable) {
		switch (requestId) {
		case 1080:
			Utils.toast("获取失败");
			// The retry resends the same parameters under 1080, so a success goes through the
			// normal branch.
			nullLoading(new RefreshLoadingListener() {
				@Override
				public void refreshLoading() {
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "mba_knowledge_examples");
					parameters.add("kid", id);
					parameters.add("uid",
							PreferenceUtil.getInstance().getString("user_id", ""));
					MBAApplication.getInstance().request(HttpManager.HttpType.GET,
							1080, "http://api.studyapp.example/v1.4/?",
							parameters, StudyExampleListActivity.this);
				}
			});
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	private class MyAdapter extends BaseAdapter {

		/**
		 * Position of the row whose explanation is open, with -1 for none; holding a single index
		 * means opening one row closes any other.
		 */
		int zankai = -1;

		@Override
		public int getCount() {
			return child_knowledges.size();
		}

		@Override
		public Object getItem(int position) {
			return child_knowledges.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are just positions, since the list is not reordered after it is set.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Views are recycled through a ViewHolder in the tag; a fresh row is inflated without
			// a parent and its child views are looked up once.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(StudyExampleListActivity.this)
						.inflate(R.layout.study_example_detial_item, null);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.chakan = (TextView) convertView.findViewById(R.id.chakan);
				holder.content_text = (TextView) convertView
						.findViewById(R.id.content_text);
				holder.layout1 = (LinearLayout) convertView
						.findViewById(R.id.layout1);
				holder.layout2 = (LinearLayout) convertView
						.findViewById(R.id.layout2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The skin is applied on every bind, not only at inflation, so a recycled row also
			// gets the current styling.
			SkinBuilder.setContentBackGround(holder.layout1);

			Child_knowledges infos = child_knowledges.get(position);
			SkinBuilder.setTitle_function(holder.text);// 题目
			SkinBuilder.setContent_answers(holder.content_text);// 非题目

			// Numbering comes from position + 1, so position 0 is example 1 and position 2 is
			// example 3.
			Spanned titleSpanned = Html.fromHtml("例题" + (position + 1) + "：\r\n"
					+ infos.getTitle(),
					new MyImageGetter(StudyExampleListActivity.this, holder.text),
					new MyTagHandler(StudyExampleListActivity.this));
			holder.text.setText(titleSpanned);
			holder.text.setMovementMethod(LinkMovementMethod.getInstance());

			Spanned spanned = Html
					.fromHtml("解析：\r\n" + infos.getContent(), new MyImageGetter(
							StudyExampleListActivity.this, holder.content_text),
							new MyTagHandler(StudyExampleListActivity.this));
			holder.content_text.setText(spanned);
			holder.content_text.setMovementMethod(LinkMovementMethod.getInstance());

			// Visibility is set on every bind, because a recycled view may still show the state of
			// a different row.
			if (zankai == position) {
				holder.layout2.setVisibility(View.VISIBLE);
				holder.chakan.setVisibility(View.GONE);

			} else {
				holder.layout2.setVisibility(View.GONE);
				holder.chakan.setVisibility(View.VISIBLE);
			}

			// Each bind attaches a listener that captures this position; a tap stores the position
			// in zankai, and notifyDataSetChanged rebinds the visible rows so the previously open
			// one closes. For example, with row 1 open, tapping row 4 sets zankai to 4.
			holder.chakan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (zankai == position) {
						zankai = -1;
					} else {
						zankai = position;
					}
					MyAdapter.this.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		/**
		 * Caches the row's child views so a recycled row skips findViewById.
		 */
		public class ViewHolder {
			public TextView text;
			public TextView chakan;
			public TextView content_text;
			public LinearLayout layout1;
			public LinearLayout layout2;

		}

	}

	// 统计开始
	@Override
	protected void onResume() {
		super.onResume();

		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "duration");
		parameters.add("op", "knowledge");
		parameters.add("type", "start");
		parameters.add("kid", id);
		parameters.add("uid",
				PreferenceUtil.getInstance().getString("user_id", ""));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET,
				1081, "http://api.studyapp.example/v1.4/?", parameters, this);

	}

	// 统计结束
	@Override
	public void onPause() {
		super.onPause();

		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "duration");
		parameters.add("op", "knowledge");
		parameters.add("type", "end");
		parameters.add("kid", id);
		parameters.add("uid",
				PreferenceUtil.getInstance().getString("user_id", ""));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET,
				1081, "http://api.studyapp.example/v1.4/?", parameters, this);
	}

}
