/*
 * Shows a screen that either binds a phone number to the current account or resets a forgotten
 * password, chosen by whether the launching intent carries a "type" extra. The user first asks for
 * an SMS code (request 1007), which starts a resend countdown and, on success, stores the returned
 * smsId. The user then submits that code with the smsId and, in reset mode, a new password
 * (request 1008). Both requests report back through onSuccess and onException, which switch on the
 * request id. In bind mode the saved login is removed on entry and written back from static copies
 * only after the server confirms the binding.
 */
package com.lantania.mba.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lantania.mba.activity.school.SelectSchoolActivity;
import com.lantania.mba.bean.VerifyCodeItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

public class BoundPhoneActivity extends BaseActivity implements MBACallback {
	private EditText edit_pass,edit_phone,login_passwd2;
	private Button button;
	private TimeCount time;
	Button bound_button;
	String smsId;
	boolean type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bound_phone_layout);
		// The login values are read from preferences here, before removeLogin below can clear them
		// in bind mode, so the static copies still hold them.
		if(savedInstanceState==null||uid==null){
		uid=PreferenceUtil.getInstance().getString("user_id", "");
		USER_LOGIN=PreferenceUtil.getInstance().getString("user_login", "");
		USER_NAME=PreferenceUtil.getInstance().getString("user_name", "");
		USER_AVATAR=PreferenceUtil.getInstance().getString("user_avatar", "");
		}
		if(getIntent().hasExtra("type")) {
			type=true;
			setTitle("忘记密码");}
		else{
			type=false;
			setTitle("绑定手机号");
			// Removes the saved login; the static copies read above are what onSuccess writes back
			// once binding succeeds.
			PreferenceUtil.getInstance().removeLogin();

		}
		initView();
	}

	private void initView() {
		if(type){
			findViewById(R.id.edit_pass_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.text).setVisibility(View.GONE);
		}
		edit_pass=(EditText) findViewById(R.id.edit_pass);
		edit_phone=(EditText) findViewById(R.id.edit_phone);
		login_passwd2=(EditText) findViewById(R.id.login_passwd2);
		// 60000 ms in total with a tick every 1000 ms, so the resend button counts down whole
		// seconds for about a minute.
		time=new TimeCount(60000, 1000);
		bound_button=(Button) findViewById(R.id.bound_button);
		findViewById(R.id.user_icon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		if(type) bound_button.setText("提交");
		bound_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure; the new-password check
				// applies only in reset mode.
				if(TextUtils.isEmpty(edit_phone.getText())) Utils.toast("请输入手机号!");
				else if(!Utils.isMobileNum(edit_phone.getText().toString())) Utils.toast("手机号输入有误!");
				else  if(type&&TextUtils.isEmpty(edit_pass.getText())) Utils.toast("请输入新密码!");
				else if(TextUtils.isEmpty(login_passwd2.getText())) Utils.toast("请输入验证码!");
				else{
					// The button stays disabled until a 1008 success or exception re-enables it,
					// so a second submit cannot start while one is pending.
					bound_button.setEnabled(false);
					if(type){
						bound_button.setText("提交中···");
						showDialog("提交中···");
					}else{ showDialog("绑定中···");
					bound_button.setText("绑定中···");
					}
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "checkVerifyCode");
					parameters.add("mobile", edit_phone.getText().toString());
					// smsId is still null if no code has been sent successfully from this screen.
					parameters.add("smsId", smsId);
					// The code and the new password go as headers, while the other values go as
					// parameters.
					parameters.addHeader("VerifyCode", login_passwd2.getText().toString());
					if(type) {
						parameters.addHeader("password", edit_pass.getText().toString());
						parameters.add("VerifyType", "findpass");
					}
					else  parameters.add("VerifyType", "bindmobile");
					parameters.add("uid",uid);
					MBAApplication.getInstance().request(HttpManager.HttpType.POST, 1008, "http://backend.example/v1.4/?", parameters, BoundPhoneActivity.this);
				}
			}
		});
		button = (Button) findViewById(R.id.passwd2_button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(edit_phone.getText()))
					Utils.toast("请输入手机号!");
				else if (!Utils.isMobileNum(edit_phone.getText().toString()))
					Utils.toast("手机号输入有误!");
				else {
					// The countdown starts before the request, so it keeps running even if sending
					// fails.
					time.start();
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "sendVerifyCode");
					parameters.add("mobile", edit_phone.getText().toString());
					MBAApplication.getInstance().request(HttpManager.HttpType.GET,
							1007, "http://backend.example/v1.4/?",
							parameters, BoundPhoneActivity.this);
				}
			}
		});
	}


	/**
	 * Greys out and disables the send-code button on every tick and restores its blue, clickable
	 * state when time runs out.
	 */
	class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {   //计时完毕时触发
			button.setText("获取验证码");
			button.setTextColor(getResources().getColor(R.color.blue));
			button.setClickable(true);
			button.setBackgroundResource(R.drawable.stroke_rectangle_blue_corners);
		}
		@Override
		public void onTick(long millisUntilFinished){  //计时过程显示
			button.setBackgroundResource(R.drawable.solid_rectangle_grey_corners);
			button.setClickable(false);
			button.setTextColor(getResources().getColor(R.color.white));
			// Integer division drops the remainder, e.g. 45300 ms left shows "45S后可重发".
			button.setText(millisUntilFinished /1000+"S后可重发");
		}
	}

	@Override
	public void setNight() {
	}

	@Override
	public void headerRightButtonClick(View v) {
		// Opens SelectSchoolActivity with type=true and closes this screen without binding.
		Intent intent = new Intent(this, SelectSchoolActivity.class);
		intent.putExtra("type", true);
		startActivity(intent);
		finish();
	
	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1007:
			// The parser result is null, a String error message or a VerifyCodeItem, and each case
			// is handled separately.
			Object obj=ParserJson.getInstance().getVerifyCode(result.toString());
			if(obj==null) return;
			if(obj instanceof String) Utils.toast(obj.toString());
			else{
				VerifyCodeItem item=(VerifyCodeItem) obj;
				// The smsId is stored only when the status is "Success"; otherwise the server's
				// message is shown.
				if(item.getReturnstatus().equals("Success")){
				Utils.toast("短信发送成功");
				smsId=item.getSmsId();
				}else{
					Utils.toast(item.getMessage());
					}
				
			}
			break;
			case 1008:
				Object ob=ParserJson.getInstance().getCheckVerifyCode(result.toString());
				if(ob!=null){
					// Success is recognised only when the parsed result's text equals "成功".
					if(ob.toString().equals("成功")){
						if(type)   Utils.toast("密码已重置，请登录。");
						else{  PreferenceUtil.getInstance().saveString("user_id", uid);
						PreferenceUtil.getInstance().saveString("user_login", USER_LOGIN);
						PreferenceUtil.getInstance().saveString("user_name", USER_NAME);
						PreferenceUtil.getInstance().saveString("user_avatar", USER_AVATAR);
						Utils.toast(ob.toString());
						}
					// The phone number is saved in both modes before the screen closes.
					PreferenceUtil.getInstance().saveString("user_phone", edit_phone.getText().toString());
						finish();
					}else Utils.toast(ob.toString());
					
				}
				// Runs whether or not the result parsed, re-enabling the button and restoring its
				// label for the current mode so the user can retry.
				bound_button.setEnabled(true);
			if(type){	bound_button.setText("提交");
			removeDialog(1);
			}else{ removeDialog(1);
				bound_button.setText("绑定");}
				break;
		}
	}
	/**
	 * These are static, so they are shared by all instances and keep the login while the
	 * preferences are cleared.
	 */
	private static String USER_LOGIN;
	private static String USER_NAME;
	private static String USER_AVATAR;
	private static String uid;
	@Override
	public boolean isValidate() {
		return true;
	}

	@Override
	public void onException(int id, Throwable exception) {
		switch (id) {
		case 1007:
			// Only a toast is shown; the countdown started on click keeps running.
			Utils.toast("短信发送失败");
			break;
			case 1008:

				// Repeats the 1008 cleanup in onSuccess so a failed request also re-enables the
				// button.
				bound_button.setEnabled(true);
				if(type){	bound_button.setText("提交");
				removeDialog(1);
				}else{ removeDialog(1);
				bound_button.setText("绑定");}
			break;
		default:
			break;
		}
	}
}
