/*
 * Shows the favourites menu and opens either the question favourites or the general favourites
 * screen when one of its two rows is tapped; the network callbacks are implemented but handle no
 * ids.
 */
package com.lantania.mba.activity.individual;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.utils.ResourcesUtils;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;

public class AllCollectActivity extends BaseActivity implements MBACallback{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_follow_layout);
		setTitle("收藏");
		initView();
	}
	TextView[] textViews;
	private void initView(){
		// Only slots 1 and 2 are filled, from the ids text1 and text2 looked up by name; slot 0
		// stays null, and setNight starts at 1 to skip it.
		textViews = new TextView[3];
		for(int i=1; i<textViews.length; i++){
			textViews[i] = (TextView)findViewById(ResourcesUtils.getResourceId(this, "text"+i, "id", getPackageName()));
		}
		findViewById(R.id.layout2).setOnClickListener(this);
		findViewById(R.id.layout3).setOnClickListener(this);
	}
	
	private int page = 1;
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout2:
			Intent intent = new Intent(AllCollectActivity.this,QuestionsCollectActivity.class);
			startActivity(intent);
			break;
		case R.id.layout3:
			Intent intent2 = new Intent(AllCollectActivity.this,CollectActivity.class);
			startActivity(intent2);
			break;

		default:
			break;
		}
	}
	@Override
	public void setNight() {
		// The content background is set before the base class applies its own night settings, then
		// each title view is restyled.
		SkinBuilder.setContentBackGround(findViewById(R.id.layout1));
		super.setNight();
		for(int i=1; i<textViews.length; i++){
			SkinBuilder.setTitle(textViews[i]);
		}
	}
	
	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {

		default:
			break;
		}
	}

	@Override
	public void onException(int id, Throwable throwable) {
		switch (id) {

		default:
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}

}
