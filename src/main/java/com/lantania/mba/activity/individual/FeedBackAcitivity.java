/*
 * Sends user feedback with optional contact details and app and device information. send checks
 * the inputs, reads the app's own package info, shows dialog 1, disables the button, and issues a
 * GET request with id 1003. onSuccess and onException both close the dialog and restore the button
 * text. onSuccess closes the screen only when the parsed reply is "success"; otherwise both
 * callbacks toast a retry message and re-enable the button.
 */
package com.lantania.mba.activity.individual;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

public class FeedBackAcitivity extends BaseActivity implements MBACallback{

    private EditText mComment;//内容
    private EditText mEmail;//邮箱
    Button send;//发送

    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setBackGround(findViewById(R.id.container));
        // Night mode changes both the hint colours and the field backgrounds; day mode changes
        // only the backgrounds.
        if(SkinBuilder.isNight()){
            mEmail.setHintTextColor(Color.parseColor("#666666"));
            mComment.setHintTextColor(Color.parseColor("#666666"));
            mEmail.setBackgroundResource(R.drawable.night_stroke_rectangle_corners);
            mComment.setBackgroundResource(R.drawable.night_stroke_rectangle_corners);
        }else{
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
    
    public void init(){
        mComment = (EditText) findViewById(R.id.feed_et1);
        mEmail = (EditText) findViewById(R.id.feed_et2);

        send = (Button) findViewById(R.id.feed_send);
        send.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send(){
        // Feedback text is required. Contact may be left empty, but non-empty contact must pass
        // the phone-number or the address check after trimming. For example, "abc" is rejected.
        if(TextUtils.isEmpty(mComment.getText().toString())){
        	Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
        }else if(!TextUtils.isEmpty(mEmail.getText().toString()) && !Utils.isMobileNum(mEmail.getText().toString().trim()) && !Utils.isValidAddressOnly(mEmail.getText().toString().trim())){
        	Toast.makeText(this, "手机号/邮箱输入错误!", Toast.LENGTH_LONG).show();
        }else{
        	PackageInfo pkg = null;
			try {
				// The app's own package info supplies the label, versionName and versionCode sent
				// with the feedback.
				pkg = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			// The dialog and the disabled button block a second send until one of the callbacks
			// runs.
			showDialog(1);
			send.setEnabled(false);
			send.setText("发送中···");
			String app_Name = pkg.applicationInfo.loadLabel(getPackageManager()).toString();
			String app_Version = pkg.versionName;
			String deviceModel = Build.MODEL;
			String phoneVersion=Build.VERSION.RELEASE;
	        HttpParameters params = new HttpParameters();
	        params.add("action", "feedback");
	        params.add("app_Name", app_Name);
	        params.add("app_Version", app_Version);
	        params.add("app_build_Version", pkg.versionCode);
	        params.add("phoneVersion", phoneVersion);
	        params.add("deviceModel", deviceModel);
	        params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
	        // Contact is sent as typed, untrimmed, even though it was validated in trimmed form.
	        params.add("telOrEmail", mEmail.getText().toString());
	        params.add("feedback", mComment.getText().toString());
	        
	        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1003, "http://api.studyapp.example/v1.4/?",params, this);
        }
    }
    
    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
        case 1003:
        	// The dialog and the button label are restored before the result is checked, so they
        	// reset on both outcomes.
        	removeDialog(1);
        	send.setText("发送");
        	String string = ParserJson.getInstance().getFeedBack(result.toString());
        	// Only an exact "success" reply counts; it thanks the user and closes the activity.
        	if(!TextUtils.isEmpty(string) && string.equals("success")){
        		Utils.toast("发送成功，感谢您的反馈！");
        		finish();
        	}else{
        		Utils.toast("发送失败，请重试");
        	}
        	// Re-enabling the button lets the user try again after a failed reply.
        	send.setEnabled(true);
            break;
        default:
            break;
        }
    }

    @Override
    public void onException(int id, Throwable throwable) {
        switch (id) {
        // A request failure restores the same button state as a failed reply, so the user can
        // resend.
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
