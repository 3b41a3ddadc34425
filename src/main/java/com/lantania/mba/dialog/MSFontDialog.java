/*
 * Shows a bottom-anchored picker with four labels over a RangeBar for choosing a text size from 1
 * to 4. init inflates the layout, wires the labels, places the thumb from the saved "detialSize"
 * value and sizes the window to full display width. Moving the thumb highlights the matching label
 * and reports the 1-based size through OnTextSizeChanged. This dialog does not write the
 * preference back itself.
 */
package com.lantania.mba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;
import com.nineoldandroids.animation.ObjectAnimator;

public class MSFontDialog extends Dialog implements RangeBar.OnRangeBarChangeListener
{

	View popView;
	
	public interface OnTextSizeChanged
	{
		void OnTextSizeChanged(int font);
	}
	public enum FontSize{
		SMALL,
		NORMAL,
		BIG,
		BIGGER
	}
	RangeBar rangeBar;
	TextView tv_tag0,tv_tag1,tv_tag2,tv_tag3;
	LinearLayout ll_content;
	
	
	OnTextSizeChanged mListener;
	Handler mHandler = new Handler();
	
	public MSFontDialog(Context context)
	{
		// The theme argument is not used for styling; the two-argument constructor always applies
		// R.style.main_menu_dialog.
		this(context, 0);
	}
	
	public void setOnTextSizeChanged(OnTextSizeChanged onTextSizeChanged)
	{
		mListener = onTextSizeChanged;
	}
	
	public MSFontDialog(Context context, int theme)
	{
		super(context, R.style.main_menu_dialog);
		init(context);
	}

	private void init(Context context)
	{
		popView = getLayoutInflater().inflate(R.layout.modify_font, null);
		ll_content=(LinearLayout) popView.findViewById(R.id.ll_content);
		tv_tag0 = (TextView) popView.findViewById(R.id.tv_tag0);
		tv_tag1 = (TextView) popView.findViewById(R.id.tv_tag1);
		tv_tag2 = (TextView) popView.findViewById(R.id.tv_tag2);
		tv_tag3 = (TextView) popView.findViewById(R.id.tv_tag3);
		tv_tag0.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				LogUtil.getInstance().e("tv_tag0");
				// Each label passes its 1-based position, and setTextSize turns that into a thumb
				// index.
				setTextSize(1);
			}
		});
		tv_tag1.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				LogUtil.getInstance().e("tv_tag1");
				setTextSize(2);
			}
		});
		tv_tag2.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				LogUtil.getInstance().e("tv_tag2");
				setTextSize(3);
			}
		});
		tv_tag3.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				LogUtil.getInstance().e("tv_tag3");
				setTextSize(4);
			}
		});
		TextView tv_cancel=(TextView)popView.findViewById(R.id.tv_cancel);
		SkinBuilder.setTitle(tv_cancel);
		popView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		
		rangeBar = (RangeBar) popView.findViewById(R.id.rangebar1);
		rangeBar.setOnRangeBarChangeListener(this);
		
		final Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the display height pushes the window to the bottom edge once
		// onWindowAttributesChanged applies it.
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();

		// Falls back to size 2, which means thumb index 1, when no size has been saved yet.
		int size=PreferenceUtil.getInstance().getInt("detialSize", 2);
		setTextSize(size);
		// 设置显示位置
		onWindowAttributesChanged(wl);
		// 设置点击外围解散
		setCanceledOnTouchOutside(true);
		
		// 设置横向自适应屏幕
		setContentView(popView, new LinearLayout.LayoutParams(window.getWindowManager().getDefaultDisplay().getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	public void show() {
		super.show();
		ObjectAnimator oan = ObjectAnimator.ofFloat(popView,"alpha", new float[] {0.5f,1});
		oan.setDuration(600);
		oan.start();
		// The content background is reapplied on every show, so a skin change made while the
		// dialog was hidden takes effect the next time it opens.
		SkinBuilder.setContentBackGround(ll_content);
	}
	
	public void setTextSize(int size){
		// Same mapping as the share dialog: size 1 to 4 becomes index 0 to 3, and anything of 1 or
		// less becomes 0, with the left thumb fixed at 0.
		rangeBar.setThumbIndices(0,size>1?(size-1):0);
	}

	@Override
	public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, final int rightThumbIndex)
	{
		// The Handler posts to the calling thread's Looper, so the recolouring runs after the
		// RangeBar callback returns.
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				Context context = getContext();
				int color = context.getResources().getColor(R.color.font_sub);
				
				// The right-thumb index selects the label directly, and only indices 0 to 3
				// recolour anything.
				if (rightThumbIndex == 0)
				{
					tv_tag0.setTextColor(context.getResources().getColor(R.color.deep_blue));
					tv_tag1.setTextColor(color);
					tv_tag2.setTextColor(color);
					tv_tag3.setTextColor(color);
				} else if (rightThumbIndex == 1)
				{
					tv_tag0.setTextColor(color);
					tv_tag1.setTextColor(context.getResources().getColor(R.color.deep_blue));
					tv_tag2.setTextColor(color);
					tv_tag3.setTextColor(color);
				} else if (rightThumbIndex == 2)
				{
					tv_tag0.setTextColor(color);
					tv_tag1.setTextColor(color);
					tv_tag2.setTextColor(context.getResources().getColor(R.color.deep_blue));
					tv_tag3.setTextColor(color);
				} else if (rightThumbIndex == 3)
				{
					tv_tag0.setTextColor(color);
					tv_tag1.setTextColor(color);
					tv_tag2.setTextColor(color);
					tv_tag3.setTextColor(context.getResources().getColor(R.color.deep_blue));
				}
				if (mListener != null)
				{
					// Reports the size as index plus one; for example, index 3 is sent as 4.
					mListener.OnTextSizeChanged(rightThumbIndex + 1);
				}
			}
		});		
		
	}
}
