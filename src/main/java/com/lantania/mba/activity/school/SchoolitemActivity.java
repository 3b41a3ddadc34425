/*
 * Shows one detail page whose title, body text and optional type and time labels all come from the
 * launching Intent's extras. onCreate reads the extras and adjusts the header and time label, then
 * initView binds the stored title and content to the views. setNight restyles the title and web
 * view through SkinBuilder.
 */
package com.lantania.mba.activity.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.DetialWebView;
import com.lantania.mbabao.R;

public class SchoolitemActivity extends BaseActivity {

	/**
	 * Filled from the "title" and "content" extras in onCreate before initView copies them into
	 * the views; each is null when its extra is absent.
	 */
	private String title;
	private String content; 
	
	RelativeLayout root;
	
	private TextView detialTitle;
	private DetialWebView webview;
	LinearLayout nightMode_layout;
	
	@Override
	public void setNight() {
		super.setNight();
		// detialTitle and webview are only assigned in initView, so both are still null if this
		// runs before initView has bound them.
		SkinBuilder.setTitle(detialTitle);
		SkinBuilder.setBackGround(webview);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detial_layout);
		
		Intent intent=getIntent();
		title=intent.getStringExtra("title");
		content=intent.getStringExtra("content");
		
		// When a "type" extra is present, it becomes the screen title and the layout1 block is
		// hidden; without it, both stay as the layout defines them.
		if(intent.hasExtra("type")){
			setTitle(intent.getStringExtra("type"));
			findViewById(R.id.layout1).setVisibility(View.GONE);
		}
		
		if(intent.hasExtra("time")){
			TextView time_text=(TextView) findViewById(R.id.time_text);
			time_text.setVisibility(View.VISIBLE);
			time_text.setText(intent.getStringExtra("time"));
		}
		else{
			// INVISIBLE rather than GONE, so the time label still takes up its space in the
			// layout.
			findViewById(R.id.time_text).setVisibility(View.INVISIBLE);
		}
		
		// Must come after the extras are read, because initView copies title and content into the
		// views.
		initView();
	}
	
	private void initView() {
		root = (RelativeLayout) findViewById(R.id.detial_layout);
		nightMode_layout = (LinearLayout) findViewById(R.id.nightMode_layout);
		nightMode_layout.setVisibility(View.VISIBLE);
		detialTitle = (TextView) findViewById(R.id.detial_title);
		webview = (DetialWebView) findViewById(R.id.webview);
		detialTitle.setText(title);
		webview.setText(content);
	}

}
