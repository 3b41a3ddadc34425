/*
 * Shows a reading passage above a Panel that holds a QuestionItemView. The Panel's height is the
 * screen height minus a scaled 300. After the first layout, the outer ScrollView jumps back to the
 * offset shared through QuestionsActivity.onScroll. After each finger lift it polls the scroll
 * position until it stops changing, then reports the final offset to the PanelQuestionListener.
 * Option taps and question binding are passed on to the inner QuestionItemView.
 */
package com.lantania.mba.v2.view.question;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantania.mba.v2.activity.question.QuestionsActivity;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.bean.QuestionItem;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mbabao.R;

public class PanelQuestionItemView extends LinearLayout {

	TextView content;
	
	private Panel panel;
	private QuestionItemView view;
	private ScrollView scrollView;
	private PanelQuestionListener listener;
	private Context context;
	
	public PanelQuestionItemView(Context context) {
		super(context);
		
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.question_read_item, this);
		initView();
	}

	private void initView() {
		content = (TextView) findViewById(R.id.content);
		SkinBuilder.setContent_answers(content);
		SkinBuilder.setTitleSize(content);
		
		
		LinearLayout contentView = (LinearLayout) findViewById(R.id.question_content);
		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		SkinBuilder.setBackGround(contentView);
		SkinBuilder.setContentBackGround(container);
		// The panel height is the screen height minus 300 scaled by the height factor; for
		// example, a 1920 px screen with factor 1.0 gives 1920 - 300 = 1620 px.
		panel = new Panel(getContext(), contentView, LayoutParams.MATCH_PARENT, MBAApplication.getScreenHeight() - (int) (MBAApplication.getfactorHeight() * 300));
		container.addView(panel);
		
		view = new QuestionItemView(getContext());
		
		panel.fillPanelContainer(view);
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		ViewTreeObserver vto = scrollView.getViewTreeObserver();
		// This is a one-shot listener: it removes itself on the first layout pass, so the saved
		// offset is restored once and later layouts never force the scroll back.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// Before Jelly Bean only the older removeGlobalOnLayoutListener name exists, so
				// the removal call is chosen by API level.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				// An offset of 0 is skipped because the scroll view already starts at the top.
				if (QuestionsActivity.onScroll != 0) {
					scrollView.scrollTo(0, QuestionsActivity.onScroll);
				}
			}
		});
		
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			private int lastY = 0;
			// This message code tags the polling messages so handleMessage ignores any other
			// message this handler might receive.
			private int touchEventId = -9983761;
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						// Polling compares two samples taken 5 ms apart, so a fling that keeps
						// moving after the finger lifts is followed until two samples match; only
						// then is the offset reported.
						if (lastY == scroller.getScrollY()) {
							handleStop(scroller);
						} else {
							handler.sendMessageDelayed(handler.obtainMessage(
									touchEventId, scroller), 5);
							lastY = scroller.getScrollY();
						}
					}
				}
			};

			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);
					break;
				default:
					break;
				}
				// Returning false leaves the touch to the ScrollView, so normal scrolling still
				// works.
				return false;
			}

			private void handleStop(Object scrollView) {
				ScrollView scroller = (ScrollView) scrollView;
				int currentY = scroller.getScrollY();
				if (listener != null) {
				    listener.onScrollView(currentY);
				}
			}
		});
	}
	
	public void setContentView(QuestionItem questionItem, int position, int num, boolean isResolve, QuestionsAnswer answer) {
		// The num argument is not passed on; the inner view always receives 0.
		view.setContentView(questionItem, position, 0, isResolve, answer);
		
		// The passage HTML from getP_content is rendered with the image getter and tag handler,
		// and LinkMovementMethod makes any links in it tappable.
		Spanned spanned = Html.fromHtml(questionItem.getP_content(), new MyImageGetter(context,
				content), new MyTagHandler(context));
		content.setText(spanned);
		content.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void setListener(QuestionItemView.QuestionItemViewListener listener) {
		view.setListener(listener);
	}
	
	/**
	 * The same listener receives scroll reports from this view and is also handed to the panel.
	 */
	public void setPanelQuestionListener(PanelQuestionListener listener) {
		this.listener = listener;
		
		panel.setPanelQuestionListener(listener);
	}
	
	public interface PanelQuestionListener {
		void panelHeight(int height);
		void onScrollView(int current);
	}

}
