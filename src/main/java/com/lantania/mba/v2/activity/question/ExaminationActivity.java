/*
 * Shows the self-test intro screen, whose footer button starts QuestionsActivity in "examination"
 * mode when a network connection is available and shows a toast otherwise. setNight applies the
 * skin backgrounds and switches the three text views between light and dark colours.
 */
package com.lantania.mba.v2.activity.question;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.utils.Utils;
import com.lantania.mbabao.R;

public class ExaminationActivity extends BaseActivity {
	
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
		// Light text on the night skin, dark text otherwise.
		if (SkinBuilder.isNight()) {
			((TextView) findViewById(R.id.text1)).setTextColor(Color.parseColor("#fbfbfb"));
			((TextView) findViewById(R.id.text2)).setTextColor(Color.parseColor("#fbfbfb"));
			((TextView) findViewById(R.id.text3)).setTextColor(Color.parseColor("#fbfbfb"));
	    } else {
	    	((TextView) findViewById(R.id.text1)).setTextColor(Color.parseColor("#333333"));
	    	((TextView) findViewById(R.id.text2)).setTextColor(Color.parseColor("#333333"));
	    	((TextView) findViewById(R.id.text3)).setTextColor(Color.parseColor("#333333"));
	    }
	}

	void initView() {
		
		TextView foot_submit = (TextView) findViewById(R.id.footerSubmitText);
   		foot_submit.setText("开始答题");
   		foot_submit.setOnClickListener(new View.OnClickListener() {  // 模拟考试
			
			@Override
			public void onClick(View v) {
				// Without a connection the user only gets the toast and no question screen opens.
				if(!Utils.checkConnection(ExaminationActivity.this)){
					Utils.toast("请检查网络");
				}else{
					Intent intent = new Intent(ExaminationActivity.this, QuestionsActivity.class);
					intent.putExtra("type", "examination");
					startActivity(intent);
				}
			}
		});
   		
	}

}
