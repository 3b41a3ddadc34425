/*
 * Shows one article or one wiki term. onCreate picks the mode from the intent extras and sends a
 * GET request, and onSuccess parses the reply into the title, date, favourite icon and
 * DetialWebView content. The favourite icon flips local state at once, plays an animation and
 * sends a matching request. The share icon opens MSDialog, whose callbacks resize the title or
 * switch night mode. Touches on the web view record where the finger went down, and that point
 * places the popup opened when the web view reports a link; the popup can launch another instance
 * of this activity in wiki mode.
 */
package com.lantania.mba.v2.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.base.Login_Page;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.bean.DetialInfo;
import com.lantania.mba.v2.bean.DetialItem;
import com.lantania.mba.v2.bean.WikiAttsItem;
import com.lantania.mba.v2.bean.WikiDetialItem;
import com.lantania.mba.v2.bean.WikiInfo;
import com.lantania.mba.v2.bean.WordsCardItem;
import com.lantania.mba.v2.dialog.MSDialog;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.utils.Utils;
import com.lantania.mba.v2.view.DetialWebView;
import com.lantania.mbabao.R;

import java.util.List;

/**
 * 类描述：详情页
 */
public class DetialActivity extends BaseActivity implements MBACallback, View.OnTouchListener,
        DetialWebView.UrlLoadingListener {
    private TextView timeText;
    private DetialWebView webview;
    private TextView detialTitle;
    /**
     * Parsed post reply. It stays null until request 1010 succeeds, and headerRightImageClick
     * returns early while it (or wikitem in wiki mode) is null.
     */
    private DetialItem item;
    private WikiDetialItem wikitem;
    /**
     * Set only in onCreate when a wiki extra is present. It chooses the bean, the request and the
     * favourite object_type used everywhere after.
     */
    private boolean isWiki = false;
    /**
     * Starts as the intent's id extra and is replaced by the server's id in setData or
     * setWikiData. It is the object_id for favourite requests and the fallback card id in the
     * popup.
     */
    private String detialID;
    /**
     * Seeded from has_fav in the reply and flipped locally on each click, before the server
     * answers.
     */
    private boolean isCollect = false;
    ImageView questions_collect;
    AnimationDrawable animation;
    private ScrollView scrollView;
    /**
     * True when launched with an isPush extra, so back navigation reopens MainActivity instead of
     * simply closing.
     */
    boolean isFinish = false;

    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setTitle(detialTitle);
        SkinBuilder.setBackGround(webview);
        timeText.setTextColor(Color.parseColor("#999999"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detial_layout);
        setRightImage(R.drawable.share);
        Intent intent = getIntent();
        if (getIntent().hasExtra("isPush")) {
            isFinish = true;
        }
        // Shows the loading state, which only onSuccess removes through removeLoading; on failure
        // the activity finishes instead.
        loading();
        detialID = intent.getStringExtra("id");
        questions_collect = (ImageView) findViewById(R.id.header_right2_image);
        questions_collect.setImageResource(R.drawable.shoucang);
        questions_collect.setVisibility(View.VISIBLE);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        timeText = (TextView) findViewById(R.id.time_text);
        // A type extra hides the date row up front; wiki mode hides it again in setWikiData.
        if (intent.hasExtra("type")) {
            timeText.setVisibility(View.INVISIBLE);
        }
        // Wiki mode queries by the term text from the wiki extra, not by id, and its reply arrives
        // under id 1012. The post branch uses 1010 keyed by post_id. An empty uid is sent when no
        // user_id is stored.
        if (intent.hasExtra("wiki")) {
            isWiki = true;
            HttpParameters parameters = new HttpParameters();
            parameters.add("action", "wiki");
            parameters.add("words", intent.getStringExtra("wiki"));
            parameters.add("uid", PreferenceUtil.getInstance().getString("user_id",""));
            MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1012, "http://app.example/mba/api/v1/?", parameters, DetialActivity.this);
        } else {
            HttpParameters parameters = new HttpParameters();
            parameters.add("action", "post");
            parameters.add("post_id", detialID);
            parameters.add("uid", PreferenceUtil.getInstance().getString("user_id",""));
            MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1010, "http://app.example/mba/api/v1/?", parameters, DetialActivity.this);
        }
        // Must run before the size block below, because detialTitle and webview stay null until
        // initView binds them.
        initView();
        // Stored sizes 1 to 4 map to title sizes 18, 22, 24 and 28, and the default 2 gives 22.
        // Any other value keeps the layout's size, while the web view still refreshes.
        int size = PreferenceUtil.getInstance().getInt("detialSize",2);
        if (size == 1) {
            detialTitle.setTextSize(18);
        } else if (size == 2) {
            detialTitle.setTextSize(22);
        } else if (size == 3) {
            detialTitle.setTextSize(24);
        } else if (size == 4) {
            detialTitle.setTextSize(28);
        }
        webview.refreshSize();
    }

    private void initView() {
        detialTitle = (TextView) findViewById(R.id.detial_title);
        webview = (DetialWebView) findViewById(R.id.webview);
        // onTouch only records coordinates and returns false, so the web view still handles the
        // touch itself.
        webview.setOnTouchListener(this);
        webview.setUrlLoadingListener(this);
    }

    @Override
    public void headerRightImageClick(View v) {
        // Nothing can be shared until the reply for the current mode has been parsed.
        if (isWiki ? wikitem == null : item == null) {
            return;
        }
        if (isWiki) {
            WikiInfo theItem = wikitem.getTheWiki();
            MSDialog dialog = new MSDialog(DetialActivity.this, false);
            dialog.setShare(theItem.getWords_name(), theItem.getSummary(), theItem.getSmallthumbnail(),
                    theItem.getWiki_permalink());
            // The shared changed listener lets the dialog's font-size and night-mode choices
            // update this screen live.
            dialog.setOnShareDataChangedListener(changed);
            dialog.show();
        } else {
            DetialInfo theItem = item.getThePost();
            MSDialog dialog = new MSDialog(DetialActivity.this, false);
            dialog.setShare(theItem.getPost_title(), theItem.getPost_excerpt(), theItem.getPost_smallthumbnail(),
                    theItem.getPost_permalink());
            dialog.setOnShareDataChangedListener(changed);
            dialog.show();
        }
    }

    @Override
    public void headerRightImageClick2(View v) {
    	// A user who is not logged in is sent to Login_Page. Otherwise the icon plays the
    	// animation opposite to the current state.
    	if(PreferenceUtil.getInstance().isLogin()){
    		if (isCollect) {
                questions_collect.setImageResource(R.anim.quxiao_shoucang_animation);
            } else {
                questions_collect.setImageResource(R.anim.shoucang_animation);
            }
            // getDrawable is cast to AnimationDrawable, so both anim resources set just above must
            // be frame animations.
            animation = (AnimationDrawable) questions_collect.getDrawable();
            animation.start();
            // State flips before the request is sent. Cancelling sends fav_cancel with id 1017 and
            // adding sends fav with id 1014, both with detialID and words or post as object_type.
            if (isCollect) {
                isCollect = false;

                HttpParameters parameters = new HttpParameters();
                parameters.add("action", "fav_cancel");
                parameters.add("object_id", detialID);
                if (isWiki) {
                    parameters.add("object_type", "words");
                } else {
                    parameters.add("object_type", "post");
                }
                parameters.add("uid", PreferenceUtil.getInstance().getString("user_id",""));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1017, "http://app.example/mba/api/v1/?", parameters, DetialActivity.this);

            } else {
                isCollect = true;
    
                HttpParameters parameters = new HttpParameters();
                parameters.add("action", "fav");
                parameters.add("object_id", detialID);
                if (isWiki) {
                    parameters.add("object_type", "words");
                } else {
                    parameters.add("object_type", "post");
                }
                parameters.add("uid", PreferenceUtil.getInstance().getString("user_id",""));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1014, "http://app.example/mba/api/v1/?", parameters, DetialActivity.this);
            }
            // After 440 ms the animation stops, and the static icon and toast follow the
            // already-flipped isCollect whatever the server replies.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (null != animation) {
                        animation.stop();
                        animation = null;
                    }
                    if (isCollect) {
                        questions_collect.setImageResource(R.drawable.shoucang_selected);
                        Utils.toast("收藏成功");
                    } else {
                    	Utils.toast("取消收藏");
                        questions_collect.setImageResource(R.drawable.shoucang);
                    }
                }
            }, 440);
    	}else {
			startActivity(new Intent(DetialActivity.this,Login_Page.class));
		}
    }

 	/**
 	 * Applies the same 1 to 4 size mapping as onCreate when the share dialog reports a new size.
 	 */
 	MSDialog.OnShareDataChanged changed = new MSDialog.OnShareDataChanged() {

		@Override
		public void onTextChanged(int size) {
			if (size == 1) {
				detialTitle.setTextSize(18);
			} else if (size == 2) {
				detialTitle.setTextSize(22);
			} else if (size == 3) {
				detialTitle.setTextSize(24);
			} else if (size == 4) {
				detialTitle.setTextSize(28);
			}
			webview.refreshSize();
		}

		// Re-applies the skin colours and asks the web view to redraw its text for the new mode.
		@Override
		public void onNightModeChanged(boolean mode) {
			setNight();
			webview.refreshText();
		}

		@Override
		public void onBaocuo() {
		}
		
	};
    
    /**
     * Runs only after a non-null post parse. It overwrites detialID with the server id, and
     * has_fav of exactly "0" means not saved while any other value means saved.
     */
    private void setData() {
        DetialInfo theItem = item.getThePost();
        detialTitle.setText(theItem.getPost_title());
        detialID = theItem.getID();
        if (timeText != null) {
            timeText.setText(theItem.getPost_date());
        }
        if (theItem.getHas_fav().equals("0")) {
            isCollect = false;
            questions_collect.setImageResource(R.drawable.shoucang);
        } else {
            isCollect = true;
            questions_collect.setImageResource(R.drawable.shoucang_selected);
        }
        webview.setText(theItem.getPost_content());
    }

    /**
     * Builds one HTML string from the wiki attributes. Each attribute gets a div with id t1, t2,
     * and so on, holding its bold title and followed by its raw content; two attributes give t1
     * and t2.
     */
    private void setWikiData() {
        WikiInfo theItem = wikitem.getTheWiki();
        detialID = theItem.getId();
        detialTitle.setText(theItem.getWords_name());
        if (timeText != null) {
            timeText.setVisibility(View.INVISIBLE);
        }
        if (theItem.getHas_fav().equals("0")) {
            isCollect = false;
            questions_collect.setImageResource(R.drawable.shoucang);
        } else {
            isCollect = true;
            questions_collect.setImageResource(R.drawable.shoucang_selected);
        }
        StringBuilder conStringBuilder = new StringBuilder();
        for (int i = 0; i < wikitem.getWiki_atts().size(); i++) {
            WikiAttsItem wikiAtt = wikitem.getWiki_atts().get(i);
            String title = wikiAtt.getWords_title();
            String content = wikiAtt.getWords_content();
            StringBuilder sTitle = new StringBuilder();
            sTitle.append("<div id='t" + (i + 1) + "'>").append("<p> <b>").append(title).append("</b></p>")
                    .append(" <p></p> </div>");
            sTitle.append(content);
            conStringBuilder.append(sTitle);
        }
        webview.setText(conStringBuilder.toString());
        // Scrolls back to the top because this content replaces whatever the view showed before.
        scrollView.scrollTo(0, 0);
    }

    /**
     * Only ids 1010 and 1012 are matched here. A null parse still removes the loading state but
     * leaves the fields empty.
     */
    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            case 1010:
                removeLoading();
                item = ParserJson.getInstance().getDetial(result.toString());
                if (item != null) {
                    setData();
                }
                break;
            case 1012:
                removeLoading();
                wikitem = ParserJson.getInstance().getDetialWiki(result.toString());
                if (wikitem != null) {
                    setWikiData();
                }
                break;
        }
    }

    /**
     * A failed post or wiki fetch shows a toast and closes the screen; other ids are ignored.
     */
    @Override
    public void onException(int id, Throwable error) {
    	switch (id) {
			case 1010:
				Utils.toast("获取失败");
				finish();
				break;
			case 1012:
				Utils.toast("获取失败");
				finish();
				break;
		}
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    /**
     * Raw screen coordinates of the last touch-down on the web view, written by onTouch and read
     * by getPopupWindow.
     */
    private float xDown;
    private float yDown;

    /**
     * Opens a 400-pixel-wide focusable popup for a tapped term. The summary comes from the first
     * card whose words_name equals the term, taken from wikitem's cards in wiki mode or the post's
     * cards otherwise. cardID is a one-element array so the click listener can read the matched
     * id; with no match it stays detialID and the summary text stays as inflated.
     */
    private void getPopupWindow(final String words_names,View v) {
        View contentView = getLayoutInflater().inflate(R.layout.pop_content_of_the_entry, null);
        final PopupWindow mPop = new PopupWindow(contentView,400, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPop.setAnimationStyle(R.style.lifepayment_popanim);//设置PopupWindow的动画样式
        mPop.setBackgroundDrawable(new BitmapDrawable());
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        tv_title.setText(words_names);
        TextView tv_context = (TextView) contentView.findViewById(R.id.tv_context);
        final String[] cardID = {detialID};
        if (isWiki) {
            List<WordsCardItem> list = wikitem.getWiki_cards();
            if (list!=null) {
                for (WordsCardItem wm : list) {
                    if (words_names.equals(wm.getWords_name())){
                        cardID[0] = wm.getId();
                        tv_context.setText(wm.getSummary());
                        break;
                    }
                }
            }
        } else {
            List<WordsCardItem> list = item.getPost_words_card();
            if (list!=null) {
                for (WordsCardItem wm : list) {
                    if (words_names.equals(wm.getWords_name())){
                        cardID[0] = wm.getId();
                        tv_context.setText(wm.getSummary());
                        break;
                    }
                }
            }
        }
        // Closes the popup and opens a new DetialActivity in wiki mode for the term, passing the
        // matched card id as id.
        contentView.findViewById(R.id.look_context).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPop.dismiss();
				Intent intent = new Intent(DetialActivity.this,DetialActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("id", cardID[0]);
				intent.putExtra("wiki", words_names);
				startActivity(intent);
			}
		});
        // Placed at the last touch-down point, shifted 40 left and 20 up; a touch at (300, 500)
        // puts it at (260, 480).
        mPop.showAtLocation(v, Gravity.NO_GRAVITY,(int) xDown - 40,(int) yDown - 20);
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
        }
        return false;
    }

    /**
     * DetialWebView passes the loaded url string, which is used as the term name for the popup.
     */
    @Override
    public void loading(String strURL, WebView v) {
        getPopupWindow(strURL,v);
    }

	@Override
	public void onBackPressed() {
		// When opened from a push, MainActivity is brought to the front with the activities above
		// it cleared before this one closes.
		if (isFinish) {
			Intent intent = new Intent();
			intent.setClass(DetialActivity.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}else {
			finish();
		}
		super.onBackPressed();
	}
}
