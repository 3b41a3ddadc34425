/*
 * Shows a list of question-content images in a bottom-anchored dialog, one zoomable PhotoView per
 * page, with each image loaded through the application's FinalBitmap loader. The constructor
 * stores the starting url, the page label and the list, then builds the whole view at once. The
 * pager opens on the first entry whose image url equals the given url, or on entry 0 if none does.
 * The adapter remembers the page the pager treats as primary, and the header button rotates that
 * page by 90 degrees. A page-change listener keeps the "n/total" counter in step, and tapping any
 * image dismisses the dialog.
 */
package com.lantania.mba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.QuestionsContent;
import com.lantania.mba.view.HackyViewPager;
import com.lantania.mbabao.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowPicListDialog extends Dialog {

    private View popView;
    private TextView pagerNum;
    private String url;
    /**
     * Label for the counter's first part until the first page change; it is shown as passed in,
     * not derived from the start position.
     */
    private String index;
    /**
     * Shared by the adapter, the counter and the start-page search; its size is read during init,
     * so it must be non-null before the constructor returns.
     */
    private ArrayList<QuestionsContent> arrayList;

    private ViewPager mViewPager;
    private SamplePagerAdapter adapter;

    public ShowPicListDialog(Context context, String url, String index,
            ArrayList<QuestionsContent> imgUrls) {
        super(context, R.style.main_menu_dialog);
        this.url = url;
        this.index = index;
        this.arrayList = imgUrls;
        init();
    }

    private void init() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);
        popView = getLayoutInflater().inflate(R.layout.show_pic_layout, null);
        pagerNum = (TextView) popView.findViewById(R.id.pagerNum);
        popView.findViewById(R.id.header_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the page the pager last reported through setPrimaryItem. The rotation
                // works on its current drawable, so repeated clicks keep turning the already
                // rotated bitmap; for example, four clicks bring it back to the start orientation.
                PhotoView view = adapter.mCurrentView;
                BitmapDrawable bd = (BitmapDrawable) view.getDrawable();
                Bitmap mBitmap = bd.getBitmap();
                if (mBitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    // createBitmap with the rotation matrix yields a new bitmap with width and
                    // height swapped, e.g. 800x600 becomes 600x800; filter=true smooths the
                    // resampled pixels.
                    mBitmap =
                            Bitmap.createBitmap(
                                    mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix,
                                    true);
                    view.setImageBitmap(mBitmap);
                }
            }
        });
        mViewPager = (HackyViewPager) popView.findViewById(R.id.view_pager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so position 0 shows as 1, e.g. "1/5" for a five-item
                // list.
                pagerNum.setText((position + 1) + "/" + arrayList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        adapter = new SamplePagerAdapter();
        mViewPager.setAdapter(adapter);
        // open on the page whose image matches the given url
        int current = 0;
        // TextUtils.equals treats two nulls as equal; if no entry matches, current stays 0 and the
        // first page is shown.
        for (int i = 0; i < arrayList.size(); i++) {
            if (TextUtils.equals(url, arrayList.get(i).getP_con())) {
                current = i;
                break;
            }
        }
        mViewPager.setCurrentItem(current);
        pagerNum.setText(index + "/" + arrayList.size());

        // The content width is fixed to the display width so the bottom-gravity window spans the
        // screen; the height wraps the inflated layout.
        setContentView(popView, new LinearLayout.LayoutParams(window.getWindowManager()
                .getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        super.show();
    }

    class SamplePagerAdapter extends PagerAdapter {

        /**
         * Set on each setPrimaryItem call, so it is null until the pager has chosen a primary
         * page.
         */
        private PhotoView mCurrentView;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mCurrentView = (PhotoView) object;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public View instantiateItem(final ViewGroup container, int position) {
            // Each page starts with a placeholder drawable, which the loader's callback replaces
            // once the bitmap for that position arrives.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setImageResource(R.drawable.defalult_news_item_day);
            photoView.setMaxScale(10);
            container.setBackgroundColor(Color.BLACK);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            MBAApplication
                    .getInstance()
                    .getFinalBitmap()
                    .display(photoView, arrayList.get(position).getP_con(),
                            new ImageCallback() {
                                @Override
                                public void setImage(Bitmap bitmap, ImageView imageView) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            });
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                @Override
                public void onViewTap(View view, float x, float y) {
                    dismiss();
                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned; isViewFromObject relies on the page
            // object being that same view.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
