/*
 * Start page of the level self-test. It shows an intro and a footer button that opens
 * QuestionsActivity with the string extra type "examination" when a network connection exists, and
 * otherwise shows a toast. setNight switches backgrounds through SkinBuilder and sets the three
 * intro texts to a light colour at night and a dark one by day.
 */
package com.lantania.mba.activity.question;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

/**
 * 水平测试开始页
 */
public class ExaminationActivity extends BaseActivity {
	/**
	 * Set to this in onCreate, so it holds the most recently created instance.
	 */
	public static ExaminationActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examination_layout);
		instance = this;
		setTitle("水平自测");
		initView();
	}

	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setBackGround(findViewById(R.id.container));
		SkinBuilder.setContentBackGround(findViewById(R.id.content));
		if (SkinBuilder.isNight()) {
			((TextView)findViewById(R.id.text1)).setTextColor(Color.parseColor("#fbfbfb"));
			((TextView)findViewById(R.id.text2)).setTextColor(Color.parseColor("#fbfbfb"));
			((TextView)findViewById(R.id.text3)).setTextColor(Color.parseColor("#fbfbfb"));
		}else{
			((TextView)findViewById(R.id.text1)).setTextColor(Color.parseColor("#333333"));
			((TextView)findViewById(R.id.text2)).setTextColor(Color.parseColor("#333333"));
			((TextView)findViewById(R.id.text3)).setTextColor(Color.parseColor("#333333"));
		}
	}

	void initView() {
		TextView footerSubmitText = (TextView) findViewById(R.id.footerSubmitText);
		footerSubmitText.setText("开始答题");
		footerSubmitText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The connection is checked at click time, so the test is never opened while
				// offline.
				if (!Utils.checkConnection(ExaminationActivity.this)) {
					Utils.toast("请检查网络");
				} else {
					Intent i = new Intent(ExaminationActivity.this, QuestionsActivity.class);
					// type=examination用于标示水平测试
					i.putExtra("type", "examination");
					startActivity(i);
				}
			}
		});

	}
}
