/*
 * Crops an image file. onCreate loads "filePath" into a CropImageView or gives up. The header's
 * right button saves the cropped bitmap to the cache directory and returns its path as "path".
 */
package com.lantania.mba.activity.answers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.edmodo.cropper.CropImageView;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.utils.PhotoUtil;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

import java.io.File;

/**
 * 裁剪 "filePath" 的图片，保存后把新文件路径放在结果的 "path" 里返回。
 */
public class CropperActivity extends BaseActivity {
	private CropImageView cropImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropper_activity);
		setTitle("裁剪图片");
		setRightButtonText("完成");
		cropImageView = (CropImageView) findViewById(R.id.cropImageView);
		String path = getIntent().getStringExtra("filePath");
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			bitmap = PhotoUtil.convertToBitmap(path, 1000, 1000);
		}
		// Covers an empty or missing path as well as a failed decode. Finishing without setResult
		// gives the caller a cancelled result.
		if (bitmap == null) {
			Utils.toast("图片加载失败");
			finish();
			return;
		}
		cropImageView.setImageBitmap(bitmap);
	}

	@Override
	public void headerRightButtonClick(View v) {
		Bitmap bitmap = cropImageView.getCroppedImage();
		// The millisecond timestamp gives each crop its own file name, such as crop_<millis>.jpg,
		// so earlier crops are not overwritten.
		String path = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
		Utils.writeImage(bitmap, path);
		Intent intent = new Intent();
		intent.putExtra("path", path);
		setResult(RESULT_OK, intent);
		finish();
	}
}
