/*
 * Settings screen with rows for about, feedback, store rating, sharing, update check and app
 * recommendations, plus a logout button shown only while logged in. The channel read in onCreate
 * decides which optional rows appear and how updates are checked. For one channel the update check
 * goes through BDAutoUpdateSDK's own UI; for all others it sends request 1037, and onSuccess
 * compares the server version with the installed versionCode before offering a download dialog
 * through update(). The logout dialog removes the stored user keys and hides the logout row.
 */
package com.lantania.mba.activity.individual;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.CheckUpdate;
import com.lantania.mba.dialog.MSDialog;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.ResourcesUtils;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

public class SettingActivity extends BaseActivity implements MBACallback {

    /**
     * Index 0 is never set; indices 1 to 6 hold the rows' text views.
     */
    TextView[] textViews;
    private AlertDialog dialog3;
    private LinearLayout quit_layout;

    /**
     * Title, text, link and image passed to the share dialog by the layout4 row.
     */
    private String title="MBA宝";
    private String content="最具逼格的MBA考学神器。";
    private String url="http://www.exam-app.example/?mkc=android_app";
    private String image="http://www.publisher.example/static/mobile/img/logo_app.png";
    CheckUpdate item;

    /**
     * Replaced in onCreate by the application channel before initView reads it.
     */
    private String mta_value="lantania";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        setTitle("设置");
        mta_value = MBAApplication.getChannel();
        initView();


    }


    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setContentBackGround(findViewById(R.id.layout));
        SkinBuilder.setContentBackGround(quit_layout);
        // Starts at 1 because textViews[0] is always null.
        for (int i = 1; i < textViews.length; i++) {
            SkinBuilder.setTitle_function(textViews[i]);
        }
    }

    private void initView() {


        textViews = new TextView[7];
        for (int i = 1; i < textViews.length; i++) {
            // Ids are looked up by name, so views named "text1" to "text6" must exist in
            // setting_layout.
            textViews[i] = (TextView) findViewById(ResourcesUtils.getResourceId(this, "text" + i, "id", getPackageName()));
        }
        TextView version = (TextView) findViewById(R.id.version);
        PackageManager pm = getPackageManager();
        try {
            String versionName = pm.getPackageInfo(getPackageName(), 0).versionName;
            // Shows the installed versionName with a "v" prefix; if the package lookup fails, the
            // label keeps its layout text.
            version.setText("v"+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        quit_layout = (LinearLayout) findViewById(R.id.quit_layout);
        // The logout row is visible only when PreferenceUtil reports a logged-in user.
        if (PreferenceUtil.getInstance().isLogin()){
            quit_layout.setVisibility(View.VISIBLE);
        }else{
            quit_layout.setVisibility(View.GONE);
        }
        findViewById(R.id.quit).setOnClickListener(this);
        findViewById(R.id.layout1).setOnClickListener(this);
        findViewById(R.id.layout2).setOnClickListener(this);
        findViewById(R.id.layout3).setOnClickListener(this);
        findViewById(R.id.layout4).setOnClickListener(this);
        findViewById(R.id.layout5).setOnClickListener(this);
        findViewById(R.id.layout6).setOnClickListener(this);
        // Some distribution channels hide app recommendations and rating
        if (!TextUtils.isEmpty(mta_value)){
            // Three listed channel values hide the recommendations row; any other non-empty
            // channel shows it, and an empty channel leaves the layout default.
            if (mta_value.equals("anzhi")||mta_value.equals("10086")||mta_value.equals("mopo")){
                findViewById(R.id.app_tuijian).setVisibility(View.GONE);
            }else{
                findViewById(R.id.app_tuijian).setVisibility(View.VISIBLE);
            }
            // Only one of those channels also hides the rating row.
            if (mta_value.equals("mopo")){
                findViewById(R.id.app_pingfen).setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout1:
                Intent intent1 = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent1);
                break;
            case R.id.layout2:
                Intent intent2 = new Intent(SettingActivity.this, FeedBackAcitivity.class);
                startActivity(intent2);
                break;
            case R.id.layout3:
                // Opens the store page through a market URI; without an app that handles it,
                // ActivityNotFoundException is caught and a toast shown.
                Uri uri = Uri.parse("market://details?id=com.lantania.mbabao");
                Intent in = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(in);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Utils.toast("你的手机没有安装App下载渠道软件");
                }
                break;
            case R.id.layout5:
                // Without a connection the check stops before dialog 1 is shown, so nothing needs
                // removing.
                if (!Utils.checkConnection(SettingActivity.this)) {
                    Utils.toast("当前无网络，请连上您的网，谢谢！");
                    return;
                }else {
                    // Dialog 1 stays up until removeDialog(1) runs, either in the SDK completion
                    // callback or in onSuccess or onException for request 1037.
                    showDialog(1);
                    if (mta_value.equals("baidu")){
                        BDAutoUpdateSDK.uiUpdateAction(SettingActivity.this, new UICheckUpdateCallback() {
                            @Override
                            public void onCheckComplete() {
                                removeDialog(1);
                            }
                        });
                    }else {
                        // Every other channel asks the server for the newest version; id 1037
                        // routes the reply back to onSuccess.
                        HttpParameters parameters = new HttpParameters();
                        parameters.add("action", "newversion");
                        parameters.add("type", "android");
                        parameters.add("appName", "mbabao");
                        parameters.add("mta_value", mta_value);
                        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1037, "http://api.exam-app.example/v1.4/?", parameters, this);
                    }



                }

                break;
            case R.id.layout6:
                Intent intent6 = new Intent(SettingActivity.this, App_Recommend.class);
                startActivity(intent6);
                break;
            case R.id.layout4:
                MSDialog dialog = new MSDialog(SettingActivity.this,false);
                dialog.setShare(title,content,image,url);
                // The share dialog's night-mode callback reapplies this screen's skin through
                // setNight.
                dialog.setFontSizeGone();
                dialog.setOnShareDataChangedListener(new MSDialog.OnShareDataChanged() {
                    @Override
                    public void onTextChanged(int i) {

                    }

                    @Override
                    public void onNightModeChanged(boolean isNight) {
                        setNight();
                    }

                    @Override
                    public void onBaocuo() {

                    }
                });
                dialog.show();
                break;
            case R.id.quit:
                dialog();
                break;
        }

    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id){
            case 1037:
                removeDialog(1);
                item=ParserJson.getInstance().getCheckUpdate(result.toString());
                try {
                    PackageManager manager = getPackageManager();
                    PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                    int versionCode =info.versionCode;
                    // The server version code is parsed as a float and compared with the installed
                    // integer code: installed 12 against "13" gives 12 >= 13 false, so update() is
                    // called; against "12" the "up to date" toast shows.
                    float code = Float.parseFloat(item.getVersionCode());
                    if(versionCode >= code){
                        Utils.toast("当前为最新版本");
                    }else{
                        try {
                            update();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onException(int id, Throwable throwable) {
        switch (id){
            case 1037:
                removeDialog(1);
                Utils.toast("检查更新失败");
                break;
        }
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    /**
     * Builds and shows the download dialog from the CheckUpdate in item, so it must run after
     * onSuccess has set item.
     */
    public void update() throws Exception{
        dialog3 = null;
        View view = LayoutInflater.from(this).inflate(R.layout.umeng_update_dialog, null);//获取自定义布局
        TextView title = (TextView)view.findViewById(R.id.umeng_tv);
        title.setText("下载最新版本");
        // Release notes are split into lines at each '.', and "<br>" tags are removed: "a.b" is
        // shown as "a" and "b" on two lines.
        String st=item.getReleaseNotes().replace(".","\n").replace("<br>","");

        TextView umeng_update_content = (TextView)view.findViewById(R.id.umeng_update_content);
        umeng_update_content.setText(st);
        Button umeng_update_id_cancel = (Button)view.findViewById(R.id.umeng_update_id_cancel);
        umeng_update_id_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refers to the field dialog3, which is assigned before the dialog is shown, so
                // the button can dismiss it.
                dialog3.dismiss();

            }
        });

        Button umeng_update_id_ok = (Button)view.findViewById(R.id.umeng_update_id_ok);
        umeng_update_id_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if(item!=null){
                    //判断存储条件
                    boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                    // The download link is opened only when external storage is mounted.
                    if(flag){
                        //判断存储空间是否足够
                        float app_size = Utils.getSDFreeSize();
                        float code = Float.parseFloat(item.getVersionSize());
                        // The free-space value from Utils.getSDFreeSize is compared directly with
                        // the parsed version size; it must be strictly larger before the download
                        // URL is opened in a viewer.
                        if(app_size>code){
                            Uri uri = Uri.parse(item.getDownUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }else{
                            Utils.toast("内存空间不足");
                        }
                    }else{
                        Utils.toast("SD卡不可用");
                    }

                }


            }
        });

        android.app.AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
        dialog3 = adBuilder.create();

        // Zero padding around the custom view.
        dialog3.setView(view,0,0,0,0);//设置底层包裹
        dialog3.show();


    }

    /**
     * Confirmation dialog for logout; the cancel button only dismisses it.
     */
    public void dialog(){
        View view = LayoutInflater.from(SettingActivity.this).inflate(R.layout.dialog, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SettingActivity.this);
        builder.setView(view);
        final AlertDialog dialog2 = builder.create();
        dialog2.show();
        LinearLayout dialog_cancel = (LinearLayout)view.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        LinearLayout dialog_confirm = (LinearLayout)view.findViewById(R.id.dialog_confirm);
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Log out by clearing the stored user data
                PreferenceUtil.getInstance().remove("user_id");
                PreferenceUtil.getInstance().remove("user_avatar");
                PreferenceUtil.getInstance().remove("user_login");
                PreferenceUtil.getInstance().remove("user_name");
                PreferenceUtil.getInstance().remove("user_phone");
                dialog2.dismiss();
                // Hides the logout row at once, so the screen shows the logged-out state without
                // being recreated.
                quit_layout.setVisibility(View.GONE);
            }
        });

    }
}
