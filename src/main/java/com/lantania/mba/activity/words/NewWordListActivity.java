/*
 * Lists either the user's new words or mastered words, chosen by the "type" extra ("0" means new
 * words; anything else means mastered). Both lists use request id 1061 and differ only in the
 * action parameter. setdata parses the reply into SortModel rows, sorts them with PinyinComparator
 * and binds a SortAdapter, and the side bar jumps to the first row for a touched letter. Tapping a
 * row records its position and opens WordDetialActivity for a result. A RESULT_OK reply removes
 * that row, and a failed request shows a retry view that sends the same request again.
 */
package com.lantania.mba.activity.words;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.indexer.PinyinComparator;
import com.lantania.mba.view.indexer.SideBar;
import com.lantania.mba.view.indexer.SortAdapter;
import com.lantania.mba.view.indexer.SortModel;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewWordListActivity extends BaseActivity implements MBACallback{
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	/**
	 * Set once in onCreate from the intent and read by the study button, the request choice and
	 * the retry.
	 */
	boolean type = false;//false = 生词  true = 掌握
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.side_layout);
		// The loading view stays until setdata removes it or replaces it with the empty view.
		loading();
		// The caller must supply "type"; any value other than "0" selects the mastered list.
		if(getIntent().getStringExtra("type").equals("0"))
		{
			setTitle("生词本");
			type = false;
		}
		else
		{
			setTitle("已掌握单词");
			type = true;
		}
		
		initViews();
		if(type)
		{
			HttpParameters parameters = new HttpParameters();
			 parameters.add("action", "know_word_list");
		     parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		     MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1061, "http://api.wordapp.example/v1.4/?", parameters, this);
		}
		else 
		{
			//生词本
			 HttpParameters parameters = new HttpParameters();
			 parameters.add("action", "new_word_list");
		     parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		     MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1061, "http://api.wordapp.example/v1.4/?", parameters, this);
		}
	}
	
	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setBackGround(findViewById(R.id.container));
		SkinBuilder.setContentBackGround(sortListView);
		SkinBuilder.setBackGround(findViewById(R.id.all_text));
	}
	private void initViews() {
		pinyinComparator = new PinyinComparator();
		
		sideBar = (SideBar) findViewById(R.id.sidrbar);
	    dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		if(type)
		{
			// Studying from the mastered list is not offered: the button is hidden, and its click
			// handler also returns early.
			findViewById(R.id.xuexi).setVisibility(View.GONE);
		}
		findViewById(R.id.xuexi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type)return;
				if (!PreferenceUtil.getInstance().isLogin()) {
					Intent intent=new Intent(NewWordListActivity.this, Login_Page.class);
					startActivity(intent);	
				}
				else {
					Intent intent=new Intent(NewWordListActivity.this, WordListDetialActivity.class);
					// Marks the study screen as opened from the new-word list.
					intent.putExtra("shengci", "1");
					startActivity(intent);
				}
			}
		});
		
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					sortListView.setSelection(position);
				}
				
			}
		});
		
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		 sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//这里要利用adapter.getItem(position)来获取当前position所对应的对象
				index = position;
				SortModel sortModel = (SortModel)adapter.getItem(position);
				Intent intent = new Intent(NewWordListActivity.this, WordDetialActivity.class);
				intent.putExtra("Word_id", sortModel.getId());
				startActivityForResult(intent,1000);
			}
		});
	}
	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1061:
			setdata(result.toString());
			break;
		default:
			break;
		}
	}
	/**
	 * Replaced by each parse; it is the same list object the adapter shows, so removing from it by
	 * position removes the matching row.
	 */
	List<SortModel> list = new ArrayList<SortModel>();
	private void setdata(String json) {
		list = ParserJson.getInstance().getSortModel(json);
		// A null or empty result shows the empty-list view instead of an adapter.
		if(list!=null&&list.size()>0)
		{
			removeLoading();
			//根据a-z进行排序源数据
			Collections.sort(list, pinyinComparator);
			adapter = new SortAdapter(NewWordListActivity.this, list);
			sortListView.setAdapter(adapter);
			TextView all_text = (TextView)findViewById(R.id.all_text);
			all_text.setText("共有"+list.size()+"个单词");
		}
		else {
			danciLoading("");
		}
	}
	@Override
	public void onException(int id, Throwable throwable) {
		switch (id) {
		case 1061:
			{
				Utils.toast("获取数据失败");
				// The retry view repeats the same action chosen by type, again under id 1061.
				nullLoading(new RefreshLoadingListener() {
					
					@Override
					public void refreshLoading() {
						if(type)
						{
							HttpParameters parameters = new HttpParameters();
							 parameters.add("action", "know_word_list");
						     parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
						     MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1061, "http://api.wordapp.example/v1.4/?", parameters, NewWordListActivity.this);
						}
						else 
						{
							//生词本
							 HttpParameters parameters = new HttpParameters();
							 parameters.add("action", "new_word_list");
						     parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
						     MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1061, "http://api.wordapp.example/v1.4/?", parameters, NewWordListActivity.this);
						}
					}
				});
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}
	/**
	 * Stays -1 until a row is tapped, which keeps onActivityResult from removing anything before
	 * then.
	 */
	int index = -1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK)
		{//修改单词
			switch (requestCode) {
			case 1000:
				if(index != -1)
				{
					// Example: tapping row 3 and getting RESULT_OK removes row 3, and the other
					// rows move up.
					list.remove(index);
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
