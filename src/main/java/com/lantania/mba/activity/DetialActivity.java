/*
 * Shows one article or one glossary entry in a DetialWebView, picked by the intent extras, and
 * lets the user share it, adjust text size and night mode, and mark it as a favourite. onCreate
 * builds the views and sends one GET request; onSuccess parses the reply into item or wikitem,
 * fills the title and web view, and then loads a single native ad under the content. Tapping a
 * linked term in the web view opens a popup with the term's summary, placed where the finger went
 * down as recorded by onTouch. The popup can open a new instance of this activity on that term's
 * entry. The isWiki flag chooses between the two data shapes in every later step.
 */
package com.lantania.mba.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.DetialInfo;
import com.lantania.mba.bean.DetialItem;
import com.lantania.mba.bean.WikiAttsItem;
import com.lantania.mba.bean.WikiDetialItem;
import com.lantania.mba.bean.WikiInfo;
import com.lantania.mba.bean.WordsCardItem;
import com.lantania.mba.dialog.MSDialog;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.DetialWebView;
import com.lantania.mbabao.R;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Acts as the network callback for all its requests, which are told apart by integer ids: 1010 for
 * a post, 1012 for an entry, 1014 and 1017 for adding and removing a favourite.
 */
public class DetialActivity extends BaseActivity implements MBACallback,  View.OnTouchListener, DetialWebView.UrlLoadingListener,RefreshLoadingListener{

	private DetialWebView webview;
	private TextView timeText;
	private TextView detialTitle;
	ImageView questions_collect;
	/**
	 * detialID starts as the "id" extra and is replaced by the server's id once data arrives;
	 * words is set only on the entry path and is reused by refreshLoading.
	 */
	private String detialID,words;
	RelativeLayout container;
	private DetialItem item;
	private WikiDetialItem wikitem;
	private boolean isWiki = false;
	/**
	 * Mirrors the server's has_fav flag and is flipped as soon as the user taps, before any reply
	 * comes back.
	 */
	private boolean isCollect = false;
	private NativeExpressADView nativeExpressADView;
	private NativeExpressAD nativeExpressAD;
	private ScrollView scrollView;
	/**
	 * Set when the intent carries "isPush", so that back navigation goes to MainActivity instead
	 * of just closing.
	 */
	boolean isFinish = false;
	AnimationDrawable animation;
	/**
	 * Receives the share dialog's setting changes so the open page can restyle itself at once.
	 */
	MSDialog.OnShareDataChanged changed = new MSDialog.OnShareDataChanged() {
		@Override
		public void onNightModeChanged(boolean isNight) {
			setNight();
			webview.refreshText();
		}

		@Override
		public void onBaocuo() {
		}

		@Override
		public void onTextChanged(int size) {
			// Same level-to-size mapping as onCreate: level 2 gives 22, and any level outside 1 to
			// 4 leaves the title size unchanged while the web view still refreshes.
			if (size == 1) {
				detialTitle.setTextSize(18);
			}else if (size == 2) {
				detialTitle.setTextSize(22);
			}else if (size == 3) {
				detialTitle.setTextSize(24);
			}else if (size == 4) {
				detialTitle.setTextSize(28);
			}
			webview.refreshSize();
		}
	};

	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setTitle(detialTitle);
		SkinBuilder.setBackGround(webview);
		timeText.setTextColor(Color.parseColor("#999999"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放广告
		if (nativeExpressADView != null) {
			nativeExpressADView.destroy();
		}
	}

	
	/**
	 * Called only after content has been parsed, so the ad never shows over an empty page;
	 * onSuccess wraps the call in try/catch so a failing ad cannot stop the content from showing.
	 */
	private void initADView2() {
		container = (RelativeLayout) findViewById(R.id.adcontainer);
		ADSize adSize = new ADSize(360, 310);
		String posId = "YOUR_POS_ID";
		nativeExpressAD = new NativeExpressAD(this, adSize, "YOUR_APP_ID", posId,
				new NativeExpressAD.NativeExpressADListener() {
					@Override
					public void onNoAD(AdError error) {
						LogUtil.getInstance().i("AD_DEMO",
								"AdError = " + error);
					}

					@Override
					public void onADLoaded(List<NativeExpressADView> adList) {
						LogUtil.getInstance().i("AD_DEMO",
								"onADLoaded");
						// A new load can replace an ad that is already on screen, so the old view
						// is released before the container is reused.
						if (nativeExpressADView != null) {
						// 释放前一个展示的NativeExpressADView的资源
							nativeExpressADView.destroy();
						}
						if (container.getVisibility() != View.VISIBLE) {
						    container.setVisibility(View.VISIBLE);
						}
						if (container.getChildCount() > 0) {
						    container.removeAllViews();
						}
						// loadAD(1) asks for one ad, and only the first view in the list is shown.
						nativeExpressADView = adList.get(0);
						container.addView(nativeExpressADView);
						nativeExpressADView.render();
					}

					@Override
					public void onRenderFail(NativeExpressADView adView) {
						LogUtil.getInstance().i("AD_DEMO",
								"onRenderFail");
					}
					@Override
					public void onRenderSuccess(NativeExpressADView adView) {
						LogUtil.getInstance().i("AD_DEMO",
								"onRenderSuccess");
					}

					@Override
					public void onADExposure(NativeExpressADView adView) {
						LogUtil.getInstance().i("AD_DEMO",
								"onADExposure"+adView.toString());
					}

					@Override
					public void onADClicked(NativeExpressADView adView) {
						Log.i("AD_DEMO",
								"onADClicked");
					}

					@Override
					public void onADClosed(NativeExpressADView adView) {
						LogUtil.getInstance().i("AD_DEMO",
								"onADClosed");
						// Closing the ad empties the container and sets it to GONE so the reserved
						// space is not left blank.
						if (container != null && container.getChildCount() > 0) {
		                    container.removeAllViews();
		                    container.setVisibility(View.GONE);
		                }
					}

					@Override
					public void onADLeftApplication(NativeExpressADView adView) {
						LogUtil.getInstance().i("AD_DEMO",
								"onADLeftApplication");
					}

					@Override
					public void onADOpenOverlay(NativeExpressADView adView) {
						LogUtil.getInstance().i("AD_DEMO",
								"onADOpenOverlay");

					}

					@Override
					public void onADCloseOverlay(NativeExpressADView adView) {
					}
				});
		nativeExpressAD.loadAD(1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detial_layout);
			// The share icon goes in the right header slot and the favourite icon in the second
			// slot; both are disabled by setClickEnabled(false) until onSuccess enables them after
			// a successful parse.
			setRightImage(R.drawable.share);
		Intent intent = getIntent();
		if (getIntent().hasExtra("isPush")) {
			isFinish = true;
		}
		loading(); 
		detialID = intent.getStringExtra("id");
		questions_collect = (ImageView) findViewById(R.id.header_right2_image);
		questions_collect.setImageResource(R.drawable.shoucang);
		questions_collect.setVisibility(View.VISIBLE);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		timeText = (TextView) findViewById(R.id.time_text);
		if (intent.hasExtra("type")) {
			timeText.setVisibility(View.INVISIBLE);
		}
		setClickEnabled(false);
		// The request is sent before initView, but its reply is delivered later through onSuccess,
		// which uses detialTitle and webview, so both are bound by then.
		getdata(intent);
		initView();
		// Restores the saved text-size level, which defaults to 2 and so gives a 22sp title on
		// first use.
		int size = PreferenceUtil.getInstance().getInt("detialSize", 2);
		if (size == 1) {
			detialTitle.setTextSize(18);
		}else if (size == 2) {
			detialTitle.setTextSize(22);
		}else if (size == 3) {
			detialTitle.setTextSize(24);
		}else if (size == 4) {
			detialTitle.setTextSize(28);
		}
		webview.refreshSize();
	}

	private void getdata(Intent intent) {
		// The "wiki" extra carries the term to look up; without it the "id" extra is treated as a
		// post id.
		if (intent.hasExtra("wiki")) {
			isWiki = true;
			words = intent.getStringExtra("wiki");
			HttpParameters params = new HttpParameters();
			params.add("action", "wiki");
			params.add("words", words);
			params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1012, "http://api.service.example/v1.4/?", params, this);
		}else {
			HttpParameters params = new HttpParameters();
			params.add("action", "post");
			params.add("post_id", detialID);
			params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1010, "http://api.service.example/v1.4/?", params, this);
		}
	}

	private void initView() {
		detialTitle = (TextView) findViewById(R.id.detial_title);
		webview = (DetialWebView) findViewById(R.id.webview);
		webview.setOnTouchListener(this);
		webview.setUrlLoadingListener(this);

	}
	@Override
	public void headerRightImageClick(View v) {
		// Shares whichever object was loaded; the title, summary, thumbnail and permalink come
		// from the entry or the post respectively.
		if (isWiki) {
			WikiInfo wiki = wikitem.getTheWiki();
			MSDialog mShareDialog = new MSDialog(this, false);
			mShareDialog.setShare(wiki.getWords_name(), wiki.getSummary(), wiki.getSmallthumbnail(), wiki.getWiki_permalink());
			mShareDialog.setOnShareDataChangedListener(changed);
			mShareDialog.show();
		}else {
			DetialInfo info = item.getThePost();
			MSDialog mShareDialog = new MSDialog(this, false);
			mShareDialog.setShare(info.getPost_title(), info.getPost_excerpt(), info.getPost_smallthumbnail(), info.getPost_permalink());
			mShareDialog.setOnShareDataChangedListener(changed);
			mShareDialog.show();
		}
	}
	@Override
	public void headerRightImageClick2(View v) {
		// Not logged in means no request at all, just the login page.
		if (PreferenceUtil.getInstance().isLogin()) {
			// The animation shown depends on the state before the tap: the removal animation if
			// the item was a favourite, otherwise the adding animation.
			if (isCollect) {
				questions_collect.setImageResource(R.anim.quxiao_shoucang_animation);
			}else {
				questions_collect.setImageResource(R.anim.shoucang_animation);
			}
		// The anim resource is set as the image, so the drawable can be cast to AnimationDrawable
		// and started by hand.
		animation = (AnimationDrawable) questions_collect.getDrawable();
		animation.start();
			if (isCollect) {
				isCollect = false;
				HttpParameters params = new HttpParameters();
				params.add("action", "fav_cancel");
				// detialID holds the server id taken from the loaded post or entry, so the
				// favourite request targets that object and not just the raw intent extra.
				params.add("object_id", detialID);
				if (isWiki) {
					params.add("object_type", "words");
				}else {
					params.add("object_type", "post");
				}
				params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1017, "http://api.service.example/v1.4/?", params, this);

			}else {
				isCollect = true;
				HttpParameters params = new HttpParameters();
				params.add("action", "fav");
				params.add("object_id", detialID);
				if (isWiki) {
					params.add("object_type", "words");
				}else {
					params.add("object_type", "post");
				}
				params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1014, "http://api.service.example/v1.4/?", params, this);
		}
		// After 440 ms the animation is stopped and replaced with the static icon that matches the
		// new isCollect value, and a toast confirms the change; the replies to 1014 and 1017 fall
		// into onSuccess's default branch and change nothing.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				if (animation != null) {
					animation.stop();
					animation = null;
				}
				if (isCollect) {
					questions_collect.setImageResource(R.drawable.shoucang_selected);
					Utils.toast("收藏成功");
				}else {
					Utils.toast("取消收藏");
					questions_collect.setImageResource(R.drawable.shoucang);
			}
			}}, 440);
		}else {
			startActivity(new Intent(this, Login_Page.class));
		}
	}

	private void setData() {
		DetialInfo thePost = item.getThePost();
		detialTitle.setText(thePost.getPost_title());
		detialID = thePost.getID();
		if (timeText != null) {
			timeText.setText(thePost.getPost_date());
		}
		// has_fav "0" means not a favourite; any other value counts as one.
		if (thePost.getHas_fav().equals("0")) {
			isCollect = false;
			questions_collect.setImageResource(R.drawable.shoucang);

		}else {
			isCollect = true;
			questions_collect.setImageResource(R.drawable.shoucang_selected);
		}
		webview.setText( thePost.getPost_content());

	}
	/**
	 * Entries have no date, so the time line is hidden, and the body is built from the attribute
	 * list instead of a single content field.
	 */
	private void setWikiData() {
		WikiInfo info = wikitem.getTheWiki();
		detialID = info.getId();
		detialTitle.setText(info.getWords_name());;
		if (timeText != null) {
  			timeText.setVisibility(View.INVISIBLE);
		}
		if (info.getHas_fav().equals("0")) {
			isCollect = false;
			questions_collect.setImageResource(R.drawable.shoucang);

		}else {
			isCollect = true;
			questions_collect.setImageResource(R.drawable.shoucang_selected);
		}
   		StringBuilder buffer = new StringBuilder();
   		for (int i = 0; i < wikitem.getWiki_atts().size(); i++) {
   			WikiAttsItem witem = (WikiAttsItem) wikitem.getWiki_atts().get(i);
   			String title = witem.getWords_title();
   			String content = witem.getWords_content();
   			StringBuilder builder = new StringBuilder();
   			// Each attribute gets a div whose id numbers from t1, so three attributes give t1, t2
   			// and t3, with a bold title; the attribute's HTML content follows the div.
   			builder.append("<div id='t"+(i+1)+"'>").append("<p> <b>").append(title).append("</b></p>").append(" <p></p> </div>");
   			builder.append(content);
   			buffer.append(builder);
  		}
   		webview.setText( buffer.toString());
   		// Resets the scroll view to the top, which matters when the same view shows newly loaded
   		// content.
   		scrollView.scrollTo(0, 0);
	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1012:
			removeLoading();
			wikitem = ParserJson.getInstance().getDetialWiki(result.toString());
			// A null parse leaves the loading state removed but the clicks still disabled and the
			// page empty.
			if (wikitem != null) {
				setClickEnabled(true);
				setWikiData();
					try {
						initADView2();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			break;
		case 1010:
			removeLoading();
			item = ParserJson.getInstance().getDetial(result.toString());
			if (item != null) {
				setClickEnabled(true);
				setData();
					try {
						initADView2();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			break;
		default:
			break;
		}
	}

	@Override
	public void onException(int id, Throwable error) {
		switch (id) {
		case 1012:
			Utils.toast("获取失败");
			// Passes this activity as the RefreshLoadingListener; its refreshLoading repeats the
			// same request.
			nullLoading(this);
			break;
		case 1010:
			Utils.toast("获取失败");
			nullLoading(this);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}
	// 按下时的坐标，用于定位弹窗
	private float xDown, yDown;
	/**
	 * Builds the term popup for the tapped term. The summary and target id come from the entry's
	 * wiki_cards or the post's post_words_card, matched by exact term name.
	 */
	private void getPopupWindow(final String words_names,View view) {
		View popView = getLayoutInflater().inflate(
				R.layout.pop_content_of_the_entry, null);
		final PopupWindow mPop = new PopupWindow(popView, 400,
				LayoutParams.WRAP_CONTENT, true);
		mPop.setAnimationStyle(R.style.lifepayment_popanim);
		mPop.setBackgroundDrawable(new BitmapDrawable());
		TextView tv_title = (TextView) popView.findViewById(R.id.tv_title);
		tv_title.setText(words_names);
		TextView tv_context = (TextView) popView.findViewById(R.id.tv_context);
		// If no card matches, the popup keeps the layout's default text and its link targets the
		// current page's id.
		String cardId = detialID;
		if (isWiki) {
			List<WordsCardItem> wiki_cards = wikitem.getWiki_cards();
			if (wiki_cards != null ) {
				for (WordsCardItem wm : wiki_cards) {
					if (words_names.equals(wm.getWords_name())) {
						cardId = wm.getId();
						tv_context.setText(wm.getSummary());
						break;
					}
				}
			}
		}else {
			List<WordsCardItem> cards = item.getPost_words_card();
			if (cards != null ) {
				for (WordsCardItem wm : cards) {
					if (words_names.equals(wm.getWords_name())) {
						cardId = wm.getId();
						tv_context.setText(wm.getSummary());
						break;
					}
				}
			}
		}
		final String targetId = cardId;
		// Opens a new DetialActivity with the "wiki" extra, so that instance takes the entry path
		// of getdata and looks the term up by name.
		popView.findViewById(R.id.look_context).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                        mPop.dismiss();
                        Intent intent = new Intent(DetialActivity.this, DetialActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    					intent.putExtra("id", targetId);
    					intent.putExtra("wiki", words_names);
                        startActivity(intent);
			}
		});
		// Offsets the popup up and to the left of the touch point, by 40 and 20 pixels, so it
		// appears next to the finger and not under it.
		mPop.showAtLocation(view, Gravity.NO_GRAVITY, (int) xDown - 40, (int) yDown - 20);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = event.getRawX();
			yDown = event.getRawY();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void loading(String strURL, WebView view) {
		getPopupWindow(strURL, view);
	}

	@Override
	public void onBackPressed() {
		// For a push launch, MainActivity is started before this activity finishes, so the user
		// lands in the app and not back at the launcher.
		if (isFinish) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			intent.addFlags(335675392);
			startActivity(intent);
			finish();
		}else {
			finish();
		}
		super.onBackPressed();
	}

	@Override
	public void refreshLoading() {
		if (isWiki) {
			HttpParameters params = new HttpParameters();
			params.add("action", "wiki");
			params.add("words", words);
			params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1012, "http://api.service.example/v1.4/?", params, this);
		}else {
			HttpParameters params = new HttpParameters();
			params.add("action", "post");
			params.add("post_id", detialID);
			params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1010, "http://api.service.example/v1.4/?", params, this);
		}
	}
}
