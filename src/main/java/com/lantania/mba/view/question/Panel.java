/*
 * A vertical panel placed below otherView whose height the user changes by dragging a handle
 * button. The constructor gives otherView weight 1 so it fills the remaining space. It takes the
 * panel height from QuestionsActivity.panelHeight, or 280 when that is zero, and pulls the panel
 * up by HANDLE_WIDTH with a negative top margin. It then stacks a 35dp transparent header, a 1px
 * line and the centered handle over a content container pushed down by 35dp. Touches on the handle
 * feed a GestureDetector whose onScroll resizes the panel, and on finger up the last height is
 * reported to the PanelQuestionListener. fillPanelContainer adds the content, which must contain a
 * ScrollView with id scrollView.
 */
package com.lantania.mba.view.question;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantania.mba.activity.question.QuestionsActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

/**
 * Panel whose height is changed by dragging its handle button.
 */
public class Panel extends LinearLayout implements GestureDetector.OnGestureListener {
    private Button btnHandler;
    /**
     * Handle size in pixels; it is static and recomputed in each constructor, and it serves both
     * as the upward overlap and as the shrink limit.
     */
    private static int HANDLE_WIDTH = Utils.dip2px(MBAApplication.getInstance(), 60);
    /**
     * Absolute value of the h argument, and growth is allowed only while the height is below
     * mBottomMargin - HANDLE_WIDTH.
     */
    private int mBottomMargin = 0;
    /**
     * Running total of distanceY since the last onDown.
     */
    private float mScrollY;
    private GestureDetector mGestureDetector;
    private LinearLayout panelContainer;
    private PanelQuestionItemView.PanelQuestionListener listener;
    ScrollView scrollView;

    /**
     * otherView must already carry LinearLayout.LayoutParams, because they are cast and given
     * weight 1.
     */
    public Panel(Context context, View otherView, int w, int h) {
        super(context);
        HANDLE_WIDTH = Utils.dip2px(MBAApplication.getInstance(), 60);
        mGestureDetector = new GestureDetector(context, this);
        mGestureDetector.setIsLongpressEnabled(false);

        // 让otherView占满剩余空间。
        LayoutParams otherLP = (LayoutParams) otherView.getLayoutParams();
        otherLP.weight = 1;
        otherView.setLayoutParams(otherLP);

        LayoutParams lp = new LayoutParams(w, h);
        lp.topMargin = -HANDLE_WIDTH;
        // Read from h before the height is replaced, so h only sets the drag limit: with h 1000
        // and HANDLE_WIDTH 180, growth stops once the height reaches 820.
        mBottomMargin = Math.abs(lp.height);

        if (QuestionsActivity.panelHeight == 0) {
            // Fallback height in raw pixels, used while no height is stored in
            // QuestionsActivity.panelHeight.
            lp.height = 280;
        } else {
            lp.height = QuestionsActivity.panelHeight;
        }

        this.setLayoutParams(lp);
        this.setBackgroundResource(this.getResources().getColor(R.color.transparent));
        this.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        LayoutParams relativeParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(relativeParams);

        TextView textView = new TextView(context);
        textView.setBackgroundColor(Color.parseColor("#00000000"));
        // Fixed id so the line view can be placed BELOW the header.
        textView.setId(123456);
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 35));
        textView.setLayoutParams(textViewParams);
        relativeLayout.addView(textView);

        View lineview = new View(context);
        RelativeLayout.LayoutParams v = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        lineview.setBackgroundColor(Color.parseColor("#38000000"));
        v.addRule(RelativeLayout.BELOW, textView.getId());
        lineview.setLayoutParams(v);

        relativeLayout.addView(lineview);

        btnHandler = new Button(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dip2px(context, 60),
                Utils.dip2px(context, 60));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnHandler.setLayoutParams(params);
        btnHandler.setOnTouchListener(handlerTouchEvent);
        relativeLayout.addView(btnHandler);

        if (SkinBuilder.isNight()) {
            btnHandler.setBackgroundResource(R.drawable.updown);
        } else {
            btnHandler.setBackgroundResource(R.drawable.updown);
        }

        RelativeLayout relativeLayout2 = new RelativeLayout(context);
        LayoutParams relativeParams2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        relativeLayout2.setLayoutParams(relativeParams2);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Pushes the content below the 35dp header.
        params2.topMargin = Utils.dip2px(context, 35);

        panelContainer = new LinearLayout(context);
        panelContainer.setLayoutParams(params2);
        relativeLayout2.addView(panelContainer);
        // The header is added after the container, so the handle and line draw on top of it.
        relativeLayout2.addView(relativeLayout);
        this.addView(relativeLayout2);
    }

    /**
     * v must contain a ScrollView with id scrollView, or the cast or the calls that follow fail.
     */
    public void fillPanelContainer(View v) {
        panelContainer.addView(v);
        scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Focus is taken on each touch, and returning false lets the ScrollView still
                // handle the scroll.
                view.requestFocusFromTouch();
                return false;
            }
        });
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Resets the total at the start of each gesture, so the next drag starts from zero.
        mScrollY = 0;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Last height set by onScroll. It persists across gestures, so a tap without a drag reports
     * the previous value, or 0 before any drag.
     */
    int height = 0;

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // distanceY is positive when the finger moves up. The whole total is added on every call,
        // so steps of -10 and -10 change the height by -10, then -20.
        mScrollY += distanceY;

        LayoutParams lp = (LayoutParams) getLayoutParams();

        // scroll UP
        if (mScrollY < 0) {
            // A negative total shrinks the panel only while it is taller than HANDLE_WIDTH, and a
            // single step can still take it below that.
            if (lp.height > HANDLE_WIDTH) {
                height = lp.height + (int) mScrollY;
                lp.height = height;
                setLayoutParams(lp);
            }
        }
        // scroll Down
        else {

            // A zero or positive total grows the panel only while it is below the limit, and one
            // step may overshoot it.
            if (lp.height < (mBottomMargin - HANDLE_WIDTH)) {
                height = lp.height + (int) mScrollY;
                lp.height = height;
                setLayoutParams(lp);
            }
        }
        // Returns false in both directions.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    private OnTouchListener handlerTouchEvent = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            // On finger up, the last height reached is passed to the listener when one is set.
            if (e.getAction() == MotionEvent.ACTION_UP) {
                if (listener != null) {
                    listener.panelHeight(Panel.this.height);
                }
            }

            // Every event, including the up event, is still passed to the detector.
            return mGestureDetector.onTouchEvent(e);
        }
    };

    /**
     * Can be set at any time, and null turns off height reporting.
     */
    public void setPanelQuestionListener(PanelQuestionItemView.PanelQuestionListener listener) {
        this.listener = listener;
    }
}
