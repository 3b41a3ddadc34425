/*
 * Signs a user in with a name and a password. login() checks the input and the connection,
 * disables the button and posts a request tagged 1000. onSuccess and onException get that id back
 * and re-enable the button. A parsed RegisterOrLoginItem is saved field by field to preferences,
 * together with the typed name and password, which initView reads back to prefill the form next
 * time. The screen then returns RESULT_OK and closes. The header's right button swaps this page
 * for registration.
 */
package com.lantania.mba.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lantania.mba.activity.base.Login_register;
import com.lantania.mba.bean.RegisterOrLoginItem;
import com.lantania.mba.db.RemindUtils;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

/**
 * 登录页：用户名和密码登录，成功后保存用户信息并关闭，打开它的页面在 onResume 里刷新。
 */
public class Login_Page extends BaseActivity implements MBACallback {
	private EditText mEditName, mPossWord;
	private Button login_button;
	/**
	 * Copies of the inputs taken when the request is sent, so onSuccess saves what was actually
	 * sent even if the fields are edited while the request is pending.
	 */
	private String mName, mPW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_page);
		setTitle("登录");
		setRightButtonText("注册");
		initView();
	}

	private void initView() {
		mEditName = (EditText) findViewById(R.id.login_page_name);
		mPossWord = (EditText) findViewById(R.id.login_page_passwd);
		// 上次登录（或注册）时保存的账号
		mEditName.setText(PreferenceUtil.getInstance().getString("username", ""));
		mPossWord.setText(PreferenceUtil.getInstance().getString("Password", ""));
		login_button = (Button) findViewById(R.id.login_page_button);
		login_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.login_page_forget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 忘记密码：短信验证后重置
				Intent intent = new Intent(Login_Page.this, BoundPhoneActivity.class);
				intent.putExtra("type", true);
				startActivity(intent);
			}
		});
	}

	private void login() {
		// Only the name is trimmed, so a name of spaces alone counts as empty, while spaces in a
		// password are kept and sent.
		mName = mEditName.getText().toString().trim();
		mPW = mPossWord.getText().toString();
		if (TextUtils.isEmpty(mName)) {
			Utils.toast("请输入用户名");
		} else if (TextUtils.isEmpty(mPW)) {
			Utils.toast("请输入密码");
		} else if (!Utils.checkConnection(getApplicationContext())) {
			Utils.toast("当前无网络连接!");
		} else {
			// Blocks a second tap from sending a second request; both callbacks turn the button
			// back on, so the user can retry after any answer or failure.
			login_button.setEnabled(false);
			showDialog("正在登录···");
			HttpParameters parameters = new HttpParameters();
			parameters.add("action", "login");
			parameters.add("username", mName);
			parameters.addHeader("password", mPW);
			// 1000 is the request id handed back to onSuccess and onException, where it selects
			// the only handled case.
			MBAApplication.getInstance().request(HttpManager.HttpType.POST,
					1000, "http://app.example/mba/api/v1/?", parameters, this);
		}
	}

	@Override
	public void headerRightButtonClick(View v) {
		Intent intent = new Intent(Login_Page.this, Login_register.class);
		startActivity(intent);
		// This page closes, so backing out of registration does not return to the login form.
		finish();
	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1000:
			removeDialog(1);
			login_button.setEnabled(true);
			// The parser's result has three outcomes: a RegisterOrLoginItem means success, a
			// String is the server's message shown as is, and anything else falls back to a
			// generic failure toast.
			Object login_result = ParserJson.getInstance().getLogin(result.toString());
			if (login_result instanceof RegisterOrLoginItem) {
				RegisterOrLoginItem loginItem = (RegisterOrLoginItem) login_result;
				PreferenceUtil.getInstance().saveString("user_id", loginItem.getID());
				PreferenceUtil.getInstance().saveString("user_login", loginItem.getUser_login());
				PreferenceUtil.getInstance().saveString("user_name", loginItem.getDisplay_name());
				PreferenceUtil.getInstance().saveString("user_avatar", loginItem.getShare_avatar());
				PreferenceUtil.getInstance().saveString("user_phone", loginItem.getMobile());
				PreferenceUtil.getInstance().saveString("username", mName);
				PreferenceUtil.getInstance().saveString("Password", mPW);
				RemindUtils.getInstance().setRemind();
				RemindUtils.getInstance().getRemind();
				// Lets a caller that used startActivityForResult know the login succeeded.
				setResult(RESULT_OK);
				finish();
			} else if (login_result instanceof String) {
				Utils.toast(login_result.toString());
			} else {
				Utils.toast("登录失败");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onException(int id, Throwable error) {
		switch (id) {
		case 1000:
			removeDialog(1);
			login_button.setEnabled(true);
			Utils.toast("登录失败");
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
