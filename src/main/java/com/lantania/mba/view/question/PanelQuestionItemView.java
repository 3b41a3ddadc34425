/*
 * Shows a reading passage above a sliding panel that holds one QuestionItemView, and reports where
 * the passage was scrolled to. The constructor inflates the layout and wires everything together.
 * setContentView then renders the passage HTML and hands the question and its answer state to the
 * inner view. The scroll offset is restored once from QuestionsActivity.onScroll on the first
 * layout pass. After each finger lift, the final offset is sent to the PanelQuestionListener,
 * which is also passed to the panel.
 */
package com.lantania.mba.view.question;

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

import com.lantania.mba.activity.question.QuestionsActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.QuestionItem;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;

public class PanelQuestionItemView extends LinearLayout{

	private QuestionItemView view;
	
	private Context context;
	
	private ScrollView scrollView;
	
	private PanelQuestionListener listener;
	
	private Panel panel;
	
	TextView content;
	
	public PanelQuestionItemView(Context context) {
		super(context);
		this.context=context;
		LayoutInflater.from(context).inflate(
				R.layout.question_read_item, this);
		initView();
	}
	
	private void initView() {
		content = (TextView) findViewById(R.id.content);
		SkinBuilder.setContent_answers(content);
		SkinBuilder.setTitleSize(content);
		LinearLayout q=(LinearLayout)findViewById(R.id.question_content);
		LinearLayout c = (LinearLayout) findViewById(R.id.container);
		SkinBuilder.setBackGround(q);
		SkinBuilder.setContentBackGround(c);
		// The panel fills the width, and its height is the screen height minus 300 scaled by the
		// application height factor; with a factor of 2 on a 1920 pixel screen that is 1320.
		panel=new Panel(
				getContext(),
				q,
				LayoutParams.MATCH_PARENT,
				MBAApplication.getScreenHeight()-(int) (MBAApplication.getfactorHeight() * 300));
		c.addView(panel);
		view=new QuestionItemView(getContext());
		panel.fillPanelContainer(view);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		ViewTreeObserver vto2 = scrollView.getViewTreeObserver();  
		// Runs once: the listener removes itself on the first layout pass, using the older method
		// name before Jelly Bean. Waiting for layout lets the content be measured before scrollTo
		// is applied.
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
				@SuppressLint("NewApi")
				@SuppressWarnings("deprecation")
				@Override  
				public void onGlobalLayout() {  
					if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
						scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}else{
						scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
					// A stored offset of 0 is skipped because the view already starts at the top.
					if (QuestionsActivity.onScroll != 0) {
						scrollView.scrollTo(0, QuestionsActivity.onScroll);
					}
				}  
		});  
		scrollView.setOnTouchListener(new OnTouchListener() {
			private int lastY = 0;
			// Message tag that the handler checks, so it reacts only to its own polling messages.
			private int touchEventId = -9983761;
			// Polls the scroll position until it stops changing after the finger is lifted
			Handler handler = new Handler() {
			    @Override
			    public void handleMessage(Message msg) {
			        super.handleMessage(msg);    
			        View scroller = (View) msg.obj;    
			        if (msg.what == touchEventId) {
			            // Each tick compares with the position seen 5 ms earlier. For example, a
			            // view lifted at 400 with lastY 0 reposts and records 400; the next tick
			            // still reads 400 and reports it.
			            if (lastY == scroller.getScrollY()) {
			                handleStop(scroller);
			            } else {
			                handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
			                lastY = scroller.getScrollY();    
			            }
			        }
			    }
			};
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {    
                case MotionEvent.ACTION_DOWN:    
                    break;    
                    //移动    
                case MotionEvent.ACTION_MOVE:    
                    break;                    
                    //离开    
                case MotionEvent.ACTION_UP:    
                    // Polling starts only on lift, since a fling can keep scrolling after the
                    // finger leaves.
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                    break;    
                default:    
                    break;    
                }
				// Returning false leaves the touch to the ScrollView, so normal scrolling still
				// happens.
				return false;
			}
			private void handleStop(Object view) {
				ScrollView scroller=(ScrollView)view;
				int scrollY = scroller.getScrollY();
				// Without a registered listener the stop position is dropped.
				if(listener!=null){
					listener.onScrollView(scrollY);
				}
			}
		});
	}
	
	public void setContentView(QuestionItem questionItem, int position,
			int num, boolean isResolve, QuestionsAnswer answer) {
		view.setContentView(questionItem, position, 0, isResolve, answer);
		// The passage comes from p_content rendered as HTML, with images handled by MyImageGetter
		// given this TextView. LinkMovementMethod makes links in the passage clickable.
		Spanned spanned = Html.fromHtml(questionItem.getP_content(), new MyImageGetter(context,content), new MyTagHandler(context));
		content.setText(spanned);
		content.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Forwards to the inner question view, which reports option taps.
	 */
	public void setListener(QuestionItemView.QuestionItemViewListener listener) {
		view.setListener(listener);
	}

	public interface PanelQuestionListener{
		public void onScrollView(int position);
		public void panelHeight(int height);
	}
	
	/**
	 * The same listener receives scroll-stop offsets here and is also given to the panel.
	 */
	public void setPanelQuestionListener(PanelQuestionListener listener) {
		this.listener=listener;
		panel.setPanelQuestionListener(listener);
	}
}
