/*
 * Builds and shows a dialog holding a grid of answer cells built from a QuestionsAnswer list and
 * styled through SkinBuilder. create stores the listener, context and list before calling
 * initView, because initView reads those fields to wire the grid and build its adapter. Tapping a
 * cell reports its position through selectPager and closes the dialog. The submit text calls
 * submitAnswer without closing the dialog, and the back image only closes it.
 */
package com.lantania.mba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.adapter.SubmitGridViewAdapter;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.MyGridView;
import com.lantania.mba.view.question.QuestionsAnswer;
import com.lantania.mba.view.question.SubmitAnswersItemViewListener;
import com.lantania.mbabao.R;

import java.util.ArrayList;

public class SubmitAnswersDialog2 {

    /**
     * Replaced on every create call; the click handlers dismiss whichever dialog this field holds
     * when they run.
     */
    private Dialog dlg;
    private MyGridView gridView;
    private SubmitAnswersItemViewListener listener;
    private Context mContext;
    ArrayList<QuestionsAnswer> answerList;

    public void create(Context ctx,
                       ArrayList<QuestionsAnswer> answerList,
                       SubmitAnswersItemViewListener submitAnswersItemViewListener,
                       boolean isReport) {
        listener = submitAnswersItemViewListener;
        mContext = ctx;
        this.answerList = answerList;
        // A null list becomes an empty one, so the grid adapter always receives a list.
        if (answerList == null) {
            this.answerList = new ArrayList<>();
        }

        dlg = new Dialog(ctx, R.style.dialog);
        // The dialog is shown first and its window content is set afterwards, so the animation
        // style and layout are applied to a window that is already showing.
        dlg.show();

        Window window = dlg.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        View v = LayoutInflater.from(ctx).inflate(
                R.layout.submit_answers_item_dialog, null);
        window.setContentView(v);
        SkinBuilder.setBackGround(v.findViewById(R.id.submitText));
        SkinBuilder.setContentBackGround(v.findViewById(R.id.root));
        SkinBuilder.setTitle_page((TextView) v.findViewById(R.id.submit_title));
        SkinBuilder.setTitle_page((TextView) v.findViewById(R.id.submitText));
        // Night mode shows nightMode_layout; day mode hides it with GONE, so it takes no space in
        // the layout.
        if (SkinBuilder.isNight()) {
            v.findViewById(R.id.nightMode_layout).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.nightMode_layout).setVisibility(View.GONE);
        }

        LinearLayout sub_latoyt = (LinearLayout) v
                .findViewById(R.id.sub_latoyt);
        View view = LayoutInflater.from(ctx).inflate(
                R.layout.submit_gridview, null);

        sub_latoyt.addView(view);
        // The name label from the inflated grid layout is hidden in this dialog.
        view.findViewById(R.id.submit_name).setVisibility(View.GONE);

        initView(view, isReport);

        // In report mode the footer is hidden; the same flag also goes to the grid adapter in
        // initView.
        if (isReport) {
            v.findViewById(R.id.foot_view).setVisibility(View.GONE);
        }

        v.findViewById(R.id.submitText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.submitAnswer();
                }
            }
        });
        ImageView back = (ImageView) v.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dlg.dismiss();
            }
        });
    }


    private void initView(View v, boolean isReport) {
        gridView = (MyGridView) v.findViewById(R.id.submitGridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The listener hears the tapped position before the dialog closes; with no
                // listener the tap still closes it.
                if (listener != null)
                    listener.selectPager(position);
                dlg.dismiss();
            }
        });

        gridView.setAdapter(new SubmitGridViewAdapter(mContext, answerList, isReport));
    }

}
