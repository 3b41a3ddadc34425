/*
 * A placeholder layout inflated from loading_layout with three states: an animated spinner
 * (loading), a no-network panel with a refresh action (nullLoading) and an empty-data prompt
 * (danciLoading); removeLoading hides the whole view. Only loading sets animationDrawable, and
 * each other state method swaps the image to the static load1 drawable and clears the field. The
 * refresh tap returns to the spinner before it calls the listener.
 */
package com.lantania.mba.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;

public class LoadingView extends LinearLayout {
	private Context context;
	private ImageView loading_img;
	private AnimationDrawable animationDrawable;
	TextView tishi_text;
	TextView shuaxin_text;
	LinearLayout loading;
	LinearLayout duanwang_layout;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public LoadingView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.loading_layout, this);
		loading_img = (ImageView) findViewById(R.id.loading_img);
		loading = (LinearLayout) findViewById(R.id.loading);
		duanwang_layout = (LinearLayout) findViewById(R.id.duanwang_layout);
		shuaxin_text=(TextView) findViewById(R.id.shuaxin_text);
		tishi_text=(TextView) findViewById(R.id.tishi_text);
		SkinBuilder.setContentBackGround(loading);
		SkinBuilder.setContentBackGround(duanwang_layout);
		// Setting a click listener, even null, makes the layout clickable, so taps on it are
		// consumed instead of reaching views behind it.
		loading.setOnClickListener(null);
	}

	/**
	 * Reloads the animation resource each time, so the frame animation starts from its first
	 * frame; it also shows this view and hides the other two panels.
	 */
	public void loading() {
		loading_img.setImageResource(R.anim.loading_animation);
		animationDrawable = (AnimationDrawable) loading_img.getDrawable();
		animationDrawable.start();
		setVisibility(View.VISIBLE);
		loading_img.setVisibility(View.VISIBLE);
		duanwang_layout.setVisibility(View.GONE);
		findViewById(R.id.danci_layout).setVisibility(View.GONE);
	}

	public void removeLoading() {
		if (animationDrawable != null) {
			loading_img.setImageResource(R.drawable.load1);
			animationDrawable.start();
			animationDrawable = null;
		}
		this.setVisibility(View.GONE);
	}

	/**
	 * This method does not change this view's own visibility; the listener may be null, in which
	 * case a tap only brings back the spinner.
	 */
	public void nullLoading(final RefreshLoadingListener listener) {
		if (animationDrawable != null) {
			loading_img.setImageResource(R.drawable.load1);
			animationDrawable.start();
			animationDrawable = null;
		}
		loading_img.setVisibility(View.GONE);
		duanwang_layout.setVisibility(View.VISIBLE);
		findViewById(R.id.danci_layout).setVisibility(View.GONE);
		// Each call replaces the previous refresh handler.
		shuaxin_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loading();
				if(listener!=null){
					listener.refreshLoading();
				}
			}
		});
	}
	
	public void danciLoading(String string){
		if (animationDrawable != null) {
			loading_img.setImageResource(R.drawable.load1);
			animationDrawable.start();
			animationDrawable = null;
		}
		loading_img.setVisibility(View.GONE);
		duanwang_layout.setVisibility(View.GONE);
		findViewById(R.id.danci_layout).setVisibility(View.VISIBLE);
		// The string is inserted into a fixed prompt, and the CRLF puts the second sentence on its
		// own line.
		tishi_text.setText("暂无"+string+"数据\r\n快去背单词吧");
	}
}
