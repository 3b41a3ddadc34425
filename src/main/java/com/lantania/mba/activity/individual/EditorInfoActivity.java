/*
 * Shows the signed-in user's avatar, nickname and phone number from stored preferences and opens
 * the screens that change them. Tapping the avatar row opens a picker dialog that either takes a
 * photo or picks one from the gallery. onActivityResult then passes the image path to
 * CropperImageActivity. When that returns with IMAGE_COMPLETE, it reloads the avatar from the
 * "user_avatar" preference. The name and phone rows both open EditorName, and only the presence of
 * the "type" extra chooses which field it edits. onResume re-reads the name and phone, so values
 * saved there show on return.
 */
package com.lantania.mba.activity.individual;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.activity.CropperImageActivity;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.dialog.XuanzhezhaopianDialog;
import com.lantania.mba.utils.PhotoUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

/**
 * 编辑资料
 */
public class EditorInfoActivity extends BaseActivity {

	private TextView phoneText;
	private TextView nameText;
	private ImageView iv_user_icon;
	Dialog mRecommendDialog;
	/**
	 * Request code for the cropping step, kept apart from the 0 and 1 that onActivityResult
	 * handles as camera and gallery results.
	 */
	public static final int IMAGE_COMPLETE = 2;

	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setBackGround(findViewById(R.id.container));
		SkinBuilder.setContentBackGround(findViewById(R.id.layout1));
		SkinBuilder.setContentBackGround(findViewById(R.id.layout2));

		// Only the three labels change colour here; the backgrounds are left to SkinBuilder above.
		if (SkinBuilder.isNight()) {
			((TextView) findViewById(R.id.text1)).setTextColor(Color.parseColor("#bfbfbf"));
			((TextView) findViewById(R.id.text2)).setTextColor(Color.parseColor("#bfbfbf"));
			((TextView) findViewById(R.id.text3)).setTextColor(Color.parseColor("#bfbfbf"));
		} else {
			((TextView) findViewById(R.id.text1)).setTextColor(Color.parseColor("#333333"));
			((TextView) findViewById(R.id.text2)).setTextColor(Color.parseColor("#333333"));
			((TextView) findViewById(R.id.text3)).setTextColor(Color.parseColor("#333333"));
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor_info_layout);
		setTitle("设置");

		initView();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		phoneText = (TextView) findViewById(R.id.phone_text);
		nameText = (TextView) findViewById(R.id.name_text);
		iv_user_icon=(ImageView)findViewById(R.id.iv_user_icon);
		// The stored avatar URL may be null when none was saved. The callback rounds the corners
		// with a radius of half the width, so a 200 px wide square bitmap gets radius 100 and
		// looks circular. A null bitmap falls back to the default avatar.
		MBAApplication.getInstance().getFinalBitmap().display(iv_user_icon, PreferenceUtil.getInstance().getString("user_avatar", null), new ImageCallback() {

			@Override
			public void setImage(Bitmap bitmap, ImageView imageView) {
				if(null != bitmap){
					imageView.setImageBitmap(Utils.getRoundedCornerBitmap(bitmap, bitmap.getWidth()/2, true));
				}else{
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
				Intent intent = new Intent(EditorInfoActivity.this, EditorName.class);
				// EditorName only tests hasExtra("type"), so the value true does not matter; the
				// phone row below omits the extra to get phone mode.
				intent.putExtra("type", true);
				startActivity(intent);
			}
		});
		findViewById(R.id.editor_num_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditorInfoActivity.this, EditorName.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read here rather than in onCreate, so a nickname or phone saved by EditorName appears
		// when this screen resumes.
		nameText.setText(PreferenceUtil.getInstance().getString("user_name", ""));
		phoneText.setText(PreferenceUtil.getInstance().getString("user_phone", ""));

	}
	private void showRecommendDialog() {
        XuanzhezhaopianDialog dialog = new XuanzhezhaopianDialog(this, new XuanzhezhaopianDialog.XuanzheListener() {

            @Override
            public void tuku() {
            	PhotoUtil.getPhotoFromGallery(EditorInfoActivity.this, false);
            }

            @Override
            public void quxiao() {
            }

            @Override
            public void paizhao() {
                PhotoUtil.doTakePhoto(EditorInfoActivity.this);
            }
        });
        dialog.show();
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip every branch, including the super call at the end.
		if (resultCode == RESULT_OK) {
			Intent intent;
			// 得到图片的全路径
			switch (requestCode) {
			case 0:
				// Camera result: the shot's file is held by PhotoUtil; if it is null, nothing is
				// cropped.
				if (PhotoUtil.getTakePhotoFile() != null) {
					String originalPath = PhotoUtil.getTakePhotoFile().getAbsolutePath();
					intent = new Intent(this, CropperImageActivity.class);
					intent.putExtra("path", originalPath);
					startActivityForResult(intent, IMAGE_COMPLETE);
				}
				break;
			case 1: // 处理图片
				// Gallery result: the picked Uri is turned into a file path before it is handed to
				// the cropper.
				Uri uriSelect = data.getData();
				intent = new Intent(this, CropperImageActivity.class);
				intent.putExtra("path", PhotoUtil.getPicPath(uriSelect, this));
				startActivityForResult(intent, IMAGE_COMPLETE);
				break;
			case IMAGE_COMPLETE:
				// After cropping, the avatar URL is read again from preferences. If it is empty or
				// missing, the early return also skips super.onActivityResult.
				String url = PreferenceUtil.getInstance().getString("user_avatar", null);
				if (!TextUtils.isEmpty(url)) {
					MBAApplication.getInstance().getFinalBitmap().display(iv_user_icon, PreferenceUtil.getInstance().getString("user_avatar", null), new ImageCallback() {
						
						@Override
						public void setImage(Bitmap bitmap, ImageView imageView) {
							if(null != bitmap){
								imageView.setImageBitmap(Utils.getRoundedCornerBitmap(bitmap, bitmap.getWidth()/2, true));
							}else{
								imageView.setImageResource(R.drawable.icon_un_login_avatar);
							}
						}
					});
				} else {
					return;
				}
				break;
			}
			// Reached only for OK results that did not take the early return above.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
