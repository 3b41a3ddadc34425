/*
 * A plan-customization screen with a fixed layout: onCreate sets the layout and title, and
 * setNight restyles the two content blocks and their title texts through SkinBuilder.
 */
package com.lantania.mba.activity.study;

import android.os.Bundle;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;

public class Study_dingzhiActivity  extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_dingzhi_layout);
		setTitle("计划订制");
	}
	@Override
	public void setNight() {
		super.setNight();
		
		SkinBuilder.setContentBackGround(findViewById(R.id.layout1));
		SkinBuilder.setTitle_function((TextView) findViewById(R.id.text1));
		SkinBuilder.setTitle_function((TextView) findViewById(R.id.text2));
		SkinBuilder.setContentBackGround(findViewById(R.id.layout2));

	}

}
