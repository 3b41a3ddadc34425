/*
 * Inflates the last_view layout into itself, then initView sets the labels and wires the two
 * buttons text1 and text2 according to mode. Modes 0, 1 and 2 reuse the hosting QuestionsActivity:
 * text1 moves it back to its first page, and text2 finishes it along with another screen reached
 * through a static instance field. Any other mode, including the default -1 left by the first two
 * constructors, starts a fresh QuestionsActivity with the type, cid and yid extras from text1.
 * From text2 it goes to MainActivity and closes the known question screens. The context must be
 * the hosting Activity, because both click handlers cast it.
 */
package com.lantania.mba.view.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.individual.ErrorQuestionsYearActivity;
import com.lantania.mba.activity.question.AchievementActivity;
import com.lantania.mba.activity.question.ExaminationActivity;
import com.lantania.mba.activity.question.QuestionBankActivity;
import com.lantania.mba.activity.question.QuestionsActivity;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;

/**
 * Closing page shown after the last question. mode picks the wording and what both buttons do.
 */
public class LastView extends LinearLayout {

    /**
     * type, cid and yid are set only by the four-argument constructor, and null or empty values
     * are left out of the restart intent.
     */
    private String type;

    private String cid;

    private String yid;

    /**
     * Kept for the click handlers, which cast it to Activity or QuestionsActivity, so it must be
     * the hosting activity and not an application context.
     */
    private Context context;

    /**
     * Stays -1 unless the mode constructor sets it, and any value other than 0, 1 or 2 takes the
     * restart or home branch in both handlers.
     */
    int mode = -1;

    /**
     * mode stays -1 here, so text1 relaunches the question screen with these extras and text2 goes
     * home.
     */
    public LastView(Context context, String type, String yid, String cid) {
        super(context);
        this.type = type;
        this.yid = yid;
        this.cid = cid;
        this.context = context;
        // Inflation must come before initView, which looks up text, text1 and text2 as children of
        // this view.
        LayoutInflater.from(context).inflate(R.layout.last_view, this);
        initView();
    }

    /**
     * Layout-inflation constructor with no extras and mode -1, so text1 starts QuestionsActivity
     * without any extras.
     */
    public LastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.last_view, this);
        initView();
    }

    /**
     * type, cid and yid stay null, and modes 0 to 2 never read them.
     */
    public LastView(Context context, int mode) {
        super(context);
        this.context = context;
        this.mode = mode;
        LayoutInflater.from(context).inflate(R.layout.last_view, this);
        initView();
    }

    /**
     * Only modes 0 to 2 make the heading visible and replace the button labels, while other modes
     * keep the text from the layout.
     */
    private void initView() {
        if (mode == 0) {
            this.findViewById(R.id.text).setVisibility(View.VISIBLE);
            ((TextView) this.findViewById(R.id.text)).setText("本组错题已全部浏览");
            ((TextView) this.findViewById(R.id.text1)).setText("重新浏览");
            ((TextView) this.findViewById(R.id.text2)).setText("返回错题本");
        } else if (mode == 1) {
            this.findViewById(R.id.text).setVisibility(View.VISIBLE);
            ((TextView) this.findViewById(R.id.text)).setText("本次练习已全部浏览");
            ((TextView) this.findViewById(R.id.text1)).setText("重新浏览");
            ((TextView) this.findViewById(R.id.text2)).setText("返回练习历史");
        } else if (mode == 2) {
            this.findViewById(R.id.text).setVisibility(View.VISIBLE);
            ((TextView) this.findViewById(R.id.text)).setText("本组收藏已全部浏览");
            ((TextView) this.findViewById(R.id.text1)).setText("重新浏览");
            ((TextView) this.findViewById(R.id.text2)).setText("返回收藏题目");
        }
        // Applied in every mode, whether or not the heading was made visible.
        SkinBuilder.setTitle((TextView) this.findViewById(R.id.text));
        this.findViewById(R.id.text1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Modes 0 to 2 all act alike: the hosting QuestionsActivity returns to its first
                // page instead of being relaunched.
                if (mode == 0) {
                    ((QuestionsActivity) context).selectPager(0);
                } else if (mode == 1) {
                    ((QuestionsActivity) context).selectPager(0);
                } else if (mode == 2) {
                    ((QuestionsActivity) context).selectPager(0);
                } else {
                    Intent intent = new Intent(context, QuestionsActivity.class);
                    // With CLEAR_TOP, an existing QuestionsActivity in the task has the activities
                    // above it closed instead of a second copy being stacked on them.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (!TextUtils.isEmpty(type)) {
                        intent.putExtra("type", type);
                    }
                    if (!TextUtils.isEmpty(cid)) {
                        intent.putExtra("cid", cid);
                    }
                    if (!TextUtils.isEmpty(yid)) {
                        intent.putExtra("yid", yid);
                    }
                    context.startActivity(intent);
                    // AchievementActivity is reached through a static field, and the null check
                    // covers the case where that screen is not open.
                    if (AchievementActivity.instance != null) {
                        AchievementActivity.instance.finish();
                    }
                }
            }
        });

        this.findViewById(R.id.text2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Modes 0 and 2 also close ErrorQuestionsYearActivity, and mode 1 closes
                // AchievementActivity, before the host itself finishes.
                if (mode == 0) {
                    if (ErrorQuestionsYearActivity.instance != null) {
                        ErrorQuestionsYearActivity.instance.finish();
                    }
                    ((Activity) context).finish();

                } else if (mode == 1) {
                    if (AchievementActivity.instance != null) {
                        AchievementActivity.instance.finish();
                    }
                    ((Activity) context).finish();
                } else if (mode == 2) {
                    if (ErrorQuestionsYearActivity.instance != null) {
                        ErrorQuestionsYearActivity.instance.finish();
                    }
                    ((Activity) context).finish();
                } else {
                    // Default branch: open MainActivity, close every question screen still
                    // referenced by a static instance, then finish the host.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    if (AchievementActivity.instance != null) {
                        AchievementActivity.instance.finish();
                    }
                    if (ExaminationActivity.instance != null) {
                        ExaminationActivity.instance.finish();
                    }
                    if (QuestionBankActivity.instance != null) {
                        QuestionBankActivity.instance.finish();
                    }
                    ((Activity) context).finish();
                }
            }
        });
    }
}
