/*
 * Runs one screen in two modes, chosen by whether the launching intent carries a "type" extra:
 * resetting a password (type true) or binding a mobile number to the stored user (type false),
 * where the header's right button skips ahead. The code button checks the number, starts a
 * 60-second lockout countdown and sends request 1007, whose successful reply stores smsId. The
 * submit button checks the fields, locks itself, shows loading dialog 1 or 2 to match the mode and
 * posts request 1008 carrying smsId and the entered code. onSuccess and onException route replies
 * by these request ids and unlock the button; a successful check saves the phone under
 * "user_phone" and closes the screen.
 */
package com.lantania.mba.activity.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantania.mba.activity.school.SelectSchoolActivity;
import com.lantania.mba.dao.VerifyCodeItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBAApplication;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

public class BoundPhoneActivity extends BaseActivity implements MBACallback {

	private EditText edit_phone, login_passwd2, edit_pass;
	private Button button;
	Button bound_button;

	/**
	 * Set only when a 1007 reply reports "Success"; it stays null until then and is passed as-is
	 * in the 1008 request.
	 */
	String smsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bound_phone_layout);
		if (getIntent().hasExtra("type")) {
			type = true;
			setTitle("忘记密码");
		} else {
			type = false;
			setTitle("绑定手机号");
			setRightButtonText("跳过");
		}
		initView();
	}

	/**
	 * True when the intent has a "type" extra; it picks the title, the extra password row, the
	 * button labels, the dialog id and the VerifyType value.
	 */
	boolean type;

	@Override
	public void setNight() {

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
		// Ids 1 and 2 give the full-screen loading dialog with a mode-specific title; any other id
		// returns the superclass dialog and drops the one built above.
		switch (id) {
		case 1:
			loadingTitle.setText("正在提交···");
			break;
		case 2:
			loadingTitle.setText("正在绑定···");
			break;
		default:
			dlg = super.onCreateDialog(id);
			break;
		}

		return dlg;
	}

	private void initView() {

		// Reset mode shows the new-password row and hides the "text" view; binding mode keeps the
		// layout defaults.
		if (type) {
			findViewById(R.id.edit_pass_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.text).setVisibility(View.GONE);
		}

		edit_pass = (EditText) findViewById(R.id.edit_pass);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		login_passwd2 = (EditText) findViewById(R.id.login_passwd2);
		// One timer of 60000 ms with 1000 ms steps, built once and restarted by each code request.
		time = new TimeCount(60000, 1000);

		bound_button = (Button) findViewById(R.id.bound_button);
		if (type) {
			bound_button.setText("提交");
		}
		bound_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks stop at the first failure, in this order: empty phone, invalid number,
				// missing new password (reset mode only), empty code.
				if (TextUtils.isEmpty(edit_phone.getText())) {
					Utils.toast("请输入手机号!");
				} else if (!Utils.isMobileNum(edit_phone.getText().toString())) {
					Utils.toast("手机号输入有误!");
				} else if (type && TextUtils.isEmpty(edit_pass.getText())) {
					Utils.toast("请输入新密码!");
				} else if (TextUtils.isEmpty(login_passwd2.getText())) {
					Utils.toast("请输入验证码!");
				} else {
					// The button stays disabled until a 1008 reply or failure re-enables it, so
					// repeated taps cannot send duplicate checks.
					bound_button.setEnabled(false);
					if (type) {
						bound_button.setText("提交中···");
						showDialog(1);
					} else {
						showDialog(2);
						bound_button.setText("绑定中···");
					}
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "checkVerifyCode");
					parameters.add("mobile", edit_phone.getText().toString());
					parameters.add("smsId", smsId);
					// The code, and in reset mode the new password, go as request headers while
					// the other values go as parameters.
					parameters.addHeader("VerifyCode", login_passwd2.getText()
							.toString());
					if (type) {
						parameters.addHeader("password", edit_pass.getText()
								.toString());
						parameters.add("VerifyType", "findpass");

					} else {
						parameters.add("VerifyType", "bindmobile");
					}

					// uid falls back to an empty string when no user_id is stored.
					parameters.add("uid", PreferenceUtil.getInstance()
							.getString("user_id", ""));
					MBAApplication.getInstance().request(
							HttpManager.HttpType.POST, 1008,
							"http://app.example/mba/api/v1/?", parameters,
							BoundPhoneActivity.this);

				}
			}
		});

		button = (Button) findViewById(R.id.passwd2_button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(edit_phone.getText())) {
					Utils.toast("请输入手机号!");
				} else if (!Utils.isMobileNum(edit_phone.getText().toString())) {
					Utils.toast("手机号输入有误!");
				} else {
					// The countdown starts before the request, so the button stays locked for the
					// full minute even if sending fails; onException for 1007 only shows a toast.
					time.start();
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "sendVerifyCode");
					parameters.add("mobile", edit_phone.getText().toString());
					MBAApplication.getInstance().request(
							HttpManager.HttpType.GET, 1007,
							"http://app.example/mba/api/v1/?", parameters,
							BoundPhoneActivity.this);
				}
			}
		});

	}

	@Override
	public void headerRightButtonClick(View v) {
		// Skipping opens school selection with "type" set to true and closes this screen so back
		// does not return here.
		Intent intent = new Intent(this, SelectSchoolActivity.class);
		intent.putExtra("type", true);
		startActivity(intent);
		finish();
	}

	@Override
	public void onSuccess(int id, Object obj) {
		switch (id) {
		case 1007:
			// The parser yields a String message, a VerifyCodeItem, or null, in which case nothing
			// is shown.
			Object object = ParserJson.getInstance().getVerifyCode(
					obj.toString());
			if (object != null) {
				if (object instanceof String) {
					Utils.toast(object.toString());
				} else {
					VerifyCodeItem verifyCodeItem = (VerifyCodeItem) object;
					if (verifyCodeItem.getReturnstatus().equals("Success")) {
						Utils.toast("短信发送成功");
						smsId = verifyCodeItem.getSmsId();
					} else {
						Utils.toast(verifyCodeItem.getMessage());
					}

				}

			}
			break;
		case 1008:
			String object2 = ParserJson.getInstance().getCheckVerifyCode(
					obj.toString());
			if (object2 != null) {
				// Success is an exact match with the parser's result text; in binding mode that
				// same text is shown as the toast.
				if (object2.toString().equals("成功")) {
					if (type) {
						Utils.toast("密码已重置，请登录。");
					} else {
						Utils.toast(object2.toString());
					}

					PreferenceUtil.getInstance().saveString("user_phone",
							edit_phone.getText().toString());

					finish();
				} else {
					Utils.toast(object2.toString());
				}
			}
			// Runs for every 1008 reply, successful or not, restoring the mode's label and
			// removing the matching dialog.
			bound_button.setEnabled(true);
			if (type) {
				bound_button.setText("提交");
				removeDialog(1);
			} else {
				removeDialog(2);
				bound_button.setText("绑定");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onException(int id, Throwable e) {
		switch (id) {
		case 1007:
			Utils.toast("短信发送失败");
			break;
		case 1008:
			bound_button.setEnabled(true);
			if (type) {
				bound_button.setText("提交");
				removeDialog(1);
			} else {
				removeDialog(2);
				bound_button.setText("绑定");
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

	TimeCount time;

	/**
	 * While ticking, the button is grey and unclickable and shows whole seconds left, e.g. 45000
	 * ms gives "45S后可重发"; onFinish restores the blue, clickable state.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			button.setText("获取验证码");
			button.setTextColor(getResources().getColor(R.color.blue));
			button.setClickable(true);
			button.setBackgroundResource(R.drawable.stroke_rectangle_blue_corners);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			button.setBackgroundResource(R.drawable.solid_rectangle_grey_corners);
			button.setClickable(false);
			button.setTextColor(getResources().getColor(R.color.white));
			button.setText(millisUntilFinished / 1000 + "S后可重发");
		}

	}

}
