/*
 * Builds a bottom-anchored dialog that shares an article to social platforms through ShareTools,
 * toggles night mode, picks a reading font size on a RangeBar, and reports problems through the
 * baocuo button. The constructor runs init, which inflates the layout, wires every click listener,
 * applies the stored skin and font size, and sets the window layout. Font size and night mode are
 * saved in PreferenceUtil and passed to the OnShareDataChanged listener. setShare should run
 * before any share icon is tapped, because initShare reads the article fields only at tap time.
 * Share results arrive through this class's PlatformActionListener methods.
 */
package com.lantania.mba.v2.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.edmodo.rangebar.RangeBar;
import com.lantania.mba.v2.utils.LogUtil;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.ResourcesUtils;
import com.lantania.mba.v2.utils.ShareTools;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.utils.Utils;
import com.lantania.mbabao.R;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 新的dialog
 */
public class MSDialog extends Dialog implements PlatformActionListener,RangeBar.OnRangeBarChangeListener{
	private ImageView circle_of_friends;
	private ImageView douban;
	private ImageView qq_friend;
	private ImageView wx_friend;
	private ImageView qq_qzone;
	private ImageView sina_weibo;
	private ImageView baocuo;
	/**
	 * Built in init with this dialog passed in, so the PlatformActionListener callbacks below
	 * receive the share results.
	 */
	ShareTools st;
	/**文章的标题，分享用到**/
	public String title;
	/**文章的大概内容，分享用到**/
	public String excerpt;
	/**文章的缩略图，分享用到**/
	public String smallthumbnail;
	/**文章的链接地址，分享用到**/
	public String permalink;
	/**
	 * 是否夜间模式
	 */
	boolean nightMode;
	LinearLayout ll_tag8;
	/**
	 * 是否显示ll_tag8
	 */
	boolean isShow = false;
	LinearLayout ll_tag7;
	TextView tv_tag0;
	TextView tv_tag1;
	TextView tv_tag2;
	TextView tv_tag3;
	RangeBar rangeBar;
	OnShareDataChanged mListener;
	/**
	 * True while the font panel ll_content is open; the tv_cancel handler uses it to close the
	 * panel instead of dismissing the dialog.
	 */
	boolean isFont = false;
	boolean isShowFont = true;
	Context mContext;
	TextView tv_cancel;
	LinearLayout ll_content;
	Handler mHandler = new Handler();
	View popView;
	LinearLayout[] ll_tags;
	ImageView share_moon;
	/**
	 * Stays zero until init sets it to 185dp converted to pixels.
	 */
	int ll_font_width;
	View line0;
	View line1;
	int size;
	/**
	 * Highlights the entry whose 1-based position equals size and resets every other entry. For
	 * size 2, tvs[1] gets white text on the green background and the rest get black text with no
	 * background. A size of 0 or one past the array highlights nothing.
	 */
	public static void setTextColor(TextView[] tvs, int size,Context c){
		int black = c.getResources().getColor(R.color.black);
		int white = c.getResources().getColor(R.color.white);
		for(int i = 0; i<tvs.length;i++){
			if(i+1 == size){
				tvs[i].setTextColor(white);
				tvs[i].setBackgroundResource(R.drawable.green_bg);
			}else{
				tvs[i].setTextColor(black);
				tvs[i].setBackgroundDrawable(null);
			}
		}
	}

	protected MSDialog(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private ImageView share_font;
	/**
	 * 初始化Dialog
	 * @param context
	 * @param isShow
	 */
	public MSDialog(Context context, boolean isShow) {
		super(context, R.style.main_menu_dialog);
		this.isShow = isShow;
		init(context);
	}
	
	/**
	 * Only stores the values; initShare reads these fields when an icon is tapped, so tapping
	 * before this call passes null fields.
	 */
	public void setShare(String title,String excerpt,String smallthumbnail,String permalink){
		this.title = title;
		this.excerpt = excerpt;
		this.smallthumbnail = smallthumbnail;
		this.permalink = permalink;
	}
	/**
	 * Looks views up on the dialog itself, which works because init has already called
	 * setContentView with popView.
	 */
	public void setShareGone() {
		findViewById(R.id.scrollview).setVisibility(View.GONE);
		findViewById(R.id.view_line0).setVisibility(View.GONE);
	}
	ImageView[] imageviews;
	/**
	 * The order matters: initBackground needs popView, tv_cancel, share_moon and imageviews,
	 * setTextSize needs rangeBar, and the window attributes are set before setContentView.
	 */
	void init(Context context) {
		mContext = context;
		popView = LayoutInflater.from(context).inflate(R.layout.new_show_dialog, null);
		
		wx_friend = (ImageView) popView.findViewById(R.id.wx_friend);
		st = new ShareTools(mContext, this);
		
		wx_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initShare(ShareType.WX_FRIENDS);
			}
		});

		circle_of_friends = (ImageView) popView.findViewById(R.id.circle_of_friends);
		circle_of_friends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initShare(ShareType.CIRCLE_OF_FRIENDS);
			}
		});

		qq_qzone = (ImageView) popView.findViewById(R.id.qq_qzone);
		qq_qzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initShare(ShareType.QQ_ZONE);
			}
		});
		sina_weibo = (ImageView) popView.findViewById(R.id.sina_weibo);
		sina_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initShare(ShareType.SINA_WEIBO);
			}
		});
		douban = (ImageView) popView.findViewById(R.id.douban);
		share_font = (ImageView) popView.findViewById(R.id.share_font);
		douban.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initShare(ShareType.DOUBAN);
			}
		});
		qq_friend = (ImageView) popView.findViewById(R.id.qq_friend);
		share_moon = (ImageView) popView.findViewById(R.id.share_moon);
		baocuo = (ImageView) popView.findViewById(R.id.baocuo);
		// setImageAlpha tints exactly this set, so a new icon must be added here to follow night
		// mode.
		imageviews  = new ImageView[]{circle_of_friends,qq_friend,sina_weibo,douban,wx_friend,qq_qzone,share_font,share_moon,baocuo};
		ll_tags = new LinearLayout[9];
		for(int i =0; i<ll_tags.length;i++){
			// Resolves ll_tag0 through ll_tag8 by building each id name from the index, so the
			// layout must define all nine.
			ll_tags[i] =  (LinearLayout) popView.findViewById(ResourcesUtils.getResourceId(getContext(),"ll_tag"+i, "id", getContext().getPackageName()));
		}
		qq_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initShare(ShareType.QQ_FRIEND);
			}
		});
		tv_tag0 = (TextView) popView.findViewById(R.id.tv_tag0);
		tv_tag1 = (TextView) popView.findViewById(R.id.tv_tag1);
		tv_tag2 = (TextView) popView.findViewById(R.id.tv_tag2);
		tv_tag3 = (TextView) popView.findViewById(R.id.tv_tag3);
		
		tv_tag0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				LogUtil.getInstance().e("tv_tag0");
				// Each label passes its 1-based size, and setTextSize turns it into a thumb index.
				setTextSize(1);
			}
		});
		tv_tag1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				LogUtil.getInstance().e("tv_tag1");
				setTextSize(2);
			}
		});
		tv_tag2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				LogUtil.getInstance().e("tv_tag2");
				setTextSize(3);
			}
		});
		tv_tag3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				LogUtil.getInstance().e("tv_tag3");
				setTextSize(4);
			}
		});
		
		tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Makes the button work in two steps: the first press closes the font panel and
				// restores the label, and the next press dismisses the dialog.
				if(isFont){
					tv_cancel.setText("取消");
					ll_content.setVisibility(View.GONE);
					isFont = false;
				}else{
					dismiss();
				}
			}
		});
		rangeBar = (RangeBar) popView.findViewById(R.id.rangebar1);
		rangeBar.setOnRangeBarChangeListener(this);
		baocuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mListener!=null){
					LogUtil.getInstance().e("baocuo");
					mListener.onBaocuo();
				}
			}
		});
		ll_content = (LinearLayout) popView.findViewById(R.id.ll_content);
		ll_content.setVisibility(View.GONE);
		ll_tag8 = (LinearLayout) popView.findViewById(R.id.ll_tag8);
		ll_tag7 = (LinearLayout) popView.findViewById(R.id.ll_tag7);
		if(isShow)ll_tag8.setVisibility(View.VISIBLE);
		else ll_tag8.setVisibility(View.GONE);
		// Kept only for tinting and toggling; initBackground reads SkinBuilder.isNight, and the
		// share_moon handler keeps the two in step.
		nightMode = PreferenceUtil.getInstance().getBoolean("nightMode", false);
		if(ll_font_width == 0){
			ll_font_width =  Utils.dip2px(context, 185);
		}
		if(!isShowFont) ll_tag7.setVisibility(View.GONE);
		share_font = (ImageView) popView.findViewById(R.id.share_font);
		share_font.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isFont = true;
				tv_cancel.setText("返回");
				ll_content.setVisibility(View.VISIBLE);
				// Animates to a translationY of 0 from the panel's current offset over 350 ms.
				ObjectAnimator  animator = ObjectAnimator.ofFloat(ll_content, "translationY", 0).setDuration(350);
				animator.setInterpolator(new AccelerateDecelerateInterpolator());
				animator.start();
			}
		});
		line0 = popView.findViewById(R.id.view_line0);
		line1 = popView.findViewById(R.id.view_line1);
		initBackground();
		// Uses size 2 when nothing is stored; onIndexChangeListener saves 1 to 4 under the same
		// key.
		int size = PreferenceUtil.getInstance().getInt("detialSize", 2);
		setTextSize(size);
		share_moon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Saves the flag, updates the global skin state, repaints this dialog and then
				// notifies the listener, so the listener sees the new skin already in effect.
				nightMode = !nightMode;
				PreferenceUtil.getInstance().saveBoolean("nightMode", nightMode);
				SkinBuilder.setNight(nightMode);
				initBackground();
				if(mListener!=null)mListener.onNightModeChanged(nightMode);
			}
		});
		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Sets the vertical offset to the full display height and applies it through
		// onWindowAttributesChanged.
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		// Makes the content as wide as the display, with height wrapping the content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(window.getWindowManager().getDefaultDisplay().getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		setContentView(popView,params);
	}
	
	/**
	 * Night mode multiplies each icon's drawable by gray to darken it, and day mode clears the
	 * filter. Every view in imageviews must have a drawable, because getDrawable's result is used
	 * directly.
	 */
	protected void setImageAlpha() {
		if(nightMode){
			for(int i=0;i<imageviews.length;i++){
				Drawable drawable = imageviews[i].getDrawable();
				drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);  
				imageviews[i].setImageDrawable(drawable);
		    }
		}else{
			for(int i=0;i<imageviews.length;i++){
				Drawable drawable = imageviews[i].getDrawable();
				drawable.clearColorFilter(); 
				imageviews[i].setImageDrawable(drawable);
			}
		}
		
	}

	/**
	 * 初始化夜间模式背景
	 */
	private void initBackground() {
		if(SkinBuilder.isNight){
			popView.setBackgroundColor(Color.parseColor("#575757"));
			tv_cancel.setBackgroundColor(Color.parseColor("#626262"));
			share_moon.setImageResource(R.drawable.night);
		}else{
			popView.setBackgroundColor(Color.parseColor("#f3f3f3"));
			tv_cancel.setBackgroundColor(Color.parseColor("#ffffff"));
			share_moon.setImageResource(R.drawable.night);
		}
		setImageAlpha();
	}
	
	/**
	 * 隐藏字体大小选择
	 */
	public void setFontSizeGone() {
		ll_tag7.setVisibility(View.GONE);
	}
	public void setOnShareDataChangedListener(OnShareDataChanged listener){
		mListener = listener;
	}
	
	
	/**
	 * Each constant is mapped to a ShareTools call in initShare.
	 */
	enum ShareType{
		/**QQ空间*/
		QQ_ZONE,
		/**微信朋友圈*/
		CIRCLE_OF_FRIENDS, 
		/**豆瓣*/
		DOUBAN, 
		/**微信朋友*/
		WX_FRIENDS,
		/**QQ*/
		QQ_FRIEND,
		/**新浪微博*/
		SINA_WEIBO
	}
	/**
	 * 初始化加载分享内容
	 * @param type
	 */
	public void initShare(ShareType type) {
		// QQ and QZone go through initShare with the platform name, both WeChat targets go through
		// initWX, and Douban and Sina Weibo use their own methods.
		switch (type) {
		case QQ_ZONE:
			st.initShare(QZone.NAME, title, excerpt, smallthumbnail, permalink);
			break;
		case CIRCLE_OF_FRIENDS:
			st.initWX(WechatMoments.NAME, title, excerpt, smallthumbnail, permalink);
			break;
		case DOUBAN:
			st.initDouban(title, excerpt, smallthumbnail, permalink);
			break;
		case WX_FRIENDS:
			st.initWX(Wechat.NAME, title, excerpt, smallthumbnail, permalink);
			break;
		case QQ_FRIEND:
			st.initShare(QQ.NAME, title, excerpt, smallthumbnail, permalink);
			break;
		case SINA_WEIBO:
			st.initSinaWeiBo(title, excerpt, smallthumbnail, permalink);
			break;
		default:
			break;
		}
	}

	@Override
	public void show() {
		super.show();
		// Fades popView from half to full opacity over 600 ms; 350 ms later the tag rows start to
		// bounce.
		ObjectAnimator.ofFloat(popView, "alpha", 0.5f,1f).setDuration(600).start();
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				startAnimation();
			}
		}, 350);
	}
	/**
	 * 启动动画
	 */
	void startAnimation() {
		// The first range holds ll_tag0 to ll_tag4 and the second holds ll_tag6 to ll_tag8, so
		// ll_tag5 is not animated. Both groups start at the same moment.
		startTags(Arrays.copyOfRange(ll_tags, 0,5));
		startTags(Arrays.copyOfRange(ll_tags, 6,ll_tags.length));
	}
	void startTags(LinearLayout[] lls) {
		int len = lls.length;
		for(int i = 0; i<len;i++){
			// Each row moves up 15dp over 200 ms, and a MyRunnable brings it back. For i = 2, the
			// return starts at 260 ms, so rows settle one after another.
			ObjectAnimator upAnimation = ObjectAnimator.ofFloat(lls[i], "translationY", 0,-Utils.dip2px(getContext(), 15)).setDuration(200);
			upAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			upAnimation.start();
			MyRunnable run = new MyRunnable(lls[i]);
			mHandler.postDelayed(run, 200 + i*30);
		}
	}
	class MyRunnable implements Runnable{
		LinearLayout tag;
		public MyRunnable(LinearLayout linearLayout) {
			tag = linearLayout;
		}
		@Override
		public void run() {
			// Animates the row back from its raised offset to 0 over 150 ms.
			ObjectAnimator upAnimation = ObjectAnimator.ofFloat(tag, "translationY", 0).setDuration(150);
			upAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			upAnimation.start();
		}
	}
	/**
	 * onTextChanged receives the 1-based size, 1 to 4 for four stops.
	 */
	public static interface OnShareDataChanged{
		public void onTextChanged(int size);
		public void onNightModeChanged(boolean nightMode);
		public void onBaocuo();
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		LogUtil.getInstance().e("取消分享");
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					dismiss();
					Utils.toast("分享成功");
				} catch (Exception e) {
					LogUtil.getInstance().e("获取分享数据出错");
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		// Only shows a failure toast on the UI thread; the dialog stays open.
		arg2.printStackTrace();
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Utils.toast("分享失败");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	public void setTextSize(int size) {
		// Converts the 1-based size to a right-thumb index, with the left thumb fixed at 0. For
		// example, size 3 becomes index 2, and any size of 1 or less becomes 0.
		rangeBar.setThumbIndices(0, size>1?size-1 : 0);
	}


	@Override
	public void onIndexChangeListener(RangeBar rangeBar, final int leftThumbIndex, final int rightThumbIndex) {
		// A new Handler bound to the current thread's looper runs the work after the current
		// RangeBar event has finished.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Context context = getContext();
				int defaultColor = context.getResources().getColor(R.color.font_sub);
				// Converts the index back to the 1-based size. Index 2 gives 3, which highlights
				// tv_tag2 and saves 3. A value outside 1 to 4 changes no colors but is still saved
				// and reported.
				int detialSize = rightThumbIndex+1;
				if(detialSize ==1){
					tv_tag0.setTextColor(context.getResources().getColor(R.color.deep_blue));
					tv_tag1.setTextColor(defaultColor);
					tv_tag2.setTextColor(defaultColor);
					tv_tag3.setTextColor(defaultColor);
				}else if(detialSize ==2){
					tv_tag0.setTextColor(defaultColor);
					tv_tag1.setTextColor(context.getResources().getColor(R.color.deep_blue));
					tv_tag2.setTextColor(defaultColor);
					tv_tag3.setTextColor(defaultColor);
				}else if(detialSize ==3){
					tv_tag0.setTextColor(defaultColor);
					tv_tag1.setTextColor(defaultColor);
					tv_tag2.setTextColor(context.getResources().getColor(R.color.deep_blue));
					tv_tag3.setTextColor(defaultColor);
				}else if(detialSize ==4){
					tv_tag0.setTextColor(defaultColor);
					tv_tag1.setTextColor(defaultColor);
					tv_tag2.setTextColor(defaultColor);
					tv_tag3.setTextColor(context.getResources().getColor(R.color.deep_blue));
				}
				PreferenceUtil.getInstance().saveInt("detialSize", detialSize);
				if(mListener != null)mListener.onTextChanged(detialSize);
			}
		});
	}


	
}
