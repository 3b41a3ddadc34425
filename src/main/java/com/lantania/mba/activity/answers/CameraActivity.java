/*
 * Takes a photo through PhotoUtil and finishes on the first result. Without a "type" extra, it
 * returns the file's path as "path" with RESULT_OK. With one, it starts ReplyActivity carrying the
 * path and returns no data.
 */
package com.lantania.mba.activity.answers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lantania.mba.utils.PhotoUtil;

/**
 * 拍照：调用系统相机，照片路径放在结果的 "path" 里返回。
 * 带 "type"（发表问题页的拍照提问）时，拍完直接带着照片去写问题。
 */
public class CameraActivity extends Activity {
	private boolean type = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the presence of "type" matters; its value is ignored.
		if (getIntent().hasExtra("type")) {
			type = true;
		}
		// 重建时相机已经打开过
		if (savedInstanceState == null) {
			PhotoUtil.doTakePhoto(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK && PhotoUtil.getTakePhotoFile() != null) {
			String path = PhotoUtil.getTakePhotoFile().getAbsolutePath();
			if (type) {
				Intent intent = new Intent(this, ReplyActivity.class);
				intent.putExtra("type", "true");
				intent.putExtra("path", path);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("path", path);
				setResult(RESULT_OK, intent);
			}
		}
		// Reached on every result, so a cancel or a missing file ends the screen with the default
		// cancelled result.
		finish();
	}
}
