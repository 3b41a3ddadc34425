/*
 * Shows the user's questions and answers as two MyAnswers pages in a ViewFlipper, switched by a
 * left and a right segment. initView builds both pages, styles the left segment as selected, and
 * sends clicks from both segments and both hidden buttons to onClick. onClick flips the page and
 * swaps the filled and outlined styles between the two sides. setNight recolours the header and
 * back icon for the current skin.
 */
package com.lantania.mba.activity.answers;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.MyAnswers;
import com.lantania.mbabao.R;

/**
 * 我的问答
 *
 */
public class CopyOfMyAnswersActivity extends BaseActivity {

    /**
     * Holds two children: index 0 is the MyAnswers built with false and index 1 the one built with
     * true, and onClick selects them by these indexes.
     */
    private ViewFlipper flipper;

    /**
     * Keeps a reference to the first page only; the second page is reachable only through the
     * flipper.
     */
    private MyAnswers myAnswers;

    private LinearLayout left_layout, right_layout;

    private TextView left_text, right_text;

    private Button left_button, right_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_answers_layout, false);
        initView();
    }

    @Override
    public void setNight() {
        SkinBuilder.setBackGround(findViewById(R.id.layout));
        // Night uses a dark header with the light back icon, and day uses a light header with the
        // black icon.
        if (SkinBuilder.isNight()) {
            findViewById(R.id.header_view).setBackgroundColor(Color.parseColor("#404040"));
            ((ImageView) findViewById(R.id.header_back_image)).setImageResource(R.drawable.back_icon);
        } else {
            findViewById(R.id.header_view).setBackgroundColor(Color.parseColor("#f8f8f8"));
            ((ImageView) findViewById(R.id.header_back_image)).setImageResource(R.drawable.back_icon_black);
        }


    }

    /**
     * 初始化view
     */
    private void initView() {
        RelativeLayout headerView = (RelativeLayout) findViewById(R.id.header_view);
        // Starts the header in the day colour; setNight replaces it when night mode is on.
        headerView.setBackgroundColor(Color.parseColor("#f8f8f8"));

        findViewById(R.id.header_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        myAnswers = new MyAnswers(this, false);
        flipper.addView(myAnswers);
        flipper.addView(new MyAnswers(this, true));

        left_layout = (LinearLayout) findViewById(R.id.left_layout);
        left_text = (TextView) findViewById(R.id.left_text);
        left_button = (Button) findViewById(R.id.left_button);

        right_layout = (LinearLayout) findViewById(R.id.right_layout);
        right_text = (TextView) findViewById(R.id.right_text);
        right_button = (Button) findViewById(R.id.right_button);

        // The starting state matches the left case in onClick: the left segment is filled with
        // white text, and the right segment is outlined with green text, using an outline drawable
        // chosen by the skin.
        left_layout.setBackgroundResource(R.drawable.solid_green_left_bg);
        left_text.setTextColor(Color.WHITE);
        if (SkinBuilder.isNight()) {
            right_layout.setBackgroundResource(R.drawable.night_green_right_bg);
        } else {
            right_layout.setBackgroundResource(R.drawable.green_right_bg);
        }
        right_text.setTextColor(Color.parseColor("#34a702"));
        // The buttons stay hidden but still get listeners, and each shares the case of the segment
        // on its side, so either view on a side shows the same page.
        left_button.setVisibility(View.GONE);
        right_button.setVisibility(View.GONE);

        left_layout.setOnClickListener(this);
        right_layout.setOnClickListener(this);
        left_button.setOnClickListener(this);
        right_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Lets the superclass handle the click first; ids not matched below are ignored here.
        super.onClick(v);
        // The chosen side gets the filled segment and white text, and the other side goes back to
        // the outlined style. For example, tapping right_layout shows child 1, fills the right
        // segment, and gives the left one green_left_bg or night_green_left_bg with green text.
        switch (v.getId()) {
            case R.id.left_layout:
            case R.id.left_button:
                flipper.setDisplayedChild(0);
                left_layout.setBackgroundResource(R.drawable.solid_green_left_bg);
                left_text.setTextColor(Color.WHITE);
                if (SkinBuilder.isNight()) {
                    right_layout.setBackgroundResource(R.drawable.night_green_right_bg);
                } else {
                    right_layout.setBackgroundResource(R.drawable.green_right_bg);
                }
                right_text.setTextColor(Color.parseColor("#34a702"));
                break;
            case R.id.right_layout:
            case R.id.right_button:
                flipper.setDisplayedChild(1);
                right_layout.setBackgroundResource(R.drawable.solid_green_right_bg);
                right_text.setTextColor(Color.WHITE);
                if (SkinBuilder.isNight()) {
                    left_layout.setBackgroundResource(R.drawable.night_green_left_bg);
                } else {
                    left_layout.setBackgroundResource(R.drawable.green_left_bg);
                }
                left_text.setTextColor(Color.parseColor("#34a702"));
                break;
        }
    }

}
