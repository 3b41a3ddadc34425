/*
 * Gives each subclass screen a shared header with a back icon, a title, two right images and a
 * right button, and puts the subclass layout into the container below it. onCreate installs the
 * header layout and finds its views before any subclass code runs, so the setters and setNight can
 * use them. onResume applies the skin again through setNight, and together with onPause it reports
 * the screen to the Umeng and Tencent analytics services. Header clicks go through onClick, which
 * either finishes the screen or calls hooks that subclasses override.
 */
package com.lantania.mba.activity.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类：创建基本UI对象
 *
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    private TextView titleText;

    private ImageView rightImage, rightImage2, user_icon;

    private Button rightButton;

    private LinearLayout rootLayout, nightMode_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the Activity version directly, because this class's one-argument override needs
        // the header layout to be present already. Without this call, init and the findViewById
        // below would get null.
        super.setContentView(R.layout.header_view);
        //腾讯移动统计
        StatService.trackCustomEvent(this, "onCreate", "");
        /* 对UI对象进行实例化*/
        init();
        nightMode_layout = (LinearLayout) findViewById(R.id.nightMode_layout);
        // The night overlay starts hidden; setNight shows it only in night mode.
        nightMode_layout.setVisibility(View.GONE);
    }

    /**
     * Runs from onResume, so it relies on the views found in onCreate. Night shows a translucent
     * overlay and uses light icons and title on a dark header; day hides the overlay and uses dark
     * icons on a light header. AboutActivity and App_Recommend call this version first in their
     * overrides.
     */
    public void setNight() {
        if (SkinBuilder.isNight()) {
            nightMode_layout.setVisibility(View.VISIBLE);
            // The 40 alpha prefix makes the overlay about a quarter-opaque black tint over the
            // content.
            nightMode_layout.setBackgroundColor(Color.parseColor("#40000000"));
            setHeaderBg(Color.parseColor("#404040"));
            rightImage.setImageResource(R.drawable.share_icon_white);
            rightImage2.setImageResource(R.drawable.collect_icon_white);
            user_icon.setImageResource(R.drawable.back_icon);
            titleText.setTextColor(Color.parseColor("#bfbfbf"));
            findViewById(R.id.header_line).setBackgroundColor(Color.parseColor("#51000000"));
        } else {
            nightMode_layout.setVisibility(View.GONE);
            rightImage.setImageResource(R.drawable.share_icon);
            rightImage2.setImageResource(R.drawable.collect_icon_black);
            user_icon.setImageResource(R.drawable.back_icon_black);
            setHeaderBg(Color.parseColor("#f8f8f8"));
            titleText.setTextColor(Color.parseColor("#404040"));
            findViewById(R.id.header_line).setBackgroundColor(Color.parseColor("#51000000"));
        }

    }

    /**
     * 对UI对象进行初始化.
     */
    private void init() {
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        titleText = (TextView) findViewById(R.id.header_title_text);
        user_icon = (ImageView) findViewById(R.id.user_icon);
        rightImage = (ImageView) findViewById(R.id.header_right_image);
        rightImage2 = (ImageView) findViewById(R.id.header_right2_image);
        // All four header controls share this activity as their listener, and onClick tells them
        // apart by id.
        user_icon.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        rightImage2.setOnClickListener(this);

        rightButton = (Button) findViewById(R.id.header_button_right);
        rightButton.setOnClickListener(this);
    }

    /**
     * 设置标题.
     */
    @Override
    public void setTitle(CharSequence title) {
        // Overrides the Activity title so the text appears in the custom header instead.
        titleText.setText(title);
    }

    public void setTitleBg (int id) {
        // Clears the text so only the background resource shows as the title.
        titleText.setText("");
        titleText.setBackgroundResource(id);
    }

    public void setHeaderBg(int id) {
        RelativeLayout headerView = (RelativeLayout)this
                .findViewById(R.id.header_view);
        headerView.setBackgroundColor(id);
    }

    /**
     * 设置标题左边 图像显示
     */
    public void setBackImage(int id) {
        // Each of these setters makes its view visible first, so a hidden control appears as soon
        // as it is given content.
        if (user_icon.getVisibility() != View.VISIBLE)
            user_icon.setVisibility(View.VISIBLE);

        user_icon.setImageResource(id);
    }

    /**
     * 设置标题左边 图像显示
     */
    public void setBackImageVisibility(boolean isVisibility) {
        if (isVisibility)
            user_icon.setVisibility(View.VISIBLE);
        else
            user_icon.setVisibility(View.GONE);
    }

    /**
     * 设置头部 右边图片.
     */
    public void setRightImage(int id) {
        if (rightImage.getVisibility() != View.VISIBLE)
            rightImage.setVisibility(View.VISIBLE);

        rightImage.setImageResource(id);
    }

    /**
     * 设置头部 右边图片2.
     */
    public void setRightImage2(int id) {
        if (rightImage2.getVisibility() != View.VISIBLE)
            rightImage2.setVisibility(View.VISIBLE);

        rightImage2.setImageResource(id);
    }

    /**
     * 设置 右边按钮背景.
     */
    public void setRightButton(int id) {
        if (rightButton.getVisibility() != View.VISIBLE)
            rightButton.setVisibility(View.VISIBLE);

        rightButton.setBackgroundResource(id);
    }

    /**
     * 设置 右边按钮字体颜色.
     */
    public void setRightButtonColor(String colorString) {
        if (rightButton.getVisibility() != View.VISIBLE)
            rightButton.setVisibility(View.VISIBLE);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        rightButton.setTextColor(Color.parseColor(colorString));
    }

    /**
     * 设置 右边按钮文字.
     */
    public void setRightButtonText(String text) {
        if (rightButton.getVisibility() != View.VISIBLE)
            rightButton.setVisibility(View.VISIBLE);

        rightButton.setText(text);
    }

    /**
     * 设置 header_view title下面的线
     */
    public void setLine (boolean visibility) {
        if (visibility) {
            this.findViewById(R.id.header_line).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.header_line).setVisibility(View.GONE);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Adds subclass layouts to the container inside the header layout instead of replacing it.
        // Each call resets the header to the day colour until setNight runs in onResume.
        View v = this.getLayoutInflater().inflate(layoutResID, null);
        LinearLayout root = (LinearLayout)this
                .findViewById(R.id.container);
        root.addView(v);

        RelativeLayout headerView = (RelativeLayout)this
                .findViewById(R.id.header_view);
        headerView.setBackgroundColor(Color.parseColor("#f8f8f8"));
    }

    public void setContentView(int layoutResID,boolean isHeader){
        // With true, this acts like the one-argument form but without the header recolour. With
        // false, the layout replaces the whole Activity content, so the header views found in init
        // are no longer on screen.
        if(isHeader){
            View v = this.getLayoutInflater().inflate(layoutResID, null);
            LinearLayout root = (LinearLayout)this
                    .findViewById(R.id.container);
            root.addView(v);
        }else{
            super.setContentView(layoutResID);
        }
    }

    /**
     * 点击头部 右边按钮（子类可以实现该回调方法）
     */
    public void headerRightButtonClick(View view) {

    }

    /**
     * 点击头部 右边图片1（子类可以实现该回调方法）
     */
    public void headerRightImageClick(View view) {

    }

    /**
     * 点击头部 右边图片2（子类可以实现该回调方法）
     */
    public void headerRightImageClick2(View view) {

    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen. The other three controls call hooks that do nothing
        // here, so a subclass gets the click only by overriding the matching hook.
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
        // Applies the skin on every resume, so the header follows SkinBuilder.isNight() each time
        // the screen comes back to the foreground.
        setNight();
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }


    @Override
    public void onPause() {
        // Pairs with the calls in onResume, so each analytics service sees both the start and the
        // end of the screen's time in the foreground.
        super.onPause();
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

}
