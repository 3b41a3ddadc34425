/*
 * Displays one remote picture full-width at the bottom of the screen in a zoomable PhotoView, with
 * a button that rotates it. The image loader's callback stores the loaded bitmap in mBitmap, and
 * the rotate handler reads it. Until that callback runs, rotating does nothing and the placeholder
 * stays. Tapping the image closes the dialog.
 */
package com.lantania.mba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mbabao.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class QuestionShowPicDialog extends Dialog {
	private View popView;
	PhotoView photoView;
	private String url;
	/**
	 * Null until the loader callback delivers the image; each rotation replaces it with the newly
	 * built bitmap.
	 */
	Bitmap mBitmap;

	public QuestionShowPicDialog(Context context, String url) {
		super(context, R.style.main_menu_dialog);
		this.url = url;
		init();
	}

	private void init() {
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialog_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		this.onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);

		popView = getLayoutInflater().inflate(R.layout.question_show_pic_layout,null);

		// rotate the loaded picture by 90 degrees
		popView.findViewById(R.id.header_right_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mBitmap != null){
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					// Each press rotates the previous result a further 90 degrees, so four presses
					// return to the starting orientation.
					mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
					photoView.setImageBitmap(mBitmap);
				}
			}
		});
		
		photoView = (PhotoView)popView.findViewById(R.id.photoView);
		photoView.setImageResource(R.drawable.defalult_news_item_day);
		photoView.setBackgroundColor(Color.parseColor("#333333"));

		LogUtil.getInstance().e("url = " + url);
		// Caps pinch zoom at five times the fitted size.
		photoView.setMaxScale(5f);
		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				dismiss();
			}
		});

		MBAApplication.getInstance().getFinalBitmap().configLoadingImage(R.drawable.defalult_news_bg_night)
		.display(photoView, url,new ImageCallback() {
					@Override
					public void setImage(Bitmap bitmap, ImageView imageView) {
						mBitmap = bitmap;
						imageView.setImageBitmap(bitmap);
					}
				});
		// Width is the display width in pixels, so the bottom-anchored sheet spans the screen.
		setContentView(popView,new LinearLayout.LayoutParams(window.getWindowManager().getDefaultDisplay().getWidth(),LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void show() {
		super.show();
	}
	
}
