/*
 * Full-width dialog that shows a banner item's avatar and name, collects a phone number and hands
 * it, together with the item's id, to a SubmitListener. init inflates the layout, loads the avatar
 * asynchronously, wires the close and submit buttons, and only then applies the window attributes
 * and the content view. show fades the view in.
 */
package com.lantania.mba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.edmodo.rangebar.RangeBar;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.BannerItem;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;
import com.nineoldandroids.animation.ObjectAnimator;

public class BannerDialog extends Dialog {
	private BannerItem item;
	private View popView;
	private SubmitListener listener;
	private RangeBar ratingBar;
	private LinearLayout ll_content;
	private TextView[] textviews;
	public BannerDialog(Context context, BannerItem bannerItem , SubmitListener listener) {
		super(context, R.style.dialog4);
		this.item = bannerItem;
		this.listener = listener;
		init(context);
	}

	private void init(Context context) {
		popView = this.getLayoutInflater().inflate(R.layout.banner_dialog_layout, null);
		Window window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The y offset is set to the display height, but these attributes take effect only when
		// onWindowAttributesChanged is called further down.
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		popView.findViewById(R.id.right_image).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ImageView user_icon = (ImageView) popView.findViewById(R.id.user_icon);
		MBAApplication.getInstance().getFinalBitmap().display(user_icon, item.getAvatar(), new ImageCallback() {

			@Override
			public void setImage(Bitmap bitmap, ImageView imageView) {
				if (bitmap != null) {
					// A corner radius of half the width turns a square avatar into a circle; for
					// example, a bitmap 120 px wide gets radius 60. A failed load falls back to
					// the default user icon.
					imageView.setImageBitmap(Utils.getRoundedCornerBitmap(bitmap, bitmap.getWidth() / 2, false));
				} else {
					imageView.setImageResource(R.drawable.user_icon);
				}
			}
		});

		final EditText phone_edt = (EditText) popView.findViewById(R.id.phone_edt);

		TextView name_text = (TextView) popView.findViewById(R.id.name_text);
		name_text.setText(item.getName() + "老师");
		popView.findViewById(R.id.lianxi).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submission stops with a toast on empty or invalid input, so only a number
				// accepted by Utils.isMobileNum reaches the listener. The dialog closes after that
				// check passes, even when no listener is set.
				if(TextUtils.isEmpty(phone_edt.getText())){
					Utils.toast("请输入手机号!");
					return;
				}
				if(!Utils.isMobileNum(phone_edt.getText().toString())){
					Utils.toast("手机号输入有误!");
					return;
				}
				if(listener!=null){
					listener.submit(phone_edt.getText().toString(), item.getId());
				}
				dismiss();
			}
		});

		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		setContentView(popView, new LinearLayout.LayoutParams(window.getWindowManager().getDefaultDisplay().getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	public void show() {
		// Any exception from showing the window is swallowed, and the fade then never starts
		// because it follows super.show inside the same block.
		try {
			super.show();
			ObjectAnimator.ofFloat(popView, "alpha", 0.5f, 1.0f).setDuration(800).start(); 
		} catch (Exception e) {
			
		}
	}
	
	public interface SubmitListener{
		public void submit(String phone , String id);
	}
}
