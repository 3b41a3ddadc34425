/*
 * One screen edits either the nickname or the phone number, chosen by whether the launching intent
 * carries "type". Name mode saves with request 1013. Phone mode first asks for an SMS code with
 * 1007 through the code button, keeps the returned smsId, and then saves with 1008, which sends
 * that smsId together with the typed code. Each request id is answered in onSuccess or
 * onException. A success stores the new value in PreferenceUtil and finishes the screen. The
 * isClickable flag blocks a second save while one is pending, and TimeCount locks the code button
 * for a minute after each send.
 */
package com.lantania.mba.activity.individual;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.VerifyCodeItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

/**
 * 编辑昵称及手机号
 */
public class EditorName extends BaseActivity implements MBACallback{

    private EditText nameEdit;
    private EditText numEdit;
    private EditText codeEdit;
    /**
     * True in nickname mode, false in phone mode; set once in onCreate.
     */
    private boolean type;
    /**
     * Filled only when a 1007 response reports "Success"; until then it stays null.
     */
    String smsId;
    private TimeCount time;
    private Button button;
    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setBackGround(findViewById(R.id.container));
        // Night mode swaps both the border drawable and the text colour, while day mode resets
        // only the border drawable.
        if(SkinBuilder.isNight()){
            nameEdit.setBackgroundResource(R.drawable.night_stroke_rectangle_corners);
            numEdit.setBackgroundResource(R.drawable.night_stroke_rectangle_corners);
            codeEdit.setBackgroundResource(R.drawable.night_stroke_rectangle_corners);
            
            nameEdit.setTextColor(Color.parseColor("#bfbfbf"));
            numEdit.setTextColor(Color.parseColor("#bfbfbf"));
            codeEdit.setTextColor(Color.parseColor("#bfbfbf"));
        }else{
            nameEdit.setBackgroundResource(R.drawable.stroke_rectangle_grey_corners1);
            numEdit.setBackgroundResource(R.drawable.stroke_rectangle_grey_corners1); 
            codeEdit.setBackgroundResource(R.drawable.stroke_rectangle_grey_corners1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_name_layout);
        // Only the presence of the extra is checked, not its value.
        type = getIntent().hasExtra("type");
        setTitle("编辑资料");
        setRightButtonText("保存");
        initView();
    }
 
    @Override
    public void headerRightButtonClick(View v) {
        if (type) {
            if (TextUtils.isEmpty(nameEdit.getText())) {
                Toast.makeText(getApplicationContext(), "请输入昵称!", Toast.LENGTH_LONG)
                        .show();
            } else {
                showDialog(1);
                // Cleared here and set back only in the 1013 branches of onSuccess or onException,
                // so taps in between send nothing.
                if (isClickable) {
                    isClickable = false;

                    HttpParameters parameter = new HttpParameters();
                    parameter.add("action", "edit_display_name");
                    parameter.add("display_name", nameEdit.getText().toString());
                    parameter.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                    MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1013,
                            "http://api.quizapp.example/v1.4/?", parameter, this);
                }
            }
        } else {
            // The phone checks run in order: empty number, empty code, bad format. Only the first
            // one that fails is toasted, and the request goes out only when all pass and no save
            // is pending.
            if (TextUtils.isEmpty(numEdit.getText())) {
                Toast.makeText(getApplicationContext(), "请输入手机号!",
                        Toast.LENGTH_LONG).show();
            } else if(TextUtils.isEmpty(codeEdit.getText())){
                Toast.makeText(getApplicationContext(), "请输入验证码!",
                        Toast.LENGTH_LONG).show();
            }else if (!Utils.isMobileNum(numEdit.getText().toString().trim())) {
                Toast.makeText(getApplicationContext(), "手机号输入有误!",
                        Toast.LENGTH_LONG).show();
            }else if(isClickable){
                isClickable= false;
                showDialog(1);
                HttpParameters parameter = new HttpParameters();
                parameter.add("action", "checkVerifyCode");
                parameter.add("mobile", numEdit.getText().toString());
                parameter.add("smsId", smsId);
                parameter.add("VerifyCode", codeEdit.getText().toString());
                parameter.add("VerifyType", "changemobile");
                parameter.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                // Answered under id 1008, where the guard is reset and the phone preference is
                // updated on success.
                MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1008,
                        "http://api.quizapp.example/v1.4/?", parameter, this);
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The countdown runs 60,000 ms in steps of 1,000 ms, and the same instance is restarted on
        // every send.
        time = new TimeCount(60000, 1000);
        if (type) {
            findViewById(R.id.num_layout).setVisibility(View.GONE);
            findViewById(R.id.name_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.num_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.name_layout).setVisibility(View.GONE);
        }
        button = (Button) findViewById(R.id.passwd2_button);
        // The activity's own onClick handles this button and both clear icons.
        button.setOnClickListener(this);
        if(SkinBuilder.isNight()){
            button.setBackgroundResource(R.drawable.night_stroke_rectangle_blue_corners);
        }
        findViewById(R.id.delete_image).setOnClickListener(this);
        findViewById(R.id.delete_image2).setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.login_passwd);
        numEdit = (EditText) findViewById(R.id.num_edit);
        // Both fields start with the stored values, so the user edits the current text instead of
        // typing it from scratch.
        numEdit.setText(PreferenceUtil.getInstance().getString("user_phone", ""));
        nameEdit = (EditText) findViewById(R.id.name_edit);
        nameEdit.setText(PreferenceUtil.getInstance().getString("user_name", ""));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.delete_image:
            nameEdit.setText("");
            break;
        case R.id.delete_image2:
            numEdit.setText("");
            break;
        case R.id.passwd2_button:
            // The code button validates only the phone number; it does not look at the code field.
            if (TextUtils.isEmpty(numEdit.getText())) {
                Toast.makeText(getApplicationContext(), "请输入手机号!",
                        Toast.LENGTH_LONG).show();

            } else if (!Utils.isMobileNum(numEdit.getText().toString().trim())) {
                Toast.makeText(getApplicationContext(), "手机号输入有误!",
                        Toast.LENGTH_LONG).show();
            } else {
                // The timer starts before the response arrives and runs even if sending fails, so
                // the button stays locked for the full minute.
                time.start();
                HttpParameters parameter = new HttpParameters();
                parameter.add("action", "sendVerifyCode");
                parameter.add("mobile", numEdit.getText().toString());
                MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1007,
                        "http://api.quizapp.example/v1.4/?", parameter, this);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
        // The dialog and guard are reset before parsing, so a reply the parser cannot read still
        // re-enables saving.
        case 1008:
            removeDialog(1);
            isClickable = true;

            Object o = ParserJson.getInstance().getCheckVerifyCode(
                    result.toString());
            if (o!=null) {
                Utils.toast(o.toString());
                // Only the exact success text saves the number from the field and closes the
                // screen; any other message is just toasted.
                if (o.toString().equals("成功")) {
                    PreferenceUtil.getInstance().saveString("user_phone", numEdit.getText().toString());
                    finish();
                }
            }
            break;
        case 1013:
            Object obj = ParserJson.getInstance().getEditorName(result.toString());
            if (obj!=null) {
                Utils.toast(obj.toString());
                if (obj.toString().equals("成功")) {
                    PreferenceUtil.getInstance().saveString("user_name",nameEdit.getText().toString());
                    finish();
                }
            }
            isClickable = true;
            removeDialog(1);
            break;
        case 1007:
            // The parser returns a String on failure, a VerifyCodeItem otherwise, or null, which
            // is silently ignored.
            Object object = ParserJson.getInstance().getVerifyCode(result.toString());
            if(object instanceof String){
                Utils.toast("短信发送失败");
            }else if (object != null) {
                VerifyCodeItem item = (VerifyCodeItem) object;
                // A "Success" status keeps the smsId that the later 1008 check sends along with
                // the code.
                if (item.getReturnstatus().equals("Success")) {
                    Utils.toast("短信发送成功");
                    smsId = item.getSmsId();
                } else {
                    Utils.toast(item.getMessage());
                }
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

    @Override
    public void onException(int id, Throwable t) {
        switch (id) {
        case 1008:
            isClickable = true;
            removeDialog(1);
            Utils.toast("保存失败");
            break;
        case 1013:
            isClickable = true;
            removeDialog(1);
            Utils.toast("保存失败");
            break;
        // A failed send only toasts; the countdown started in onClick keeps running.
        case 1007:
            Utils.toast("短信发送失败");
            break;
        default:
            break;
        }
    }

    /**
     * Shared by headerRightButtonClick and the two save callbacks. It starts true, so the first
     * save is allowed.
     */
    boolean isClickable = true;

    /**
     * Drives the code button's look: locked and grey while it ticks, clickable and blue again when
     * it finishes.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            button.setText("获取验证码");
            button.setTextColor(EditorName.this.getResources().getColor(R.color.blue));
            button.setClickable(true);
            if (SkinBuilder.isNight()) {
                button.setBackgroundResource(R.drawable.night_stroke_rectangle_blue_corners);
            }else{
                button.setBackgroundResource(R.drawable.stroke_rectangle_blue_corners);
            }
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
