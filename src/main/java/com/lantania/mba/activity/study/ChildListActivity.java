/*
 * Lists the child knowledge points under one knowledge id and opens a detail screen for any of
 * them. onCreate reads the name and id extras, shows the loading state and sends request 1077 with
 * the id, the optional is_child flag and the stored user id. onSuccess parses the reply into
 * child_knowledges, opens every item whose open flag is "1" and installs MyAdapter over the list.
 * On failure a retry hook resends the same request. onResume and onPause send request 1081 marked
 * start and end around each visible period.
 */
package com.lantania.mba.activity.study;

import android.content.Intent;
import android.os.Bundle;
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
import com.lantania.mbabao.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ChildListActivity extends BaseActivity implements MBACallback{

	private ListView listView;
	
	/**
	 * Knowledge id from the "id" extra; it is sent as kid in every request and passed on to each
	 * detail screen.
	 */
	String id;
	
	private View header;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jie_duan_layout);
		
		String name=getIntent().getStringExtra("name");
		id=getIntent().getStringExtra("id");
		
		setTitle(name);
		
		loading();
		
		initView();
		
		// is_child stays null when the extra is missing, and it is then added to the request
		// parameters as it is.
		if(getIntent().hasExtra("is_child")){
			is_child=getIntent().getStringExtra("is_child");
		}
		
		
		header=findViewById(R.id.header_view);
		
		HttpParameters params = new HttpParameters();
		params.add("action", "mba_child_knowledges");
		params.add("kid", id);
		params.add("is_child", is_child);
		params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1077, "http://api.studyhub.example/v1.4/?", params, this);
	}
	
	/**
	 * Null until the 1077 reply parses; MyAdapter reads it directly, which is why the adapter is
	 * only set once it is non-null.
	 */
	private ArrayList<Child_knowledges> child_knowledges;
	String is_child;
	private void initView() {
		listView=(ListView) findViewById(R.id.listView);
		
		listView.setDividerHeight(30);
	}
	
	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1077:
			removeLoading();
			// A null parse result leaves the list without an adapter, so the screen stays empty
			// after the loading view has already been removed.
			child_knowledges=ParserJson.getInstance().getmba_child_knowledges(result.toString());
			if(child_knowledges!=null){
				
				// items flagged as open are shown right away
				for(int i=0;i<child_knowledges.size();i++){
					// getOpen() must not return null here. Every matching item starts its own
					// detail screen, so with two open items two screens are pushed and the last
					// one ends up on top.
					if(child_knowledges.get(i).getOpen().equals("1")){
						Intent intent = new Intent(ChildListActivity.this, ChildListItemActivity.class);
						intent.putExtra("item", child_knowledges.get(i));
						// The qualified field is needed because onSuccess's int parameter id
						// shadows the activity field.
						intent.putExtra("id", ChildListActivity.this.id);
						startActivity(intent);
					}
				}
				listView.setAdapter(new MyAdapter());
				
			}
			
			
			break;
		}
	}

	@Override
	public void onException(int id, Throwable throwable) {
		switch (id) {
		case 1077:
			Utils.toast("获取失败");
			// The retry rebuilds the request exactly as onCreate did from the current field values
			// and reports back under the same id 1077, so a retry lands in the same onSuccess
			// branch.
			nullLoading(new RefreshLoadingListener() {
				
				@Override
				public void refreshLoading() {
					HttpParameters params = new HttpParameters();
					params.add("action", "mba_child_knowledges");
					params.add("kid", ChildListActivity.this.id);
					params.add("is_child", is_child);
					params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
					MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1077, "http://api.studyhub.example/v1.4/?", params, ChildListActivity.this);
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

		@Override
		public int getCount() {
			// Relies on child_knowledges being non-null, which onSuccess checks before setting
			// this adapter.
			return child_knowledges.size();
		}

		@Override
		public Object getItem(int position) {
			
			return child_knowledges.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				convertView = LayoutInflater.from(ChildListActivity.this).inflate(R.layout.study_detial_item,null);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
				
				convertView.setTag(holder);
			}
			else{
				holder=(ViewHolder) convertView.getTag();
			}
			SkinBuilder.setContentBackGround(holder.layout1);

			Child_knowledges infos=child_knowledges.get(position);
			SkinBuilder.setTitle_function(holder.text);
			holder.text.setText(infos.getTitle());
			
			// A fresh listener is attached on every bind, so a recycled row opens the item at its
			// current position rather than the one it was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChildListActivity.this, ChildListItemActivity.class);
					intent.putExtra("item", (Serializable)child_knowledges.get(position));
					// id here resolves to the activity field, so the detail screen receives the
					// parent knowledge id.
					intent.putExtra("id", id);
					startActivity(intent);
				}
			});
			return convertView;
		}
		public class ViewHolder {
			public TextView text;
			public LinearLayout layout1;
		}
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// start is sent on every resume, including the first one after onCreate. With onPause
		// sending end, returning from a detail screen gives the order: this end, detail start,
		// detail end, this start.
		HttpParameters params = new HttpParameters();
		params.add("action", "duration");
		params.add("op", "knowledge");
		params.add("type", "start");
		params.add("kid", id);
		params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1081, "http://api.studyhub.example/v1.4/?", params, this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		HttpParameters params = new HttpParameters();
		params.add("action", "duration");
		params.add("op", "knowledge");
		params.add("type", "end");
		params.add("kid", id);
		params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1081, "http://api.studyhub.example/v1.4/?", params, this);
	}
}
