/*
 * Shows one of two answer lists in a single container, chosen by a two-segment toggle in the
 * header. onCreate first recovers any fragments the FragmentManager restored, by tag, and then
 * calls initView, which wires the header buttons and toggle listeners and selects tab 0. Each
 * toggle click restyles both segments and calls setTabSelection. That method hides both fragments,
 * then adds or shows the chosen one, all in a single transaction. The tags passed to
 * findFragmentByTag must match those used in add; otherwise, after recreation, a second copy would
 * be added over the restored one.
 */
package com.lantania.mba.activity.answers;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.mba.base.BaseFragmentActivity;
import com.lantania.mba.view.AnswersView;
import com.lantania.mba.view.AnswersView2;
import com.lantania.mbabao.R;

public class AnswersActivity extends BaseFragmentActivity {
    private RelativeLayout header_view;
    private LinearLayout left_layout, right_layout;
    private TextView left_text, right_text;
    private Button left_button, right_button;

    private FragmentManager fragmentManager;
    private AnswersView myAnswers;
    private AnswersView2 myAnswers2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answers_layout, false);
        fragmentManager = getSupportFragmentManager();
        // After recreation the manager already holds the fragments added earlier, so they are
        // looked up by tag and reused; this keeps setTabSelection from adding duplicates.
        if (savedInstanceState != null) {
            myAnswers = (AnswersView) fragmentManager.findFragmentByTag("AnswersView");
            myAnswers2 = (AnswersView2) fragmentManager.findFragmentByTag("AnswersView2");
        }
        // Runs after the lookup so that setTabSelection(0) sees any restored fragments instead of
        // null fields.
        initView();
    }

    private void initView() {
        header_view = (RelativeLayout) findViewById(R.id.header_view);
        header_view.setBackgroundColor(Color.parseColor("#f8f8f8"));
        findViewById(R.id.header_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnswersActivity.this, IssueQuestionActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.header_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        left_layout = (LinearLayout) findViewById(R.id.left_layout);
        left_text = (TextView) findViewById(R.id.left_text);
        left_button = (Button) findViewById(R.id.left_button);
        right_layout = (LinearLayout) findViewById(R.id.right_layout);
        right_text = (TextView) findViewById(R.id.right_text);
        right_button = (Button) findViewById(R.id.right_button);

        // The initial styling marks the left segment as selected, matching setTabSelection(0)
        // below: a solid drawable and white text for the left, an outlined drawable and green text
        // for the right.
        left_layout.setBackgroundResource(R.drawable.solid_green_left_bg);
        left_text.setTextColor(Color.WHITE);
        right_layout.setBackgroundResource(R.drawable.green_right_bg);
        right_text.setTextColor(Color.parseColor("#34a702"));
        left_button.setVisibility(View.GONE);
        right_button.setVisibility(View.GONE);

        setTabSelection(0);
        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle listener swaps the styling so that the tapped segment gets the solid
                // drawable and white text and the other gets the outlined one and green text,
                // before switching content.
                left_layout.setBackgroundResource(R.drawable.solid_green_left_bg);
                left_text.setTextColor(Color.WHITE);
                right_layout.setBackgroundResource(R.drawable.green_right_bg);
                right_text.setTextColor(Color.parseColor("#34a702"));
                setTabSelection(0);
            }
        });
        right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right_layout.setBackgroundResource(R.drawable.solid_green_right_bg);
                right_text.setTextColor(Color.WHITE);
                left_layout.setBackgroundResource(R.drawable.green_left_bg);
                left_text.setTextColor(Color.parseColor("#34a702"));
                setTabSelection(1);
            }
        });
    }


    /**
     * Index 0 maps to myAnswers and 1 to myAnswers2; any other index only hides both and commits,
     * leaving the container blank. The first selection of a tab creates its fragment and adds it
     * under its tag, and later selections only show it. As a result each fragment is added once
     * and keeps its state while hidden.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding both in the same transaction leaves only the chosen fragment visible; for
        // example, switching from 0 to 1 hides myAnswers and then adds or shows myAnswers2.
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (myAnswers == null) {
                    myAnswers = new AnswersView();
                    transaction.add(R.id.content, myAnswers, "AnswersView");
                } else {
                    transaction.show(myAnswers);
                }
                break;
            case 1:
                if (myAnswers2 == null) {
                    myAnswers2 = new AnswersView2();
                    transaction.add(R.id.content, myAnswers2, "AnswersView2");
                } else {
                    transaction.show(myAnswers2);
                }
                break;

            default:
                break;
        }
        transaction.commit();
    }

    /**
     * The null checks skip fragments not yet created, so on the very first call nothing is hidden.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (myAnswers != null) {
            transaction.hide(myAnswers);
        }
        if (myAnswers2 != null) {
            transaction.hide(myAnswers2);
        }
    }

}
