/*
 * A registration screen where the user enters a name, mobile number, password and SMS code, then
 * registers and is signed in. The code button checks the number, starts a 60-second countdown and
 * sends a verify-code request (1007), whose reply stores smsId. Register validates the fields and
 * posts a code check (1008) carrying that smsId; if the parser returns the success text, login()
 * posts a login request (1000). The login reply is written to preferences and the screen moves on
 * to school selection. Every reply comes back through onSuccess or onException, keyed by the
 * request code passed to request().
 */
package com.lantania.mba.activity.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantania.mba.activity.school.SelectSchoolActivity;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.RegisterOrLoginItem;
import com.lantania.mba.bean.VerifyCodeItem;
import com.lantania.mba.db.RemindUtils;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

/**
 * Implements MBACallback, so the request codes 1000, 1007 and 1008 used below decide which branch
 * of onSuccess or onException handles each reply.
 */
public class Login_register extends BaseActivity implements MBACallback {
	/**
	 * The four input values are captured by register(), then reused by login() and saved to
	 * preferences once login succeeds.
	 */
	private String mName;

	private String mMobile;

	private String mPW;

	private String mCode;

	private EditText mEditName, mPhone, mPossWord, mCodeEdit;

    private TimeCount time;

	private Button button;

	/**
	 * Holds the id from the last successful send reply; register() sends whatever is here, which
	 * is null if no send has succeeded yet.
	 */
	private String smsId;

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {

		// Dialog id 1 is the registering spinner and id 2 the logging-in spinner; the callbacks
		// call removeDialog with the same id, so the next showDialog builds a fresh one.
		Dialog dlg = new Dialog(this, R.style.dialog);

		Window window = dlg.getWindow();

		View view = LayoutInflater.from(this).inflate(R.layout.loading_layout,
				null);

		window.setContentView(view);
		// Sizes the loading layout to the full screen dimensions kept by the application class.
		window.setLayout(MBAApplication.getScreenWidth(),
				MBAApplication.getScreenHeight());

		TextView loadingTitle = (TextView) view.findViewById(R.id.loading_title);

		switch (id) {
		case 1:
			loadingTitle.setText("正在注册···");
			break;
		case 2:
			loadingTitle.setText("正在登录···");
			break;
		default:
			// Any other id discards the custom dialog and returns the superclass result instead.
			dlg = super.onCreateDialog(id);
			break;
		}
		return dlg;
	}

    /**
     * Shows a short toast in the centre of the screen rather than at the default bottom position.
     */
    private void toast(String title) {
        Toast toast =Toast.makeText(getApplicationContext(), title, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register);
		setTitle("注册");
		setRightButtonText("登录");
		init();
	}

	Button login_register;

    @Override
    public void setNight() {

    }

    public void init() {
		// 数据声明
        time = new TimeCount(60000, 1000);
		// 控件

		mEditName = (EditText) findViewById(R.id.login_number);
		mPhone = (EditText) findViewById(R.id.login_email);
		mPossWord = (EditText) findViewById(R.id.login_passwd);
		mCodeEdit = (EditText) findViewById(R.id.login_passwd2);

        button = (Button) findViewById(R.id.passwd2_button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field gets its own prompt before the format check, which runs on the
                // trimmed number.
                if(TextUtils.isEmpty(mPhone.getText()))
                {
                    toast("请输入手机号!");
                }else if(!Utils.isMobileNum(mPhone.getText().toString().trim())){
                    toast("手机号输入有误!");
                }else{
                    // The countdown starts before the request goes out, so the button stays locked
                    // for the full minute even when sending fails.
                    time.start();
                    HttpParameters parameters = new HttpParameters();
                    parameters.add("action", "sendVerifyCode");
                    parameters.add("mobile",mPhone.getText().toString());

                    MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                            1007,"http://app.example/mba/api/v1/?",parameters,Login_register.this);
                }
            }
        });
        login_register = (Button) findViewById(R.id.login_register);

		login_register.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {
				register();
			}
		});
	}

	private void register() {

		mName = mEditName.getText().toString();
		mMobile = mPhone.getText().toString();
		mPW = mPossWord.getText().toString();
		mCode = mCodeEdit.getText().toString();

			// Checks run in order: name, mobile, password, mobile format, code, then connectivity.
			// The first failure shows its toast and nothing is sent.
			if(TextUtils.isEmpty(mName))
			{
				toast("请输入用户名");
			}else if(TextUtils.isEmpty(mMobile)){
				toast("请输入手机号");
			}else if(TextUtils.isEmpty(mPW)){
				toast("请输入密码");
			}else if(!Utils.isMobileNum(mMobile)){
                toast("手机号输入有误!");
            }else if(TextUtils.isEmpty(mCode)){
				toast("请输入验证码");
			}else if(!Utils.checkConnection(getApplicationContext())) {
                toast("当前无网络连接!");
            }else {
				  // Disabling the button blocks repeat submissions until a 1008 or 1000 callback
				  // re-enables it.
				  login_register.setEnabled(false);
				  login_register.setText("正在注册···");
				  showDialog(1);

			      HttpParameters parameters = new HttpParameters();
			      parameters.add("action", "checkVerifyCode");
			      parameters.add("mobile",mMobile);
				  parameters.add("smsId",smsId);
				  parameters.add("VerifyCode",mCode.toString());
			      parameters.add("VerifyType","reg");
				  parameters.add("username", mName.toString());
				  // The password goes as a request header, not as a body parameter like the other
				  // fields.
				  parameters.addHeader("password", mPW.toString());

		          MBAApplication.getInstance().request(HttpManager.HttpType.POST,
                          1008,"http://app.example/mba/api/v1/?",parameters,this);

		}
	}

	/**
	 * Relies on mName and mPW having been filled by register(), because it reads no fields of its
	 * own.
	 */
	private void login() {
		showDialog(2);
        login_register.setText("正在登录···");
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "login");
		parameters.add("username", mName.toString());
		parameters.addHeader("password", mPW.toString());
		MBAApplication.getInstance().request(HttpManager.HttpType.POST,
                1000,"http://app.example/mba/api/v1/?",parameters,this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSuccess(int type, Object response) {

		switch (type) {

		case 1000:
			removeDialog(2);
			// The parser returns a String for an error reply and a RegisterOrLoginItem on success,
			// so only the item branch stores the session.
			Object login_result = ParserJson.getInstance().getLogin(
					response.toString());
			if(login_result != null && !(login_result instanceof String))
			{
				if(login_result instanceof RegisterOrLoginItem)
				{
					RegisterOrLoginItem loginItem = (RegisterOrLoginItem) login_result;
					PreferenceUtil.getInstance().saveString("user_id", loginItem.getID());
					PreferenceUtil.getInstance().saveString("user_login", loginItem.getUser_login());
					PreferenceUtil.getInstance().saveString("user_name", loginItem.getDisplay_name());
					PreferenceUtil.getInstance().saveString("user_avatar", loginItem.getShare_avatar());
                    PreferenceUtil.getInstance().saveString("user_phone", mMobile);
                    PreferenceUtil.getInstance().saveString("username", mName);
                    PreferenceUtil.getInstance().saveString("Password", mPW);

					// The result is set before finish() so the activity that started this one
					// receives RESULT_OK.
					setResult(RESULT_OK);

                    Intent intent = new Intent(Login_register.this, SelectSchoolActivity.class);
                    intent.putExtra("type",true);
                    startActivity(intent);
                    RemindUtils.getInstance().setRemind();
                    RemindUtils.getInstance().getRemind();
                    finish();

				}
			}
			 // The button is reset after every login reply, including errors; on success the
			 // activity is already finishing.
			 login_register.setEnabled(true);
			 login_register.setText("注册");
		    break;

		case 1001:
			Object register_result = ParserJson.getInstance().getRegister(
					response.toString());

			if(register_result != null){
				if(register_result instanceof String){
                    toast("注册失败 : "+register_result.toString());

				}else if(register_result instanceof RegisterOrLoginItem){
					login();
				}
			}
			break;

        case 1007:
            Object send_result = ParserJson.getInstance().getVerifyCode(
                    response.toString());
            if(send_result != null){
                if(send_result instanceof String){
                    Utils.toast("短信发送失败");
                }else{
                    VerifyCodeItem item = (VerifyCodeItem)send_result;
                    // Only a "Success" status keeps the new smsId; any other status shows the
                    // server's message and leaves the old smsId in place.
                    if(item.getReturnstatus().equals("Success")) {
                        Utils.toast("短信发送成功");
                        smsId = item.getSmsId();
                    }else
                        Utils.toast(item.getMessage());
                }
            }
            break;

		case 1008:
			removeDialog(1);
            // The parsed check result is a message string: it is always toasted, then compared
            // with the success text to decide whether to log in.
            String  checkVerifyCode = ParserJson.getInstance().getCheckVerifyCode(response.toString());
            if(checkVerifyCode !=null)
            {
                Utils.toast(checkVerifyCode.toString());
                if(checkVerifyCode.toString().equals("成功"))
                {
                    login();
                }else{
                    // A failed check re-enables registration so the user can correct the code and
                    // submit again.
                    login_register.setEnabled(true);
                    login_register.setText("注册");
                }
            }
			break;

		default:
			break;
		}
	}

	@Override
	public void headerRightButtonClick(View v) {
		Intent intent;
		intent = new Intent(Login_register.this, Login_Page.class);
		startActivity(intent);

		finish();
	}

	@Override
	public void onException(int type, Throwable error) {
		// Failures undo the UI state of the matching request: they remove its dialog and restore
		// the register button. A failed send only shows a toast, because its countdown is already
		// running.
		switch (type) {
		case 1000:
			{
				removeDialog(2);
				login_register.setEnabled(true);
			    login_register.setText("注册");
			}
			break;
            case 1007:
                Utils.toast("短信发送失败");
                break;
            case 1008:
                removeDialog(1);
                login_register.setEnabled(true);
                login_register.setText("注册");
                break;
		default:
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}

    /**
     * An inner class, so its callbacks can reach the activity's code button and resources
     * directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            button.setText("获取验证码");
            button.setTextColor(getResources().getColor(R.color.blue));
            button.setClickable(true);
            button.setBackgroundResource(R.drawable.stroke_rectangle_blue_corners);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            // Each tick greys the button, makes it unclickable and shows the remaining whole
            // seconds, for example 45000 ms becomes "45S". onFinish then restores the blue style
            // and clickability.
            button.setBackgroundResource(R.drawable.solid_rectangle_grey_corners);
            button.setClickable(false);
            button.setTextColor(getResources().getColor(R.color.white));
            button.setText(millisUntilFinished /1000+"S后可重发");
        }
    }
}
