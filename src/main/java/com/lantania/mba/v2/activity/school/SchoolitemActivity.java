/*
 * Shows one detail page: onCreate reads the title and content extras from the launching intent,
 * adjusts the header and time label from optional extras, then initView binds the views and fills
 * them. setNight restyles the title and web view through SkinBuilder, so it relies on the fields
 * that initView assigns.
 */
package com.lantania.mba.v2.activity.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.view.DetialWebView;
import com.lantania.mbabao.R;

public class SchoolitemActivity extends BaseActivity {
    private TextView detialTitle;
    private DetialWebView webview;

    private String title, content;
    RelativeLayout root;// 根View

    LinearLayout nightMode_layout;
    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setTitle(detialTitle);
        SkinBuilder.setBackGround(webview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detial_layout);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");

        // The type extra becomes the header title only when it is sent, and in that case layout1
        // is removed from the layout.
        if (intent.hasExtra("type")) {
            setTitle(intent.getStringExtra("type"));
            findViewById(R.id.layout1).setVisibility(View.GONE);
        }
        if(intent.hasExtra("time")){
            TextView time_text=(TextView) findViewById(R.id.time_text);
            time_text.setVisibility(View.VISIBLE);
            time_text.setText(intent.getStringExtra("time"));
        }else{
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            findViewById(R.id.time_text).setVisibility(View.INVISIBLE);
        }

        // This must follow the extra reads above, since initView pushes title and content into the
        // views.
        initView();

    }

    private void initView() {
        root = (RelativeLayout) findViewById(R.id.detial_layout);
        nightMode_layout=(LinearLayout) findViewById(R.id.nightMode_layout);
        nightMode_layout.setVisibility(View.VISIBLE);

        detialTitle = (TextView) findViewById(R.id.detial_title);
        webview = (DetialWebView) findViewById(R.id.webview);

        detialTitle.setText(title);
        webview.setText(content);

    }

}
