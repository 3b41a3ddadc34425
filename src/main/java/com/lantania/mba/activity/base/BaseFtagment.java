/*
 * Provides a shared screen base that places each subclass layout under a common header bar with a
 * back icon, a title, two right-hand image buttons and a right-hand text button. onCreate installs
 * the header layout and caches its views, so subclasses must call super.onCreate before their own
 * setContentView, which then appends into the container below the header. Header clicks are routed
 * through onClick to empty hook methods that subclasses override. onResume reapplies day or night
 * styling each time the screen comes back to the front.
 */
package com.lantania.mba.activity.base;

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
import com.lantania.mbabao.R;
import com.umeng.analytics.MobclickAgent;

public class BaseFtagment extends FragmentActivity implements View.OnClickListener {

	private ImageView user_icon, rightImage, rightImage2;

	private TextView titleText;
	private Button rightButton;

	/**
	 * Overlay that tints the whole screen in night mode; onCreate hides it and only setNight shows
	 * it again.
	 */
	private LinearLayout nightMode_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass version directly because this class's own setContentView(int)
		// appends into R.id.container, which exists only after the header layout is set here.
		super.setContentView(R.layout.header_view);
		// Must run after the header layout is set, since every findViewById in initView looks
		// inside it.
		initView();

		nightMode_layout = (LinearLayout) findViewById(R.id.nightMode_layout);
		nightMode_layout.setVisibility(View.GONE);

	}

	/**
	 * Reads the current skin from SkinBuilder and swaps the header colors and icons between the
	 * night and day sets. It is public so subclasses can override it, and onResume calls it so a
	 * skin change made on another screen shows up when this one resumes.
	 */
	public void setNight() {
		// 切换夜间模式
		if (SkinBuilder.isNight()) {
			nightMode_layout.setVisibility(View.VISIBLE);
			nightMode_layout.setBackgroundColor(Color.parseColor("#40000000"));
			// setHeaderBg takes a color value, not a resource id, which is why the color is parsed
			// here.
			setHeaderBg(Color.parseColor("#404040"));
			titleText.setTextColor(Color.parseColor("#bfbfbf"));
			rightImage.setImageResource(R.drawable.share_icon_white);
			rightImage2.setImageResource(R.drawable.collect_icon_white);
			user_icon.setImageResource(R.drawable.back_icon);
			// The divider gets the same color in both branches.
			findViewById(R.id.header_line).setBackgroundColor(
					Color.parseColor("#51000000"));

		} else {
			nightMode_layout.setVisibility(View.GONE);
			titleText.setTextColor(Color.parseColor("#404040"));
			user_icon.setImageResource(R.drawable.back_icon_black);

			rightImage.setImageResource(R.drawable.share_icon);
			rightImage2.setImageResource(R.drawable.collect_icon_black);
			setHeaderBg(Color.parseColor("#f8f8f8"));
			findViewById(R.id.header_line).setBackgroundColor(
					Color.parseColor("#51000000"));
		}
	}

	private void initView() {
		user_icon = (ImageView) findViewById(R.id.user_icon);
		user_icon.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.header_title_text);
		rightImage = (ImageView) findViewById(R.id.header_right_image);
		rightImage2 = (ImageView) findViewById(R.id.header_right2_image);

		rightImage.setOnClickListener(this);
		rightImage2.setOnClickListener(this);

		rightButton = (Button) findViewById(R.id.header_button_right);
		rightButton.setOnClickListener(this);

	}

	/**
	 * 设置标题内容
	 * 
	 * @param title
	 */
	@Override
	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	/**
	 * 设置标题背景
	 * 
	 * @param resId
	 */

	public void setTitleBg(int resId) {
		// Clears the text so the background image given by resId is not covered by a title.
		titleText.setText("");
		titleText.setBackgroundResource(resId);
	}

	/**
	 * 设置标题头部背景
	 * 
	 * @param resId
	 */
	public void setHeaderBg(int resId) {
		// Despite the parameter name, the value goes to setBackgroundColor, so callers pass a
		// color int such as one from Color.parseColor, as setNight does.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.header_view);
		rl.setBackgroundColor(resId);
	}

	/**
	 * 设置返回按钮图标
	 * 
	 * @param resId
	 */

	public void setBackImage(int resId) {
		// Showing the view here means that setting an image is enough to reveal an icon that the
		// layout or a subclass left hidden; the three setters below follow the same rule.
		if (user_icon.getVisibility() != View.VISIBLE) {
			user_icon.setVisibility(View.VISIBLE);
		}
		user_icon.setImageResource(resId);
	}

	/**
	 * 设置右侧按钮1图标
	 * 
	 * @param resId
	 */

	public void setRightImage(int resId) {

		if (rightImage.getVisibility() != View.VISIBLE) {
			rightImage.setVisibility(View.VISIBLE);
		}
		rightImage.setImageResource(resId);
	}

	/**
	 * 设置右侧按钮2图标
	 * 
	 * @param resId
	 */
	public void setRightImage2(int resId) {
		if (rightImage2.getVisibility() != View.VISIBLE) {
			rightImage2.setVisibility(View.VISIBLE);
		}
		rightImage2.setImageResource(resId);
	}

	/**
	 * 设置标题栏右侧按钮图标
	 * 
	 * @param resId
	 */
	public void setRightButton(int resId) {

		if (rightButton.getVisibility() != View.VISIBLE) {
			rightButton.setVisibility(View.VISIBLE);
		}
		rightButton.setBackgroundResource(resId);
	}

	/**
	 * 设置标题栏右侧按钮文本
	 * 
	 * @param text
	 */
	public void setRightButtonText(String text) {

		if (rightButton.getVisibility() != View.VISIBLE) {
			rightButton.setVisibility(View.VISIBLE);
		}
		rightButton.setText(text);
	}

	/**
	 * 设置主体内容 （默认有头部）
	 * 
	 * @param layoutResID
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Inflated with no parent and then added into the header layout's container, so the
		// content sits below the header; this only works once onCreate has set the header layout.
		View layout = getLayoutInflater().inflate(layoutResID, null);
		LinearLayout lay = (LinearLayout) findViewById(R.id.container);
		lay.addView(layout);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.header_view);
		// Resets the header to the day background; setNight runs later in onResume and applies the
		// night colors if they are needed.
		rl.setBackgroundColor(Color.parseColor("#f8f8f8"));
	}

	/**
	 * 设置主体内容
	 * 
	 * @param layoutResID
	 * @param isHeader
	 *            true：带头部
	 */
	public void setContentView(int layoutResID, boolean isHeader) {

		// With isHeader false the whole window content is replaced by the given layout, so the
		// header is no longer displayed. With true it behaves like the one-argument version but
		// leaves the header background unchanged.
		if (isHeader == false) {
			super.setContentView(layoutResID);
		} else {
			View layout = getLayoutInflater().inflate(layoutResID, null);
			LinearLayout lay = (LinearLayout) findViewById(R.id.container);
			lay.addView(layout);
		}

	}

	// header rightImage button
	public void headerRightImageClick(View v) {

	}

	// header rightImage2 button
	public void headerRightImageClick2(View v) {

	}

	// header rightButton button
	public void headerRightButtonClick(View v) {

	}

	/**
	 * header返回按钮或点击事件
	 */

	@Override
	public void onClick(View v) {

		// Dispatches by view id. Only the back icon has built-in behavior, which closes the
		// screen; the other three views delegate to the overridable hooks above.
		switch (v.getId()) {
		// back
		case R.id.user_icon:
			finish();
			break;
		// 右侧按钮1
		case R.id.header_right_image:
			headerRightImageClick(v);
			break;
		// 右侧按钮2
		case R.id.header_right2_image:
			headerRightImageClick2(v);
			break;
		// 右侧按钮
		case R.id.header_button_right:
			headerRightButtonClick(v);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the analytics library can measure time
		// spent on this screen; dropping either call unbalances the session.
		MobclickAgent.onResume(this);
		setNight();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
