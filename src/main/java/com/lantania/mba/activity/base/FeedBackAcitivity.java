/*
 * Collects feedback text and an optional phone-or-email contact and sends them, with app and
 * device details, as request 1003. send() validates the input, shows loading dialog 1, disables
 * the send button and issues the request. The 1003 branches of onSuccess and onException remove
 * the dialog and re-enable the button, and only a "success" result closes the screen. setNight
 * restyles the container and both fields for the current skin, using the field references set in
 * init().
 */
package com.lantania.mba.activity.base;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBAApplication;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

public class FeedBackAcitivity extends BaseActivity implements MBACallback {

	private EditText mComment;
	private EditText mEmail;
	Button send;

	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setBackGround(findViewById(R.id.container));

		// Night mode sets grey hints and a night border; day mode only swaps the border drawable
		// and leaves hint colors as they are.
		if (SkinBuilder.isNight()) {
			mEmail.setHintTextColor(Color.parseColor("#666666"));
			mComment.setHintTextColor(Color.parseColor("#666666"));
			mEmail.setBackgroundResource(R.drawable.night_stroke_rectangle_corners);
			mComment.setBackgroundResource(R.drawable.night_stroke_rectangle_corners);
		} else {
			mComment.setBackgroundResource(R.drawable.stroke_rectangle_grey_corners1);
			mEmail.setBackgroundResource(R.drawable.stroke_rectangle_grey_corners1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		setTitle("意见反馈");

		init();

	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = new Dialog(this, R.style.dialog);
		Window window = dlg.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.loading_layout,
				null);
		window.setContentView(view);
		window.setLayout(MBAApplication.getScreenWidth(),
				MBAApplication.getScreenHeight());

		TextView loadingTitle = (TextView) view
				.findViewById(R.id.loading_title);
		// Only id 1 yields the loading dialog; other ids go to the superclass.
		switch (id) {
		case 1:
			loadingTitle.setText("正在发送···");
			break;
		default:
			dlg = super.onCreateDialog(id);
			break;
		}

		return dlg;
	}

	public void init() {

		mComment = (EditText) findViewById(R.id.feed_et1);
		mEmail = (EditText) findViewById(R.id.feed_et2);

		send = (Button) findViewById(R.id.feed_send);

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				send();

			}
		});
	}

	private void send() {

		// The contact is optional: it is rejected only when non-empty and, once trimmed, neither a
		// mobile number nor a valid address, so "abc" fails while a blank field passes.
		if (TextUtils.isEmpty(mComment.getText().toString())) {

			Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
		} else if ((!TextUtils.isEmpty(mEmail.getText().toString()))
				&& (!Utils.isMobileNum(mEmail.getText().toString().trim()))
				&& (!Utils.isValidAddressOnly(mEmail.getText().toString().trim()))) {

			Toast.makeText(this, "手机号/邮箱输入错误!", Toast.LENGTH_LONG).show();
		} else {

			// Package info supplies the app label, versionName and versionCode sent with the
			// feedback.
			PackageInfo info = null;
			try {
				info = getPackageManager().getPackageInfo(
						getApplication().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}

			showDialog(1);

			// Stays disabled until the 1003 callback arrives, which blocks duplicate submissions.
			send.setEnabled(false);
			send.setText("发送中···");

			String app_Name = info.applicationInfo.loadLabel(
					getPackageManager()).toString();
			String app_Version = info.versionName;
			String deviceModel = Build.MODEL;
			String phoneVersion = Build.VERSION.RELEASE;

			HttpParameters parameters = new HttpParameters();
			parameters.add("action", "feedback");

			parameters.add("app_Name", app_Name);
			parameters.add("app_Version", app_Version);
			parameters.add("app_build_Version", info.versionCode);
			parameters.add("phoneVersion", phoneVersion);
			parameters.add("deviceModel", deviceModel);

			// uid is an empty string when no user_id is stored.
			parameters.add("uid", PreferenceUtil.getInstance().getString(
					"user_id", ""));

			parameters.add("telOrEmail", mEmail.getText().toString());
			parameters.add("feedback", mComment.getText().toString());
			MBAApplication.getInstance().request(HttpManager.HttpType.GET,
					1003, "http://app.example/mba/api/v1/?", parameters, this);
		}
	}

	@Override
	public void onSuccess(int id, Object obj) {
		switch (id) {
		case 1003:
			removeDialog(1);
			send.setText("发送");

			String onSuccess = ParserJson.getInstance().getFeedBack(
					obj.toString());
			// Only an exact "success" closes the screen; an empty or other result shows a retry
			// toast and keeps the typed text for resending.
			if (!TextUtils.isEmpty(onSuccess) && onSuccess.equals("success")) {
				Utils.toast("发送成功，感谢您的反馈！");
				finish();
			} else {

				Utils.toast("发送失败，请重试");
			}
			send.setEnabled(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onException(int id, Throwable e) {
		switch (id) {
		// A network failure restores the same state as a failed reply, so the user can press send
		// again.
		case 1003:
			removeDialog(1);
			send.setEnabled(true);
			send.setText("发送");
			Utils.toast("发送失败，请重试");
			break;

		default:
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}
}
