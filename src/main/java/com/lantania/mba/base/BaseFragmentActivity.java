/*
 * Gives FragmentActivity screens the same header frame as BaseActivity. onCreate sets
 * R.layout.header_view, initView caches the header views, and setContentView puts subclass layouts
 * into its container. Header clicks go through onClick either to the back action or to hooks that
 * subclasses override. Each onResume reports to MobclickAgent and reapplies the SkinBuilder skin,
 * paired with onPause. Unlike BaseActivity, it has no StatService calls, no dialog and fewer
 * header setters.
 */
package com.lantania.mba.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.LoadingView;
import com.lantania.mbabao.R;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	LoadingView loadingView;
	private ImageView user_icon;
	private TextView titleText;
	private Button rightButton;
	private ImageView rightImage,rightImage2;
	private LinearLayout nightMode_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initView so that its findViewById calls find the header views.
		super.setContentView(R.layout.header_view);
		initView();
		nightMode_layout= (LinearLayout) findViewById(R.id.nightMode_layout);
		// Hidden until setNight finds night mode active.
		nightMode_layout.setVisibility(View.GONE);

	}

	/**
	 * Runs on every resume after MobclickAgent.onResume. It resets the back icon and both right
	 * images to their default drawables, so images set by setBackImage or setRightImage last only
	 * until the next resume.
	 */
	public void setNight() {

		SkinBuilder.setBackGround(findViewById(R.id.container));
		SkinBuilder.setContentBackGround(findViewById(R.id.header_view));
		SkinBuilder.setTitle_page(titleText);
		user_icon.setImageResource(R.drawable.back_icon);
		rightImage.setImageResource(R.drawable.share);
		rightImage2.setImageResource(R.drawable.shoucang);
		if (SkinBuilder.isNight()) {
			nightMode_layout.setVisibility(View.VISIBLE);
		}else {
			nightMode_layout.setVisibility(View.GONE);
		}
	}


	private void initView() {
		loadingView = (LoadingView) findViewById(R.id.loadingView);

		user_icon = (ImageView) findViewById(R.id.user_icon);
		user_icon.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.header_title_text);


		rightImage = (ImageView) findViewById(R.id.header_right_image);
		rightImage2 = (ImageView) findViewById(R.id.header_right2_image);
		rightImage.setOnClickListener(this);
		rightImage2.setOnClickListener(this);

		// reserve button
		rightButton = (Button) findViewById(R.id.header_button_right);
		rightButton.setOnClickListener(this);

	}

	@Override
	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	public void setTitleBg(int id) {
		titleText.setText("");
		titleText.setBackgroundResource(id);
	}
	public void setHeaderBg(int id){
		RelativeLayout rl=(RelativeLayout) findViewById(R.id.header_view);
		// The argument is passed to setBackgroundColor, so it must be a color value and not a
		// resource id.
		rl.setBackgroundColor(id);
	}
	public void setBackImage(int resid) {
		if(user_icon.getVisibility()!=View.VISIBLE) user_icon.setVisibility(View.VISIBLE);
		user_icon.setImageResource(resid);
	}

	public void setRightImage(int resid) {
		if(rightImage.getVisibility()!=View.VISIBLE) rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageResource(resid);
	}
	public void setRightImage2(int resid) {
		if(rightImage2.getVisibility()!=View.VISIBLE) rightImage2.setVisibility(View.VISIBLE);
		rightImage2.setImageResource(resid);
	}

	public void setRightButton(int id) {
		if(rightButton.getVisibility()!=View.VISIBLE) rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(id);
	}

	public void setRightButtonText(String id) {
		if(rightButton.getVisibility()!=View.VISIBLE) rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(id);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated without a parent and appended to the header layout's container, after which the
		// header gets the fixed background color.
		View contentView = getLayoutInflater().inflate(layoutResID, null);

		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		container.addView(contentView);
		RelativeLayout rl=(RelativeLayout) findViewById(R.id.header_view);
		rl.setBackgroundColor(Color.parseColor("#f8f8f8"));

	}

	/**
	 * This method can set the header if it isHeader is true;
	 * 
	 * @param layoutResID
	 * @param isHeader
	 */
	public void setContentView(int layoutResID, boolean isHeader) {
		// true keeps the header and adds to the container; false replaces the whole content, so
		// the header views cached in initView are no longer shown.
		if (isHeader) {
			View contentView = getLayoutInflater().inflate(layoutResID, null);
			LinearLayout container = (LinearLayout) findViewById(R.id.container);
			container.addView(contentView);
		} else {
			super.setContentView(layoutResID);
		}
	}

	/**
	 * this method is used to monitor the header reserve button's click event
	 */
	public void headerRightButtonClick(View v) {

	}

	/**
	 * this method is used to monitor the header add image's click event
	 */
	public void headerRightImageClick(View v) {

	}
	public void headerRightImageClick2(View v) {

	}

	@Override
	public void onClick(View v) {
		// The back icon closes the screen; each other header view calls its hook, which is empty
		// unless a subclass overrides it.
		switch (v.getId()) {

	
		case R.id.user_icon:
			finish();
		

			break;
		case R.id.header_right_image:
			headerRightImageClick(v);

			break;
			case R.id.header_right2_image:
				headerRightImageClick2(v);

				break;
		case R.id.header_button_right:
			headerRightButtonClick(v);

			break;

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		setNight();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}

	public void loading() {
		 // Starts the animation before making the view visible, the reverse of the order
		 // BaseActivity uses.
		 loadingView.loading();
		loadingView.setVisibility(View.VISIBLE);
	}

	public void removeLoading() {
		loadingView.removeLoading();
		loadingView.setVisibility(View.GONE);
	}

}
