/*
 * Opens a full-screen scratch-pad dialog: a drawing view inside a scrolling container, with undo,
 * redo, clear and back controls. create shows the dialog, then sets its content and size, scrolls
 * the container once after its first layout, and routes touches on the drawing view. The mode
 * field, shared across touch events, tracks whether a second finger has switched the gesture from
 * drawing to scrolling.
 */
package com.lantania.mba.view.tuya;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantania.mba.base.MBAApplication;
import com.lantania.mbabao.R;

/**
 * 草稿箱弹出框
 */
public class DraftDialog {

	private Dialog dlg;
	private MyView myView;
	private int mode = 0;// 当前状态
	private static final int NONE = 0; // 正常
	private static final int DRAG = 1;// 拖动屏幕

	@SuppressWarnings("deprecation")
	public void create(Context context) {
		dlg = new Dialog(context, R.style.dialog);
		dlg.show();
		Window window = dlg.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		final View view = LayoutInflater.from(context).inflate(R.layout.draft_layout, null);
		window.setContentView(view);
		window.setLayout(MBAApplication.getScreenWidth(),MBAApplication.getScreenHeight());
		final CustomScrollView scrollView = (CustomScrollView) view.findViewById(R.id.Scrollview);
		/* 获取要控制的 RootView */
		ViewTreeObserver vto2 = scrollView.getViewTreeObserver();
		// Runs only once: the listener removes itself on the first layout pass, so later relayouts
		// do not reset the scroll. The API-level branch picks whichever removal method is
		// available.
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			@SuppressLint("NewApi")
			public void onGlobalLayout() {
				/* 监听 RootView 发生变化时要执行的事件 */
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				scrollView.scrollTo(MBAApplication.getScreenWidth(), MBAApplication.getScreenHeight());
			}
		});
		myView = (MyView) view.findViewById(R.id.myView);
		myView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// A first finger claims the gesture so the scroll view cannot intercept the
					// stroke.
					scrollView.requestDisallowInterceptTouchEvent(true);
					myView.setDown(x, y);
					mode = NONE;
					break;
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP:
					// Any finger lifting ends the stroke and clears drag mode.
					myView.setUP(x, y);
					mode = NONE;
					break;
				// A second finger hands the gesture back to the scroll view and stops move events
				// from drawing until a finger lifts.
				case MotionEvent.ACTION_POINTER_DOWN:
					scrollView.requestDisallowInterceptTouchEvent(false);
					mode = DRAG;
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode != DRAG) {
						myView.setMove(x, y);
					}
					break;
				}
				// Every event is consumed, so the drawing view receives the full gesture.
				return true;
			}
		});
		TextView back = (TextView) view.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		ImageView btn_undo = (ImageView)view.findViewById(R.id.back_image);
		ImageView btn_redo = (ImageView)view.findViewById(R.id.upo_image);
		ImageView btn_clear = (ImageView)view.findViewById(R.id.delete_image);
		btn_redo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myView.redo();
			}
		});
		btn_undo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myView.undo();
			}
		});
		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myView.clear();
			}
		});
	}

}
