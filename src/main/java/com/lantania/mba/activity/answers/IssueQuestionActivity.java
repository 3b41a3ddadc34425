/*
 * Lets a logged-in user start a new question either as text through ReplyActivity or by photo
 * through CameraActivity. Each choice starts its screen with the extra "type" set to "true" and
 * then finishes this one. Without a login, either choice opens Login_Page and this screen stays
 * open. The type flag records whether this screen was launched with a "type" extra; when it is
 * set, setNight shows no right header image.
 */
package com.lantania.mba.activity.answers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;

public class IssueQuestionActivity extends BaseActivity {
	private boolean type = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("发表问题");
		setContentView(R.layout.issue_question_layout);
		if (getIntent().hasExtra("type")) {
			type = true;
		}
		findViewById(R.id.wenzi).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!PreferenceUtil.getInstance().isLogin()) {
					Intent intent = new Intent(IssueQuestionActivity.this,
							Login_Page.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(IssueQuestionActivity.this,
							ReplyActivity.class);
					intent.putExtra("type", "true");
					startActivity(intent);
					finish();
				}
			}
		});

		findViewById(R.id.paizhao).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!PreferenceUtil.getInstance().isLogin()) {
					Intent intent = new Intent(IssueQuestionActivity.this,
							Login_Page.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(IssueQuestionActivity.this,
							CameraActivity.class);
					intent.putExtra("type", "true");
					startActivity(intent);
					finish();
				}
			}
		});
	}

	@Override
	public void headerRightImageClick(View v) {
		Intent intent = new Intent(IssueQuestionActivity.this,
				AnswersListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	};

	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setBackGround(findViewById(R.id.container));
		if (SkinBuilder.isNight()) {
			if (!type) {
				setRightImage(R.drawable.mba_myanw_no_w);
			}
		} else {
			if (!type) {
				setRightImage(R.drawable.mba_myanw_no);
			}
		}
	}

}
