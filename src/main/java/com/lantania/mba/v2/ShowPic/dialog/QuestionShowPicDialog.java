/*
 * Shows one image from a url in a bottom-anchored dialog with a zoomable PhotoView, and a header
 * button rotates it 90 degrees per click. The constructor stores the url and builds the view at
 * once. The loader's callback stores the delivered bitmap in mBitmap, which the rotate button
 * reads and replaces.
 */
package com.lantania.mba.v2.ShowPic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mbabao.R;

import uk.co.senab.photoview.PhotoView;

public class QuestionShowPicDialog extends Dialog {

    private View popView;
    PhotoView photoView;
    private String url;
    /**
     * Null until the loader's callback delivers the image, so rotate clicks before then do
     * nothing. After each rotation it holds the rotated copy, so clicks accumulate: 800x600 turns
     * into 600x800 and back.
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
        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);

        popView = getLayoutInflater().inflate(R.layout.question_show_pic_layout, null);
        popView.findViewById(R.id.header_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    mBitmap =
                            Bitmap.createBitmap(
                                    mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix,
                                    true);
                    photoView.setImageBitmap(mBitmap);
                }
            }
        });
        photoView = (PhotoView) popView.findViewById(R.id.photoView);
        photoView.setImageResource(R.drawable.defalult_news_item_day);
        // Dark backdrop behind the placeholder and behind any image that does not fill the view.
        photoView.setBackgroundColor(Color.parseColor("#333333"));
        photoView.setMaxScale(5);
        // configLoadingImage is called on the shared application loader, and its result is used to
        // display the url into photoView.
        MBAApplication.getInstance().getFinalBitmap()
                .configLoadingImage(R.drawable.defalult_news_bg_night)
                .display(photoView, url, new ImageCallback() {
                    @Override
                    public void setImage(Bitmap bitmap, ImageView imageView) {
                        mBitmap = bitmap;
                        imageView.setImageBitmap(bitmap);
                    }
                });
        setContentView(popView, new LinearLayout.LayoutParams(window.getWindowManager()
                .getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        super.show();
    }
}
