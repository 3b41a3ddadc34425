/*
 * Builds a screen of clickable rows that either open other activities or act in place. Most rows
 * first read a stored user_id and send the user to Login_Page when it is empty. One row wipes a
 * cache directory on a worker thread behind a loading dialog, and one flips the shared night-mode
 * flag. initView wires views and listeners once from onCreate, and onClick dispatches by view id.
 * onResume calls islogin so the name and avatar are refreshed each time the screen returns, and
 * setNight restyles the views that initView stored in fields, so it relies on initView having run
 * first.
 */
package com.lantania.mba.activity.individual;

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
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.ResourcesUtils;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class IndividualCenter extends BaseActivity {


	/**
	 * Shows the cache size text: filled from Utils.setFileSize in initView and overwritten with a
	 * fixed "0 MB" after clearing, not recomputed.
	 */
	private TextView huancuntext;

	/**
	 * Row icons whose drawables setNight swaps between a day set and a night set.
	 */
	private ImageView mba_image1, mba_image2, mba_image3, mba_image4,
			mba_image5, mba_image6, mba_image7, mba_image8;
	private ImageView switchimageView;
	private TextView tv_login;
	private ImageView iv_user_icon;

	/**
	 * Filled from ids named text1 to text10; slot 0 is never assigned, so every loop over this
	 * array starts at 1.
	 */
	TextView[] textViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_layout, false);
		initView();
	}

	/**
	 * Called by the framework through showDialog. For id 1 it returns a full-screen dialog using
	 * the loading layout with its title set. For any other id the dialog built above is discarded
	 * and the framework default is returned. The framework caches the result per id, which is why
	 * the cache-clearing flow calls removeDialog(1) rather than only dismissing it.
	 */
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = new Dialog(this, R.style.dialog);
		Window window = dlg.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.loading_layout,
				null);
		window.setContentView(view);
		// Sized to the screen dimensions held by MBAApplication so the loading overlay covers the
		// whole screen.
		window.setLayout(MBAApplication.getScreenWidth(),
				MBAApplication.getScreenHeight());
		TextView loadingTitle = (TextView) view.findViewById(R.id.loading_title);
		switch (id) {
		case 1:
			loadingTitle.setText("清除缓存...");
			break;
		default:
			dlg = super.onCreateDialog(id);
			break;
		}
		return dlg;
	}

	private void initView() {
		mba_image1 = (ImageView) findViewById(R.id.mba_image1);

		mba_image2 = (ImageView) findViewById(R.id.mba_image2);

		mba_image3 = (ImageView) findViewById(R.id.mba_image3);

		mba_image4 = (ImageView) findViewById(R.id.mba_image4);

		mba_image5 = (ImageView) findViewById(R.id.mba_image5);

		mba_image6 = (ImageView) findViewById(R.id.mba_image6);

		mba_image7 = (ImageView) findViewById(R.id.mba_image7);

		mba_image8 = (ImageView) findViewById(R.id.mba_image8);

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		switchimageView = (ImageView) findViewById(R.id.switchimageView);
		huancuntext = (TextView) findViewById(R.id.huancuntext);
		huancuntext.setText(Utils.setFileSize());
		tv_login = (TextView) findViewById(R.id.tv_login);
		iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
		// The activity itself is the listener for these views; onClick tells them apart by id.
		iv_user_icon.setOnClickListener(this);

		findViewById(R.id.layout).setOnClickListener(this);
		findViewById(R.id.layout1).setOnClickListener(this);
		findViewById(R.id.layout2).setOnClickListener(this);
		findViewById(R.id.layout3).setOnClickListener(this);
		findViewById(R.id.layout4).setOnClickListener(this);
		findViewById(R.id.layout5).setOnClickListener(this);
		findViewById(R.id.msg_img).setOnClickListener(this);

		textViews = new TextView[11];
		for (int i = 1; i < textViews.length; i++) {
			// Each id is resolved at run time from its name via ResourcesUtils, with i running
			// from 1 to 10 for an array of length 11, so renaming these ids in the layout breaks
			// the lookup.
			textViews[i] = (TextView) findViewById(ResourcesUtils
					.getResourceId(IndividualCenter.this, "text" + i, "id",
							getPackageName()));

		}
		findViewById(R.id.layout7).setOnClickListener(this);
		findViewById(R.id.layout8).setOnClickListener(this);
	}

	/**
	 * Each login-gated branch reads user_id from PreferenceUtil on every click instead of caching
	 * it, so a login or logout done elsewhere takes effect at once. A null default or an empty id
	 * opens Login_Page instead of the target screen.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		String user_id;
		switch (v.getId()) {
		case R.id.layout1:
			user_id = PreferenceUtil.getInstance().getString("user_id", null);
			if (TextUtils.isEmpty(user_id)) {
				intent = new Intent(this, Login_Page.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, AllCollectActivity.class);// 收藏的问题
				startActivity(intent);
			}
			break;

		case R.id.layout2:
			user_id = PreferenceUtil.getInstance().getString("user_id", null);
			if (TextUtils.isEmpty(user_id)) {
				intent = new Intent(this, Login_Page.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, FollowActivity.class);
				startActivity(intent);
			}

			break;

		case R.id.layout3:
			// Shows loading dialog 1 before the worker starts so the user sees progress while
			// files are deleted.
			showDialog(1);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The cache root is a lantania folder under external storage; it is created
					// when missing so deletefile is always handed an existing path.
					File file = new File(Environment
							.getExternalStorageDirectory() + "/lantania/");
					if (!file.exists()) {
						file.mkdirs();
					}
					// Failures are only logged, and the completion steps below still run, so the
					// label reads 0 MB even if deletion threw.
					try {
						Utils.deletefile(file.getAbsolutePath());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Views may only be touched on the UI thread, so the dialog removal, the toast
					// and the label reset are posted back with runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							removeDialog(1);
							Utils.toast("清除完成");
							huancuntext.setText("0 MB");
						}
					});
				}
			}).start();
			break;

		case R.id.layout4:
			intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;

		case R.id.layout:
			user_id = PreferenceUtil.getInstance().getString("user_id", null);
			if (TextUtils.isEmpty(user_id)) {
				intent = new Intent(this, Login_Page.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, MyAnswersActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.iv_user_icon:
			user_id = PreferenceUtil.getInstance().getString("user_id", null);
			if (TextUtils.isEmpty(user_id)) {
				intent = new Intent(this, Login_Page.class);
				startActivity(intent);
				return;
			}
			if (TextUtils.isEmpty(PreferenceUtil.getInstance().getString(
					"user_id", null))) {
				intent = new Intent(this, Login_Page.class);
				startActivity(intent);
				return;
			}
			intent = new Intent(this, EditorInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.msg_img:
			intent = new Intent(this, MessageListActivity.class);
			startActivity(intent);
			break;
		case R.id.layout7:
			user_id = PreferenceUtil.getInstance().getString("user_id", null);
			if (TextUtils.isEmpty(user_id)) {
				intent = new Intent(this, Login_Page.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, ExerciseListActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout8:
			user_id = PreferenceUtil.getInstance().getString("user_id", null);
			if (TextUtils.isEmpty(user_id)) {
				intent = new Intent(this, Login_Page.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, ErrorQuestionsListActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout5:
			// Flips the global flag first and then redraws from the new value; in the reverse
			// order setNight would paint the old mode.
			SkinBuilder.setNight(!SkinBuilder.isNight());
			setNight();
			break;
		}
	}
	/**
	 * Fills the header from stored preferences: with a user_id it shows user_name and loads
	 * user_avatar through the application's FinalBitmap, otherwise it shows the login prompt and
	 * the default avatar.
	 */
	private void islogin()
	{  
		String  user_id = PreferenceUtil.getInstance().getString("user_id", null);  	 
		if (!TextUtils.isEmpty(user_id)) {
			tv_login.setText(PreferenceUtil.getInstance().getString("user_name",
					null));
			MBAApplication
					.getInstance()
					.getFinalBitmap()
					.display(
							iv_user_icon,
							PreferenceUtil.getInstance().getString("user_avatar",
									null), new ImageCallback() {
								@Override
								public void setImage(Bitmap bitmap,
										ImageView imageView) {
									// Rounds the loaded bitmap with a radius of half its width, so
									// a 120-pixel-wide square avatar gets radius 60 and turns into
									// a circle; a null bitmap falls back to the default avatar
									// drawable.
									if (bitmap != null) {
										Bitmap bitmap2 = Utils
												.getRoundedCornerBitmap(bitmap,
														bitmap.getWidth() / 2,
														false);
										imageView.setImageBitmap(bitmap2);
									} else {
										imageView
												.setImageResource(R.drawable.icon_un_login_avatar_green);
									}
								}
							});
		} else {
			tv_login.setText("点击此处登录账号");
			iv_user_icon.setImageResource(R.drawable.icon_un_login_avatar_green);
		}
	}
	/**
	 * Applies SkinBuilder's current mode to both content backgrounds, the container, the ten
	 * titles and the eight icons. Night mode also shows nightMode_layout and sets the switch image
	 * to open; day mode hides it and sets the switch to closed.
	 */
	@Override
	public void setNight() {
		SkinBuilder.setContentBackGround(findViewById(R.id.layout_bg1));
		SkinBuilder.setContentBackGround(findViewById(R.id.layout_bg2));
		SkinBuilder.setBackGround(findViewById(R.id.container));

		for (int i = 1; i < textViews.length; i++) {
			SkinBuilder.setTitle(textViews[i]);
		}

		if (SkinBuilder.isNight()) {
			findViewById(R.id.nightMode_layout).setVisibility(View.VISIBLE);
			switchimageView.setImageResource(R.drawable.icon_switch_open);
			mba_image1.setImageResource(R.drawable.mba_rcoom_n);
			mba_image2.setImageResource(R.drawable.mba_addd_n);
			mba_image3.setImageResource(R.drawable.mba_night_n);
			mba_image4.setImageResource(R.drawable.delete_icon_black_n);
			mba_image5.setImageResource(R.drawable.n_mba_setting_no);
			mba_image6.setImageResource(R.drawable.mba_ques_n);
			mba_image7.setImageResource(R.drawable.night_mba_history_no);
			mba_image8.setImageResource(R.drawable.night_mba_wroques_no);
		} else {
			findViewById(R.id.nightMode_layout).setVisibility(View.GONE);
			mba_image1.setImageResource(R.drawable.collect_icon_black);
			mba_image2.setImageResource(R.drawable.mba_addd);
			mba_image3.setImageResource(R.drawable.mba_night);
			mba_image4.setImageResource(R.drawable.n_mba_del_bla);
			mba_image5.setImageResource(R.drawable.setting_icon);
			mba_image6.setImageResource(R.drawable.mba_ques);
			mba_image7.setImageResource(R.drawable.mba_history_no);
			mba_image8.setImageResource(R.drawable.mba_wroques_no);
			switchimageView.setImageResource(R.drawable.icon_switch_close);

		}

	}
	/**
	 * Refreshes the header on every resume, not only on create, so returning from Login_Page or
	 * EditorInfoActivity shows the current name and avatar.
	 */
	@Override 
	protected void onResume() {
		super.onResume();
		islogin();
	}
	

}
