/*
 * Personal-center screen that routes the user to account pages and clears the local file cache.
 * onClick handles every tapped row. The avatar, answers, collection and followed-schools rows
 * first check for a stored user_id and send the user to Login_Page when it is null or empty. The
 * settings row and the close button need no login. onResume calls islogin so the name and avatar
 * are redrawn each time the screen comes back to the front, and the cache row deletes files on a
 * worker thread before updating the screen on the main thread.
 */
package com.lantania.mba.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.activity.answers.MyAnswersActivity;
import com.lantania.mba.activity.base.BaseActivity;
import com.lantania.mba.activity.base.Login_Page;
import com.lantania.mba.activity.base.SettingActivity;
import com.lantania.mba.network.MBAApplication;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 个人中心
 *
 */
public class IndividualCenter extends BaseActivity {
    /**
     * Shows a rounded avatar when logged in, or the placeholder otherwise. Tapping it leads to
     * login or to profile editing.
     */
    private ImageView iv_user_icon;
    private TextView tv_login;
    /**
     * Holds the size text from Utils.setFileSize at creation and "0 MB" after a clear.
     */
    TextView huancuntext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_layout, false);

        initView();

    }

    // 缓存
    private static final int DIALOG_LOAD = 0x0001;

    /**
     * Builds the cache-clearing progress dialog for DIALOG_LOAD the first time showDialog asks for
     * it. The Activity keeps that dialog until removeDialog, so removing it after each clear makes
     * the next clear build a fresh one. Other ids fall back to the default, which returns null.
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg = null;
        Window window;
        TextView loadingTitle;
        View view;
        switch (id) {
            case DIALOG_LOAD:
                dlg = new Dialog(this, R.style.dialog);
                window = dlg.getWindow();
                view = LayoutInflater.from(this).inflate(R.layout.loading_layout, null);
                window.setContentView(view);
                // The dialog window is stretched to the screen size held in Utils.ScreenWidth and
                // ScreenHeight.
                window.setLayout(Utils.ScreenWidth, Utils.ScreenHeight);
                loadingTitle = (TextView) view.findViewById(R.id.loading_title);
                loadingTitle.setText("清除缓存...");
                break;
            default:
                dlg = super.onCreateDialog(id);
                break;
        }
        return dlg;
    }

    private void initView() {
        huancuntext = (TextView) findViewById(R.id.huancuntext);
        // The size is measured only here; onResume does not measure it again.
        huancuntext.setText(Utils.setFileSize());
        tv_login = (TextView) findViewById(R.id.tv_login);
        iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        iv_user_icon.setOnClickListener(this);
        // 关闭按钮
        findViewById(R.id.close_image).setOnClickListener(this);
        // 我的回答
        findViewById(R.id.layout).setOnClickListener(this);
        // 我的收藏
        findViewById(R.id.layout1).setOnClickListener(this);
        // 关注的学校
        findViewById(R.id.layout2).setOnClickListener(this);
        // 清除缓存
        findViewById(R.id.layout3).setOnClickListener(this);
        // 设置
        findViewById(R.id.layout4).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_icon:
                // A missing key yields null, and TextUtils.isEmpty treats null and "" alike, so
                // both count as logged out.
                String userId = PreferenceUtil.getInstance().getString("user_id", null);
                if (TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(this, Login_Page.class);
                    startActivity(intent);
                } else {
                    if (TextUtils.isEmpty(PreferenceUtil.getInstance().getString("user_id", null))) {
                        Intent intent = new Intent(this, Login_Page.class);
                        startActivity(intent);
                    } else {

                        // Reached only with a non-empty stored user_id.
                        Intent intent = new Intent(this, EditorInfoActivity.class);

                        startActivity(intent);
                    }

                }
                break;
            case R.id.close_image:
                finish();
                break;
            case R.id.layout:

                String userId1 = PreferenceUtil.getInstance().getString("user_id", null);
                if (TextUtils.isEmpty(userId1)) {
                    Intent intent = new Intent(this, Login_Page.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, MyAnswersActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout1:
                String userId2 = PreferenceUtil.getInstance().getString("user_id", null);
                if (TextUtils.isEmpty(userId2)) {
                    Intent intent = new Intent(this, Login_Page.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, CollectActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout2:
                String userId3 = PreferenceUtil.getInstance().getString("user_id", null);
                if (TextUtils.isEmpty(userId3)) {
                    Intent intent = new Intent(this, Login_Page.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, FollowActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout3:
                // The dialog is shown on the main thread before the worker starts, so it stays
                // visible during deletion.
                showDialog(DIALOG_LOAD);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(Environment.getExternalStorageDirectory()
                                + "/lantania/");
                        // The folder is created when missing, so deletefile always gets an
                        // existing path, even on first use.
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // Delete errors are only printed; the main-thread step below still runs
                        // and reports completion.
                        try {
                            Utils.deletefile(file.getAbsolutePath());
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Views may only be changed on the main thread, so closing the dialog and
                        // updating the label are posted back there.
                        IndividualCenter.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                removeDialog(DIALOG_LOAD);
                                Utils.toast("清除完成");
                                // The label is set to zero directly instead of being measured
                                // again.
                                huancuntext.setText("0 MB");
                            }
                        });
                    }
                }).start();
                break;
            case R.id.layout4:
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Redraws the header from the stored user_id, user_name and user_avatar preferences.
     */
    private void islogin() {
        String userId = PreferenceUtil.getInstance().getString("user_id", null);
        if (!TextUtils.isEmpty(userId)) {
            tv_login.setText(PreferenceUtil.getInstance().getString("user_name", null));

            MBAApplication.getInstance().getFinalBitmap()
                    .display(iv_user_icon, PreferenceUtil.getInstance().getString("user_avatar", null), new ImageCallback() {
                        @Override
                        public void setImage(Bitmap bitmap, ImageView imageView) {
                            if (null != bitmap) {
                                // The corner radius is half the width, so a square 120-pixel image
                                // gets radius 60 and appears as a circle.
                                imageView.setImageBitmap(Utils.getRoundedCornerBitmap(bitmap,
                                        bitmap.getWidth() / 2, false));
                            } else {
                                // A failed image load falls back to the logged-out placeholder.
                                imageView.setImageResource(R.drawable.icon_un_login_avatar_green);
                            }
                        }
                    });
        } else {
            tv_login.setText("点击此处登录账号");
            iv_user_icon.setImageResource(R.drawable.icon_un_login_avatar_green);
        }
    }

    /**
     * Runs after onCreate and on every return to this screen, so a login or profile change made
     * elsewhere shows up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        islogin();
    }

}
