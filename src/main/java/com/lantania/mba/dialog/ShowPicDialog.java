package com.lantania.mba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mbabao.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 文章里点开的图片：在这一页的全部图片中左右翻看，从点中的 url 开始，顶部显示 "页/总数"。
 */
public class ShowPicDialog extends Dialog {
	private View popView;
	private TextView pagerNum;
	private ViewPager mViewPager;
	private ArrayList<String> imgUrls;

	public ShowPicDialog(Context context, String url, ArrayList<String> imgUrl) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// 页面里的图片列表在后台线程收集，可能还没有这张图，这时只看这一张
		if (imgUrl != null && imgUrl.contains(url)) {
			imgUrls = new ArrayList<String>(imgUrl);
		} else {
			imgUrls = new ArrayList<String>();
			imgUrls.add(url);
		}
		init(imgUrls.indexOf(url));
	}

	private void init(int current) {
		popView = getLayoutInflater().inflate(R.layout.show_pic_dialog, null);
		pagerNum = (TextView) popView.findViewById(R.id.show_pic_num);
		mViewPager = (ViewPager) popView.findViewById(R.id.show_pic_pager);
		mViewPager.setAdapter(new PicPagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pagerNum.setText((position + 1) + "/" + imgUrls.size());
			}
		});
		mViewPager.setCurrentItem(current);
		pagerNum.setText((current + 1) + "/" + imgUrls.size());
		setContentView(popView);
	}

	class PicPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgUrls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setImageResource(R.drawable.screens_pic_default);
			photoView.setMaxScale(5f);
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					dismiss();
				}
			});
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			MBAApplication.getInstance().getFinalBitmap()
					.display(photoView, imgUrls.get(position), new ImageCallback() {
						@Override
						public void setImage(Bitmap bitmap, ImageView imageView) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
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
	}
}
