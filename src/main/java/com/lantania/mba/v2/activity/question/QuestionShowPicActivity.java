/*
 * Shows one picture, whose address arrives as the "url" intent extra, in a zoomable PhotoView with
 * a back button and a rotate button. The view first shows a placeholder drawable, then the shared
 * FinalBitmap loader fetches the picture. Its callback stores the bitmap in mBitmap, which the
 * rotate handler needs before it can do anything.
 */
package com.lantania.mba.v2.activity.question;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mbabao.R;

import uk.co.senab.photoview.PhotoView;

public class QuestionShowPicActivity extends Activity {
	private String url;
	PhotoView photoView;
	Bitmap mBitmap;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_show_pic_layout);
		
		url = getIntent().getStringExtra("url");
		
		findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Rotates the loaded picture by 90 degrees on each tap
		findViewById(R.id.header_right_image).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mBitmap!=null) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					
					// Rotates the already rotated bitmap, so rotations add up and four taps bring
					// the picture back to its first orientation.
					mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
					photoView.setImageBitmap(mBitmap);
				}
				
			}
		});
		
		photoView = (PhotoView)findViewById(R.id.photoView);
		
		photoView.setImageResource(R.drawable.defalult_news_item_day);
		photoView.setBackgroundColor(Color.parseColor("#333333"));
		photoView.setMaxScale(5.0f);
		
		MBAApplication.getInstance().getFinalBitmap().configLoadingImage(R.drawable.defalult_news_bg_night).display(photoView, url,
				
				new ImageCallback() {

					@Override
					public void setImage(Bitmap bitmap, ImageView imageView) {
						
						// Keeping the loaded bitmap here is what makes the rotate button work.
						mBitmap = bitmap;
						
						imageView.setImageBitmap(bitmap);
						
					}
				});
	}

}
