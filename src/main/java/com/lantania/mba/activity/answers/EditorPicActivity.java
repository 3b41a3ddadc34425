/*
 * Full-screen pager for a list of image paths received as "imgUrls", opened on the entry equal to
 * the "url" extra. The user can rotate the current image by 90 degrees, write it back to its path,
 * or delete it. Every exit (back key, back icon, save, deleting the last image) returns the
 * current list as "imageList" with RESULT_OK. The editor list runs parallel to arrayList and flags
 * pages whose shown bitmap was rotated. SamplePagerAdapter records the visible page in
 * setPrimaryItem, and the buttons act on that page through getPosition and getPrimaryItem.
 */
package com.lantania.mba.activity.answers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.HackyViewPager;
import com.lantania.mbabao.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class EditorPicActivity extends Activity {

	ViewPager mViewPager;
	TextView pagerNum;
	SamplePagerAdapter adapter;
	ArrayList<String> arrayList = new ArrayList<String>();
	/**
	 * Holds one flag per entry of arrayList at the same index. Both lists must be changed
	 * together, or the indices drift apart.
	 */
	ArrayList<Boolean> editor = new ArrayList<Boolean>();
	/**
	 * Time of the last accepted delete tap; taps less than 500 ms after it are ignored.
	 */
	long time = 0;

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("imageList", arrayList);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor_pic_layout);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		arrayList = intent.getStringArrayListExtra("imgUrls");
		pagerNum = (TextView) findViewById(R.id.pagerNum);
		findViewById(R.id.back_icon).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putStringArrayListExtra("imageList", arrayList);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
		findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (System.currentTimeMillis() - time > 500) {
					time = System.currentTimeMillis();

					// Deleting the only image closes the screen with an empty list instead of
					// leaving an empty pager.
					if (arrayList.size() == 1) {
						arrayList.clear();
						Intent intent = new Intent();
						intent.putStringArrayListExtra("imageList", arrayList);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						// Removes the current index from both parallel lists. Because
						// getItemPosition answers POSITION_NONE, notifyDataSetChanged then
						// rebuilds the remaining pages.
						arrayList.remove(adapter.getPosition());
						editor.remove(adapter.getPosition());
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		findViewById(R.id.save_text).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 修改当前图片
						int index = adapter.getPosition();
						// Only the current page's flag is checked. The file at that page's path is
						// overwritten with the bitmap the PhotoView shows now, and only if that
						// page was rotated.
						if (editor.get(index)) {

							PhotoView view = (PhotoView) adapter
									.getPrimaryItem();
							BitmapDrawable bd = (BitmapDrawable) view
									.getDrawable();
							Bitmap mBitmap = bd.getBitmap();
							if (mBitmap != null) {
								Utils.writeImage(mBitmap,
										arrayList.get(adapter.getPosition()));
							}

							editor.set(adapter.getPosition(), false);
						}

						Intent intent = new Intent();
						intent.putStringArrayListExtra("imageList", arrayList);
						setResult(RESULT_OK, intent);
						finish();
						Utils.toast("修改成功");
					}
				});

		findViewById(R.id.header_right_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						PhotoView view = (PhotoView) adapter
								.getPrimaryItem();
						BitmapDrawable bd = (BitmapDrawable) view
								.getDrawable();
						Bitmap mBitmap = bd.getBitmap();
						if (mBitmap != null) {
							// Builds a new bitmap rotated 90 degrees clockwise, which swaps width
							// and height: a 400x300 image becomes 300x400. Repeated taps stack, so
							// four taps restore the original orientation.
							Matrix matrix = new Matrix();
							matrix.postRotate(90);
							mBitmap = Bitmap.createBitmap(
									mBitmap,
									0,
									0,
									mBitmap.getWidth(),
									mBitmap.getHeight(),
									matrix,
									true);
							view.setImageBitmap(mBitmap);
						}
						// Marks the page as changed so that save writes it out.
						editor.set(adapter.getPosition(), true);
					}
				});
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		adapter = new SamplePagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				pagerNum.setText((arg0 + 1) + "/" + arrayList.size());
			}
		});

		// Fills one false flag per image; this must happen before any button reads editor.
		for (int i = 0; i < arrayList.size(); i++) {
			editor.add(false);
		}
		// The label is 1-based: a url at index 2 of five images shows "3/5".
		pagerNum.setText((arrayList.indexOf(url) + 1) + "/"
				+ arrayList.size());
		mViewPager.setCurrentItem(arrayList.indexOf(url));
	}

	class SamplePagerAdapter extends PagerAdapter {

		/**
		 * Index of the page the pager last made primary; it stays 0 until the first setPrimaryItem
		 * call.
		 */
		int position;
		private View mCurrentView;

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// Shows the placeholder drawable until the loader's callback sets the real bitmap.
			photoView.setImageResource(R.drawable.defalult_news_item_day);
			photoView.setMaxScale(10.0f);
			container.setBackgroundColor(Color.BLACK);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			MBAApplication.getInstance().getFinalBitmap()
					.configLoadfailImage(R.drawable.defalult_news_item_day)
					.display(photoView, arrayList.get(position), new ImageCallback() {
						
						@Override
						public void setImage(Bitmap bitmap, ImageView imageView) {
							imageView.setImageBitmap(bitmap);
						}
					});
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and re-create every page on
			// notifyDataSetChanged, which is how a deletion refreshes the pages shown.
			return POSITION_NONE;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			this.position = position;
			mCurrentView = (View) object;
		}

		public View getPrimaryItem() {
			return mCurrentView;
		}

		public int getPosition() {
			return position;
		}
	}

}
