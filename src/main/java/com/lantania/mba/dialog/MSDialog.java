/*
 * Builds a bottom-anchored panel that shares the current item to one of six social platforms
 * through ShareTools. It also offers an error-report icon, a night-mode toggle and a font-size
 * picker. init inflates the layout, wires every click, applies the saved night mode and font size,
 * and sizes the window to full display width. The caller should hand over the share text with
 * setShare and register an OnShareDataChanged listener. Error reports, night-mode flips and
 * font-size changes come back through that listener. Share results arrive on the
 * PlatformActionListener callbacks, which toast on the UI thread. Font size is stored as 1 to 4
 * under "detialSize" and night mode under "nightMode".
 */
package com.lantania.mba.dialog;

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
import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.ResourcesUtils;
import com.lantania.mba.utils.ShareTools;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Arrays;
import java.util.HashMap;

public class MSDialog extends Dialog implements PlatformActionListener,RangeBar.OnRangeBarChangeListener
{

	View popView;
	Context mContext;
	
	/**
	 * Chooses which ShareTools call initShare makes. DOUBAN and SINA_WEIBO have their own methods;
	 * the other four pass a platform name.
	 */
	enum ShareType
	{
		QQ_ZONE, CIRCLE_OF_FRIENDS, DOUBAN, WX_FRIENDS, QQ_FRIEND, SINA_WEIBO
	}

	private ImageView circle_of_friends;
	private ImageView qq_friend;
	private ImageView qq_qzone;
	private ImageView wx_friend;
	private ImageView douban;
	private ImageView sina_weibo;
	TextView tv_cancel;
	RangeBar rangeBar;
	TextView tv_tag0;
	TextView tv_tag1;
	TextView tv_tag2;
	TextView tv_tag3;
	LinearLayout ll_content;
	private ImageView baocuo,share_font;
	ImageView share_moon;
	LinearLayout ll_tag8,ll_tag7;
	View line0, line1;
	/**
	 * Icons that setImageAlpha tints together. An icon missing from the array set up in init will
	 * not follow night mode.
	 */
	ImageView[] imageviews;
	/**
	 * Rows ll_tag0 to ll_tag8, looked up by resource name in init and moved only by the jump
	 * animation.
	 */
	LinearLayout[] ll_tags;
	/**
	 * Mirrors the persisted "nightMode" preference. It is loaded in init and flipped by the moon
	 * icon.
	 */
	boolean nightMode;
	
	
	/**
	 * Callbacks to the host screen. Each one fires only when a listener has been set through
	 * setOnShareDataChangedListener.
	 */
	public interface OnShareDataChanged
	{
		/**点击报错*/
		void onBaocuo();
		void onTextChanged(int size);
		void onNightModeChanged(boolean night);
	}
	/**
	 * Highlights the entry whose 1-based position equals size and resets the rest to black with no
	 * background. For example, size 2 makes textViews[1] white on green_bg. A size of 0 or above
	 * the array length highlights nothing.
	 */
	public static void setTextColor(TextView[] textViews,int size,Context context) {
		int bordercolor = context.getResources()
				.getColor(R.color.black);
		int whiteColor = context.getResources().getColor(R.color.white);
		for(int i=0;i<textViews.length;i++){
			int cpIndex=i;
			cpIndex+=1;
			if(cpIndex==size){
				textViews[i].setTextColor(whiteColor);
				textViews[i].setBackgroundResource(R.drawable.green_bg);
			}else{
				textViews[i].setTextColor(bordercolor);
				textViews[i].setBackgroundDrawable(null);
			}
		}
	}
	OnShareDataChanged mListener;
	/**
	 * Share payload read by initShare at click time. Until setShare runs, these are null.
	 */
	public String title,excerpt,smallthumbnail,permalink;
	/**设置分享的内容*/
	public void setShare(String title,String excerpt,String smallthumbnail,String permalink){
		this.title=title;
		this.excerpt=excerpt;
		this.smallthumbnail=smallthumbnail;
		this.permalink=permalink;		
	}
	ShareTools st;
	/**
	 * isShow decides whether row ll_tag8 is visible. isFont is true while the font panel
	 * ll_content is open, which turns the cancel button into a back button.
	 */
	boolean isShow = false;
	boolean isFont = false;
	int size;
	int ll_font_width;
	boolean isShowFont = true;
	protected MSDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
	}
	public MSDialog(Context context, boolean isShow){
		// isShow must be assigned before init, because init reads it to show or hide ll_tag8.
		super(context, R.style.main_menu_dialog);
		this.isShow = isShow;
		this.init(context);
	}
	
	void init(Context context)
	{
		mContext = context;
		
		popView = LayoutInflater.from(context).inflate(R.layout.new_show_dialog, null);
		wx_friend = (ImageView) popView.findViewById(R.id.wx_friend);
		// Passes the dialog itself, as the PlatformActionListener, so share outcomes return to
		// onComplete, onError and onCancel below.
		st = new ShareTools(mContext,this);
		//微信好友
		wx_friend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				initShare(ShareType.WX_FRIENDS);
			}
		});
		
		//朋友圈
		circle_of_friends = (ImageView) popView.findViewById(R.id.circle_of_friends);
		circle_of_friends.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				initShare(ShareType.CIRCLE_OF_FRIENDS);
			}
		});
		
		//QQ空间
		qq_qzone = (ImageView) popView.findViewById(R.id.qq_qzone);
		qq_qzone.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v)
			{
				initShare(ShareType.QQ_ZONE);
			}
		});

		//新浪微博
		sina_weibo = (ImageView) popView.findViewById(R.id.sina_weibo);
		sina_weibo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				initShare(ShareType.SINA_WEIBO);
			}
		});
		
		//豆瓣
		douban = (ImageView) popView.findViewById(R.id.douban);
		share_font = (ImageView) popView.findViewById(R.id.share_font);
		douban.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				initShare(ShareType.DOUBAN);
			}
		});
		
		//QQ好友
		qq_friend = (ImageView) popView.findViewById(R.id.qq_friend);
		share_moon=(ImageView) popView.findViewById(R.id.share_moon);
		
		ll_tags=new LinearLayout[9];
		baocuo = (ImageView) popView.findViewById(R.id.baocuo);
		// The icon order here is the order setImageAlpha walks. Every entry must already be found
		// at this point, so this line stays after those lookups.
		imageviews=new ImageView[]{circle_of_friends,qq_friend,sina_weibo,douban,wx_friend,qq_qzone,share_font,share_moon,baocuo};
		for(int i=0;i<ll_tags.length;i++){
			// Ids are resolved from names in the form "ll_tag"+i, so the layout must define
			// ll_tag0 through ll_tag8.
			ll_tags[i]=(LinearLayout) popView.findViewById(ResourcesUtils.getResourceId(getContext(), "ll_tag"+i, "id", getContext().getPackageName()));
		}
		
		qq_friend.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				initShare(ShareType.QQ_FRIEND);
			}
		});
		
		tv_tag0 = (TextView) popView.findViewById(R.id.tv_tag0);
		tv_tag1 = (TextView) popView.findViewById(R.id.tv_tag1);
		tv_tag2 = (TextView) popView.findViewById(R.id.tv_tag2);
		tv_tag3 = (TextView) popView.findViewById(R.id.tv_tag3);
		tv_tag0.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				setTextSize(1);
			}
		});
		tv_tag1.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				setTextSize(2);
			}
		});
		tv_tag2.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				setTextSize(3);
			}
		});
		tv_tag3.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				setTextSize(4);
			}
		});
		tv_cancel=(TextView)popView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				// When the font panel is open, the first press only closes it and restores the
				// "取消" label. Only a press with the panel closed dismisses the dialog.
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
		//报错
		baocuo.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(mListener!=null){
					LogUtil.getInstance().e("baocuo");
					mListener.onBaocuo();	
				}
				dismiss();
				
			}
		});
		
		ll_content=(LinearLayout) popView.findViewById(R.id.ll_content);
		ll_content.setVisibility(View.GONE);
		ll_tag8=(LinearLayout) popView.findViewById(R.id.ll_tag8);
		ll_tag7=(LinearLayout) popView.findViewById(R.id.ll_tag7);
		// This depends on isShow having been set by the constructor before init runs.
		if(isShow){
			ll_tag8.setVisibility(View.VISIBLE);
		}else{
			ll_tag8.setVisibility(View.GONE);
		}
		nightMode=PreferenceUtil.getInstance().getBoolean("nightMode", false);
		if (ll_font_width == 0)
			ll_font_width = Utils.dip2px(context, 185);
		if(!isShowFont){
			ll_tag7.setVisibility(View.GONE);
		}
		share_font.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isFont=true;
				tv_cancel.setText("返回");
				ll_content.setVisibility(View.VISIBLE);
				// With a single target value, the animator slides the panel from its current
				// translationY back to 0 over 350 ms.
				ObjectAnimator oan = ObjectAnimator.ofFloat(ll_content,"translationY", new float[] {0}).setDuration(350);
				oan.setInterpolator(new AccelerateDecelerateInterpolator());
				oan.start();
			}
		});
		line0 = popView.findViewById(R.id.view_line0);
		line1 = popView.findViewById(R.id.view_line1);
		// initBackground touches tv_cancel, ll_content and the imageviews icons, so it has to come
		// after all of them are found.
		initBackground();
		// Falls back to size 2 when nothing is saved. setTextSize(2) then places the right thumb
		// on index 1.
		int size=PreferenceUtil.getInstance().getInt("detialSize", 2);
		setTextSize(size);
		share_moon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the mode, persists it, updates SkinBuilder, re-skins this dialog, and
				// finally tells the host so it can re-skin as well.
				nightMode=!nightMode;
				PreferenceUtil.getInstance().saveBoolean("nightMode", nightMode);
				SkinBuilder.setNight(nightMode);
				initBackground();
				if(mListener!=null)
					mListener.onNightModeChanged(nightMode);
			}
		});

		final Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the full display height pushes the window toward the bottom edge.
		// onWindowAttributesChanged then applies it.
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();

		// 设置显示位置
		onWindowAttributesChanged(wl);
		// 设置点击外围解散
		setCanceledOnTouchOutside(true);
		
		// 设置横向全屏
		setContentView(popView, new LinearLayout.LayoutParams(window.getWindowManager().getDefaultDisplay().getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * In night mode, each icon's drawable is multiplied by gray. In day mode, the filter is
	 * cleared. The drawable is set back on the view after the change.
	 */
	protected void setImageAlpha() {
		if(nightMode){
			for (int i = 0; i <imageviews.length; i++)
			{
				Drawable drawable = imageviews[i].getDrawable();
				drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);//设置成灰色
				imageviews[i].setImageDrawable(drawable);
			}
		}else{
			for (int i = 0; i <imageviews.length; i++)
			{
				Drawable drawable = imageviews[i].getDrawable();
				drawable.clearColorFilter();
				imageviews[i].setImageDrawable(drawable);
	
			}
		}
		
	}
	/**
	 * Re-skins the dialog for the current SkinBuilder mode and then re-tints the icons. It is
	 * called from init and after every night-mode toggle.
	 */
	private void initBackground(){
		SkinBuilder.setBackGround(popView);
		SkinBuilder.setContentBackGround(tv_cancel);
		SkinBuilder.setContentBackGround(ll_content);
		SkinBuilder.setContent_answers(tv_cancel);
		setImageAlpha();
	}
	/**
	 * Hides row ll_tag7 after construction. init itself leaves that row visible.
	 */
	public void setFontSizeGone(){
		ll_tag7.setVisibility(View.GONE);
	}
	public void setOnShareDataChangedListener(OnShareDataChanged listener)
	{
		mListener = listener;
	}



	/**
	 * 判断需要分享的类型决定怎么分享
	 * @param shareType
	 */
	public void initShare(ShareType shareType)
	{
		// QQ and QZone both go through ShareTools.initShare, and the two WeChat targets through
		// initWX; they differ only by the platform name. All of them pass the four fields stored
		// by setShare.
		switch(shareType){
		case QQ_ZONE:
			
			st.initShare(QZone.NAME, title, excerpt, smallthumbnail, permalink);
			break;
		case WX_FRIENDS:
			st.initWX(Wechat.NAME, title, excerpt, smallthumbnail, permalink);
			break;
		case DOUBAN:
			st.initDouban(title, excerpt, smallthumbnail, permalink);
			break;
		case QQ_FRIEND:
			st.initShare(QQ.NAME, title, excerpt, smallthumbnail, permalink);
			break;
		case SINA_WEIBO:
			st.initSinaWeiBo(title, excerpt, smallthumbnail, permalink);
			break;
		case CIRCLE_OF_FRIENDS:
			st.initWX(WechatMoments.NAME, title, excerpt, smallthumbnail, permalink);
			break;
		}
	}
	
	Handler mHandler = new Handler();
	@Override
	public void show() {
		super.show();
		// Fades the panel from half to full opacity over 600 ms after the window is shown.
		ObjectAnimator oan = ObjectAnimator.ofFloat(popView,"alpha", new float[] {0.5f,1});
		oan.setDuration(600);
		oan.start();
	}
	
	void startAnimation()
	{
		// The copyOfRange end index is exclusive, so the first group is rows 0 to 4 and the second
		// is rows 6 to 8.
		startTags(Arrays.copyOfRange(ll_tags, 0, 5));
		startTags(Arrays.copyOfRange(ll_tags, 6, ll_tags.length));
				
	}
	
	/**
	 * 标签起跳
	 * @param views
	 */
	void startTags(LinearLayout[] views)
	{
		int len = views.length;
		for(int i=0;i<len;i++)
		{
			// Every row in the group starts rising 15 dp over 200 ms at the same moment.
			ObjectAnimator oan = ObjectAnimator.ofFloat(views[i],"translationY", new float[] {0,-Utils.dip2px(getContext(),15)}).setDuration(200);
			oan.setInterpolator(new AccelerateDecelerateInterpolator());
			oan.start();
			// The drop-back is staggered: row i falls at 200 + 30*i ms, so row 2 starts down at
			// 260 ms.
			mHandler.postDelayed(new MyRunnable(views[i]),200 + 30*i);
		}
	}
	
	/**
	 * 隐藏分享按钮
	 */
	public void setShareGone()
	{
		// Dialog.findViewById searches the content view, so this works only after init has called
		// setContentView.
		findViewById(R.id.scrollview).setVisibility(View.GONE);
		findViewById(R.id.view_line0).setVisibility(View.GONE);
	}
	
	/**
	 * 跳起后下落
	 */
	class MyRunnable implements Runnable
	{
		LinearLayout tag;
		public MyRunnable(LinearLayout tag)
		{
			this.tag = tag;
		}

		@Override
		public void run()
		{
			// Returns the row to translationY 0 over 150 ms, ending the jump that startTags began.
			ObjectAnimator oan = ObjectAnimator.ofFloat(tag,"translationY", new float[] {0}).setDuration(150);
			oan.setInterpolator(new AccelerateDecelerateInterpolator());
			oan.start();
		}
		
	}

	@Override
	public void onCancel(Platform platform, int action) {
		LogUtil.getInstance().e("取消分享");
		
	}
	/**
	 * Share callbacks may arrive off the main thread, so dismissing and toasting are moved onto
	 * the UI thread. This needs mContext to be an Activity, otherwise the cast throws.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res)
	{
		((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    dismiss();
                    Utils.toast("分享成功");
                }
                catch (Exception e)
                {
                	LogUtil.getInstance().e("获取分享数据出错");
                    e.printStackTrace();
                }
            }
        });
	}
	/**
	 * Prints the platform's error here, then shows the failure toast on the UI thread, which also
	 * requires mContext to be an Activity.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                	Utils.toast("分享失败");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
	}
	
	public void setTextSize(int size2) {
		// Turns a 1-based size into a right-thumb index and pins the left thumb at 0. For example,
		// size 3 gives index 2, and any size of 1 or less gives index 0.
		rangeBar.setThumbIndices(0,size2>1?(size2-1):0);
	}
	@Override
	public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex,
			final int rightThumbIndex) {
		// The Handler is bound to the calling thread's Looper, so the label and preference updates
		// run in a later message pass, not inside the RangeBar callback.
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				Context context = getContext();
				int color = context.getResources().getColor(R.color.font_sub);
				// The left thumb is ignored. Right index 0 to 3 maps to size 1 to 4; for example,
				// index 2 gives pos 3 and highlights tv_tag2 in deep_blue.
				int pos = rightThumbIndex + 1;
				
				if (pos == 1)
				{
					tv_tag0.setTextColor(context.getResources().getColor(R.color.deep_blue));
					tv_tag1.setTextColor(color);
					tv_tag2.setTextColor(color);
					tv_tag3.setTextColor(color);
				} else if (pos == 2)
				{
					tv_tag0.setTextColor(color);
					tv_tag1.setTextColor(context.getResources().getColor(R.color.deep_blue));
					tv_tag2.setTextColor(color);
					tv_tag3.setTextColor(color);
				} else if (pos == 3)
				{
					tv_tag0.setTextColor(color);
					tv_tag1.setTextColor(color);
					tv_tag2.setTextColor(context.getResources().getColor(R.color.deep_blue));
					tv_tag3.setTextColor(color);
				} else if (pos == 4)
				{
					tv_tag0.setTextColor(color);
					tv_tag1.setTextColor(color);
					tv_tag2.setTextColor(color);
					tv_tag3.setTextColor(context.getResources().getColor(R.color.deep_blue));
				}
				// Saves the size that init reads back on the next opening, then notifies the host.
				PreferenceUtil.getInstance().saveInt("detialSize", pos);
				if (mListener != null)
				{
					mListener.onTextChanged(pos);
				}
			}
		});		
		
	}
}
