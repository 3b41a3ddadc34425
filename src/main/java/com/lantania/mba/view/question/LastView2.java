/*
 * Fixed variant of the closing page for the study question screen: it always shows the heading and
 * sets both button labels, whatever constructor is used. text1 moves the hosting
 * StudyQuestionsActivity back to its first page. text2 closes AchievementActivity when its static
 * instance is set, then finishes the host activity.
 */
package com.lantania.mba.view.question;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.activity.question.AchievementActivity;
import com.lantania.mba.activity.study.StudyQuestionsActivity;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;

public class LastView2 extends LinearLayout {

    /**
     * Cast on click to StudyQuestionsActivity and to Activity, so it must be the hosting screen.
     */
    private Context context;

    public LastView2(Context context) {
        super(context);

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.last_view, this);
        initView();
    }

    public LastView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.last_view, this);
        initView();
    }

    /**
     * The int argument is neither stored nor read, so this behaves exactly like the one-argument
     * constructor.
     */
    public LastView2(Context context, int text) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.last_view, this);
        initView();
    }

    private void initView() {
        this.findViewById(R.id.text).setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.text)).setText("本组错题已全部浏览");
        ((TextView) this.findViewById(R.id.text1)).setText("重新浏览");
        ((TextView) this.findViewById(R.id.text2)).setText("返回知识点学习");

        SkinBuilder.setTitle((TextView) this.findViewById(R.id.text));
        // Moves to the first page without relaunching anything.
        this.findViewById(R.id.text1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudyQuestionsActivity) context).selectPager(0);
            }
        });

        this.findViewById(R.id.text2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check covers the case where AchievementActivity is not open.
                if (AchievementActivity.instance != null) {
                    AchievementActivity.instance.finish();
                }
                ((Activity) context).finish();
            }
        });
    }
}
