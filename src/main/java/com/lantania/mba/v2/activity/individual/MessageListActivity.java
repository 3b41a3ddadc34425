package com.lantania.mba.v2.activity.individual;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.v2.activity.MainActivity;
import com.lantania.mba.v2.activity.school.SchoolitemActivity;
import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.bean.MessageListitem;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists "notice" messages with an unread dot and a header button that marks everything read.
 * Loading uses id 1054 and marking read uses 1055; only 1054 is handled in the callbacks.
 */
public class MessageListActivity extends BaseActivity implements MBACallback,
		XListView.IXListViewListener {
	private List<MessageListitem> list = new ArrayList<MessageListitem>();
	/**
	 * This is set when the activity opens with an "isPush" extra. Back then brings MainActivity
	 * forward instead of only closing.
	 */
	boolean isFinish=false;
	// read state of each message, kept parallel to list
	private List<Boolean> isRedList = new ArrayList<Boolean>();
	private XListView listView;
	private CollectAdapter adapter;
	LinearLayout null_layout;
	private int page = 1;
	private boolean isEnd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("消息");
		setContentView(R.layout.information_fragment_layout);

		if(getIntent().hasExtra("isPush")) {
			isFinish=true;
		}
		setRightButtonText("全部已读");
		
		initView();

		loading();
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "user_msg");
		parameters.add("uid",
				PreferenceUtil.getInstance().getString("user_id", ""));
		parameters.add("p", page);
		parameters.add("msg_type", "notice");

		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1054, "http://app.example/mba/api/v1/?",
				parameters, this);
	}

	@Override
	public void headerRightButtonClick(View v) {
		// Every local entry is marked read before the request goes out, so the dots clear without
		// waiting for the server.
		for (int i = 0; i < isRedList.size(); i++) {
			isRedList.set(i, true);
		}
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "usermsg_set_isread");
		parameters.add("uid",
				PreferenceUtil.getInstance().getString("user_id", ""));
		// readall=1 is sent without any message id, unlike the per-row request, which sends "id".
		parameters.add("readall", "1");
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1055, "http://app.example/mba/api/v1/?",
				parameters, this);
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		null_layout = (LinearLayout) findViewById(R.id.null_layout);
		listView = (XListView) findViewById(R.id.listView);
		adapter = new CollectAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		// "#38000000" is ARGB: black at alpha 0x38 = 56/255, about 22% opacity.
		listView.setDivider(new ColorDrawable(Color.parseColor("#38000000")));
		listView.setXListViewListener(this);
	}
	
	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setBackGround(findViewById(R.id.listView));
	}


	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1054:
			listView.stopLoadMore();
			listView.stopRefresh();
			removeLoading();

			setData(result.toString());

			break;
		}
	}

	private void setData(String result) {
		List<MessageListitem> problemItems = ParserJson.getInstance()
				.getMessageList(result);
		if (problemItems != null && problemItems.size() > 0) {
			if (problemItems.size() >= 20) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
				listView.setNoMore(true);
			}
			// isRedList must grow in step with list, in the same order, because getView indexes
			// both with the same position.
			if (isEnd) {
				for (int i = 0; i < problemItems.size(); i++) {
					// "0" means unread and any other value means read. A null is_read would throw
					// here.
					if (problemItems.get(i).getIs_read().equals("0")) {
						isRedList.add(false);
					} else {
						isRedList.add(true);
					}
				}
				list.addAll(problemItems);
				adapter.notifyDataSetChanged();
			} else {
				// The list is cleared before refilling so its indices restart at 0, together with
				// the replaced list.
				isRedList.clear();
				for (int i = 0; i < problemItems.size(); i++) {
					if (problemItems.get(i).getIs_read().equals("0")) {
						isRedList.add(false);
					} else {
						isRedList.add(true);
					}
				}
				list = problemItems;
				adapter.notifyDataSetChanged();
			}
		}else{
			list.clear();
			adapter.notifyDataSetChanged();
		}
		if (list != null && list.size() > 0) {
			null_layout.setVisibility(View.GONE);
		} else {
			null_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onException(int id, Throwable throwable) {
		switch (id) {
		case 1054:
			listView.stopLoadMore();
			listView.stopRefresh();
			removeLoading();
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	@Override
	public void onRefresh() {
		isEnd = false;
		page = 1;
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "user_msg");
		parameters.add("uid",
				PreferenceUtil.getInstance().getString("user_id", ""));
		parameters.add("p", page);
		parameters.add("msg_type", "notice");
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1054, "http://app.example/mba/api/v1/?",
				parameters, this);
	}

	@Override
	public void onLoadMore() {
		isEnd = true;
		page++;
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "user_msg");
		parameters.add("uid",
				PreferenceUtil.getInstance().getString("user_id", ""));
		parameters.add("p", page);
		parameters.add("msg_type", "notice");
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1054, "http://app.example/mba/api/v1/?",
				parameters, this);
	}
	
	@Override
	public void onBackPressed() {
		// CLEAR_TOP with REORDER_TO_FRONT brings an existing MainActivity forward instead of
		// stacking another copy on top of this one.
		if(isFinish){
			Intent intent = new Intent();
			intent.setClass(this,MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		}else{
			finish();
		}
		super.onBackPressed();
	}

	class CollectAdapter extends BaseAdapter {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MessageListActivity.this)
						.inflate(R.layout.msg_list_item, null);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.tv_manager1);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.tv_manager2);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.tv_manager3);
				holder.dot2 = convertView.findViewById(R.id.dot2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SkinBuilder.setListBackGround(convertView);

			// INVISIBLE rather than GONE keeps the dot's space, so the text does not shift when a
			// message turns read.
			if (isRedList.get(position)) {
				holder.dot2.setVisibility(View.INVISIBLE);
			} else {
				holder.dot2.setVisibility(View.VISIBLE);
			}

			holder.titleText.setText(list.get(position).getMsg_title());
			holder.contentText.setText(list.get(position).getMessage());
			SkinBuilder.setTitle(holder.titleText);
			holder.timeText.setText(list.get(position).getDateline());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the first click on an unread message sends request 1055. Later clicks
					// only open the detail screen.
					if (!isRedList.get(position)) {
						isRedList.set(position, true);
						HttpParameters parameters = new HttpParameters();
						parameters.add("action", "usermsg_set_isread");
						parameters.add("uid", PreferenceUtil.getInstance()
								.getString("user_id", ""));
						parameters.add("id", list.get(position).getId());
						MBAApplication.getInstance().request(HttpManager.HttpType.GET,
								1055, "http://app.example/mba/api/v1/?", parameters,
								MessageListActivity.this);
					}
					Intent intent = new Intent(MessageListActivity.this,
							SchoolitemActivity.class);
					intent.putExtra("type", list.get(position).getMsg_title());
					intent.putExtra("title", list.get(position).getMsg_title());
					intent.putExtra("content", list.get(position)
							.getMsg_content());
					startActivity(intent);
					// Redrawing here hides the dot on this row.
					CollectAdapter.this.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		public class ViewHolder {
			public TextView titleText;
			public TextView contentText;
			public TextView timeText;
			public View dot2;
		}
	}
}
