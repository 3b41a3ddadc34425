/*
 * Edits either the display name or the phone number, chosen by whether the launching Intent
 * carries a "type" extra. In phone mode the user first requests an SMS code (request 1007); this
 * starts a 60-second lockout on the send button and stores the returned smsId. The header save
 * button then sends the number, code and smsId for checking (1008). In name mode, save sends the
 * new name (1013). onSuccess routes responses by id, and when the server text equals "成功" the new
 * value is written to preferences and the screen finishes.
 */
package com.lantania.mba.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lantania.mba.activity.base.BaseActivity;
import com.lantania.mba.dao.VerifyCodeItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBAApplication;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

public class EditorName extends BaseActivity implements MBACallback{

    private EditText nameEdit;
    private EditText numEdit;
    /**
     * True in name mode; it comes from hasExtra, so any "type" value counts.
     */
    private boolean type;
    private Button button;
    /**
     * Null until a 1007 response reports Success; save in phone mode sends whatever value it holds
     * at that moment.
     */
    String smsId;
    private EditText codeEdit;
    /**
     * Counts 60 s in 1 s ticks; it is created once per screen and restarted on each accepted send.
     */
    private TimeCount time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_name_layout);
        type = getIntent().hasExtra("type");
        setTitle("编辑资料");
        setRightButtonText("保存");
        initView();
    }
    
    @Override
    public void headerRightButtonClick(View v){
        // Name mode checks only for empty input; phone mode checks the number, then the code, then
        // the number format, in that order, and shows the first problem found.
        if (type){
            if (TextUtils.isEmpty(nameEdit.getText())){
                Toast.makeText(getApplicationContext(), "请输入昵称!", Toast.LENGTH_LONG).show();
            }else{
                HttpParameters params = new HttpParameters();
                params.add("action", "edit_display_name");
                params.add("display_name", nameEdit.getText().toString());
                params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                MBAApplication.getInstance().request(
                        HttpManager.HttpType.GET,
                        1013, "http://app.example/mba/api/v1/?", params, this);
            }
        }else{
            if (TextUtils.isEmpty(numEdit.getText())){
                Toast.makeText(getApplicationContext(), "请输入手机号!", Toast.LENGTH_LONG).show();
            }else if(TextUtils.isEmpty(codeEdit.getText())){
                Toast.makeText(getApplicationContext(), "请输入验证码!", Toast.LENGTH_LONG).show();
            }else if (!Utils.isMobileNum(numEdit.getText().toString().trim())){
                Toast.makeText(getApplicationContext(), "手机号输入有误!", Toast.LENGTH_LONG).show();
            }else{
                HttpParameters params = new HttpParameters();
                params.add("action", "checkVerifyCode");
                params.add("mobile", numEdit.getText().toString());
                // Pairs the typed code with the SMS request it answers.
                params.add("smsId", smsId);
                params.add("VerifyCode",codeEdit.getText().toString());
                params.add("VerifyType", "changemobile");
                params.add("uid", PreferenceUtil.getInstance().getString("user_id",""));
                MBAApplication.getInstance().request(
                        HttpManager.HttpType.GET,
                        1008, "http://app.example/mba/api/v1/?", params, this);
            }
        }
    }
    
    private void initView(){
        // Both layouts are toggled so that only the fields for the current mode are visible; the
        // phone and name fields are prefilled from preferences.
        time = new TimeCount(60000, 1000); 
        if (type){
            findViewById(R.id.num_layout).setVisibility(View.GONE);
            findViewById(R.id.name_layout).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.num_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.name_layout).setVisibility(View.GONE);
        }
        this.button = (Button) findViewById(R.id.passwd2_button);
        button.setOnClickListener(this);
        findViewById(R.id.delete_image).setOnClickListener(this);
        findViewById(R.id.delete_image2).setOnClickListener(this);
        this.codeEdit = (EditText) findViewById(R.id.login_passwd);
        this.numEdit = (EditText) findViewById(R.id.num_edit);
        numEdit.setText(PreferenceUtil.getInstance().getString("user_phone", ""));
        this.nameEdit = (EditText) findViewById(R.id.name_edit);
        nameEdit.setText(PreferenceUtil.getInstance().getString("user_name", ""));
    }
    @Override
    public void onClick(View v) {
        // The superclass handling runs first for every click, before the ids below are checked.
        super.onClick(v);
        switch(v.getId()){
            case R.id.passwd2_button:
                if (TextUtils.isEmpty(numEdit.getText())){
                    Toast.makeText(getApplicationContext(), "请输入手机号!", Toast.LENGTH_LONG).show();
                }else if (!Utils.isMobileNum(numEdit.getText().toString().trim())){
                    Toast.makeText(getApplicationContext(), "手机号输入有误!", Toast.LENGTH_LONG).show();
                }else{
                    // The lockout starts before the request is sent, so the button stays held even
                    // if sending fails.
                    time.start();
                    HttpParameters params = new HttpParameters();
                    params.add("action", "sendVerifyCode");
                    params.add("mobile", numEdit.getText().toString());
                    MBAApplication.getInstance().request(
                            HttpManager.HttpType.GET,
                            1007, "http://app.example/mba/api/v1/?", params, this);
                }
                break;
            case R.id.delete_image:
                nameEdit.setText("");
                break;
            case R.id.delete_image2:
                numEdit.setText("");
                break;
         }
    }
    @Override
    public void onSuccess(int id, Object result) {
        VerifyCodeItem item;
        Object infos;
        String errorStr;
        switch (id) {
            case 1007:
                // The result is handled as null (nothing shown), as a String taken as a send
                // failure, or otherwise as a VerifyCodeItem.
                infos = ParserJson.getInstance().getVerifyCode(result.toString());
                if (infos != null){
                    if (infos instanceof String){
                        Utils.toast("短信发送失败");
                    }else{
                        item = (VerifyCodeItem) infos;
                        // Only a returnstatus of "Success" stores smsId; any other status shows
                        // the server message.
                        if (item.getReturnstatus().equals("Success")){
                            Utils.toast("短信发送成功");
                            smsId = item.getSmsId();
                        }else{
                            Utils.toast(item.getMessage());
                        }
                    }
                }
                break;
            case 1008:
                errorStr = ParserJson.getInstance().getCheckVerifyCode(result.toString());
                if (errorStr != null){
                    Utils.toast(errorStr.toString());
                    // The server message is shown in every case; only the exact text "成功" saves
                    // the new phone and closes the screen.
                    if (errorStr.toString().equals("成功")){
                        PreferenceUtil.getInstance().saveString("user_phone", numEdit.getText().toString());
                        finish();
                    }
                }
                break;
            case 1013:
                infos = ParserJson.getInstance().getEditorName(result.toString());
                if (infos != null){
                    Utils.toast(infos.toString());
                    if (infos.toString().equals("成功")){
                        // The saved value is the edit text as it reads when the response arrives.
                        PreferenceUtil.getInstance().saveString("user_name", nameEdit.getText().toString());
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Failed requests are dropped without a message; a running countdown keeps going.
     */
    @Override
    public void onException(int id, Throwable ex) {
        
    }
    @Override
    public boolean isValidate() {
        return true;
    }
    class TimeCount extends CountDownTimer {  
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);
        }  

        @Override  
        public void onFinish() {
            // Restores the text, colours, background and clickability once the 60 s are up.
            button.setText("获取验证码");  
            button.setTextColor(getResources().getColor(R.color.blue));
            button.setClickable(true);
            button.setBackgroundResource(R.drawable.stroke_rectangle_blue_corners);
        }  

        @Override  
        public void onTick( long millisUntilFinished ){
            button.setBackgroundResource(R.drawable.solid_rectangle_grey_corners);
            button.setClickable(false);
            button.setTextColor(getResources().getColor(R.color.white));
            // Integer division truncates, e.g. 45999 ms left shows "45S后可重发"; the button stays
            // unclickable until onFinish restores it.
            button.setText(millisUntilFinished / 1000+"S后可重发");
        }
    } 
}
