/*
 * Shows the user's avatar, name and phone from preferences and lets the user change them. The name
 * and phone rows both open EditorName; the name row adds a "type" extra, and EditorName checks
 * only whether that extra is present. onResume re-reads the name and phone, so values saved in
 * EditorName appear on return. The avatar row opens a bottom dialog offering camera or gallery.
 * onActivityResult sends the chosen image path to CropperImageActivity under IMAGE_COMPLETE, and
 * when that screen returns, the avatar is redrawn from the "user_avatar" preference.
 */
package com.lantania.mba.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.activity.base.BaseActivity;
import com.lantania.mba.network.MBAApplication;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.PhotoUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

public class EditorInfoActivity extends BaseActivity{

    private TextView nameText;
    private TextView phoneText;
    /**
     * Built once on first use and reused; its content is inflated again on each show.
     */
    Dialog mRecommendDialog;
    private ImageView iv_user_icon;
    /**
     * Request code for the crop step, kept apart from the codes 0 and 1 that are handled as camera
     * and gallery results.
     */
    public static final int IMAGE_COMPLETE = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_info_layout);
        setTitle("设置");
        initView();
    }
    
    public void initView(){
        this.phoneText = (TextView) findViewById(R.id.phone_text);
        this.nameText = (TextView) findViewById(R.id.name_text);
        this.iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        // A null stored URL is passed straight to the loader; the callback then chooses between
        // the rounded image and the placeholder.
        MBAApplication.getInstance().getFinalBitmap().display(iv_user_icon, PreferenceUtil.getInstance()
                .getString("user_avatar", null),new ImageCallback() {
                    
                    @Override
                    public void setImage(Bitmap bitmap, ImageView imageView) {
                        if (bitmap != null) {
                            // A corner radius of half the width rounds a square bitmap into a
                            // circle, e.g. 120 px wide gives radius 60.
                            imageView.setImageBitmap(Utils.getRoundedCornerBitmap(bitmap, bitmap.getWidth()/2, false));
                        } else {
                            imageView.setImageResource(R.drawable.icon_un_login_avatar);
                        }
                    }
                });
        findViewById(R.id.editor_icon_layout).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showRecommendDialog();
            }
        });
        findViewById(R.id.editor_name_layout).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditorInfoActivity.this,EditorName.class);
                // Only the presence of this extra matters; EditorName uses hasExtra, so the
                // boolean value is ignored.
                intent.putExtra("type", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.editor_num_layout).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // No "type" extra is added, so EditorName opens in phone-change mode.
                Intent intent = new Intent(EditorInfoActivity.this,EditorName.class);
                startActivity(intent);
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return, picking up values EditorName saved before
        // finishing.
        nameText.setText(PreferenceUtil.getInstance().getString("user_name", ""));
        phoneText.setText(PreferenceUtil.getInstance().getString("user_phone", ""));
    }
    
    private void showRecommendDialog() {
        if (mRecommendDialog == null) {
            mRecommendDialog = new Dialog(this, R.style.main_menu_dialog);
            Window window = mRecommendDialog.getWindow();
            window.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            // Placing the window at the display height pushes the dialog to the bottom edge.
            wl.y = getWindowManager().getDefaultDisplay().getHeight();
            mRecommendDialog.onWindowAttributesChanged(wl);
            mRecommendDialog.setCanceledOnTouchOutside(true);
        }
        // A fresh view per show means the three listeners are attached anew each time, and each
        // one closes the dialog after its action.
        View popView = getLayoutInflater().inflate(R.layout.modify_user_icon, null);
        popView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecommendDialog.dismiss();
            }
        });
        popView.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoUtil.doTakePhoto(EditorInfoActivity.this);
                mRecommendDialog.dismiss();
            }
        });
        popView.findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoUtil.getPhotoFromGallery(EditorInfoActivity.this, false);
                mRecommendDialog.dismiss();
            }
        });
        // The content takes the full display width, and its height wraps the options.
        mRecommendDialog.setContentView(popView, new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
        mRecommendDialog.show();
    } 
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK are ignored entirely, including the call to super.
        if (resultCode == RESULT_OK) {  
            switch (requestCode) {
                case 0:
                    // 获取拍照后的图片，交给裁剪页面
                    if (PhotoUtil.getTakePhotoFile() != null) {
                        String photoPath = PhotoUtil.getTakePhotoFile().getAbsolutePath();
                        Intent intent = new Intent(EditorInfoActivity.this, CropperImageActivity.class);
                        LogUtil.getInstance().e("path = " + photoPath);
                        intent.putExtra("path", photoPath);
                        startActivityForResult(intent, IMAGE_COMPLETE);
                    }
                    break;
                case 1:
                    // 获取相册中的图片，交给裁剪页面
                    Intent intent = new Intent(EditorInfoActivity.this, CropperImageActivity.class);
                    // Gallery results carry a content Uri, which PhotoUtil.getPicFile turns into
                    // the path passed to the crop screen.
                    intent.putExtra("path", PhotoUtil.getPicFile(data.getData(), this));
                    startActivityForResult(intent, IMAGE_COMPLETE);
                    break;
                case IMAGE_COMPLETE:
                    // The new avatar is read from the "user_avatar" preference, not from the
                    // returned Intent.
                    String photoPath = PreferenceUtil.getInstance().getString("user_avatar",null);
                    if (!TextUtils.isEmpty(photoPath)) {
                        MBAApplication.getInstance().getFinalBitmap().display(iv_user_icon, PreferenceUtil.getInstance()
                                .getString("user_avatar", null),new ImageCallback() {
                                    
                                    @Override
                                    public void setImage(Bitmap bitmap, ImageView imageView) {
                                        if (bitmap != null) {
                                            imageView.setImageBitmap(Utils.getRoundedCornerBitmap(bitmap, bitmap.getWidth()/2, false));
                                        } else {
                                            imageView.setImageResource(R.drawable.icon_un_login_avatar);
                                        }
                                    }
                                });
                    } else {
                        // With no stored avatar the method returns here, so super.onActivityResult
                        // is skipped in this case.
                        return;
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
