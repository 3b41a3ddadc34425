/*
 * Shows the about screen: the installed app version read from the package manager, a welcome line
 * with part of it in bold italic, and night-mode text colours.
 */
package com.lantania.mba.activity.base;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;

/**
 * 关于
 *
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        setTitle("关于");
        TextView tv_versions = (TextView) findViewById(R.id.tv_versions);
        PackageManager pm = getPackageManager();
        try {
            // Looks up this app's own package with no flags. If the lookup fails, the trace is
            // printed and the version text keeps whatever the layout gives it.
            String versionName = pm.getPackageInfo(getPackageName(),
                    0).versionName;
            tv_versions.setText("Version " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView textView = (TextView) findViewById(R.id.text7);
        SpannableString spanString = new SpannableString("热烈欢迎加入MBA宝用户QQ交流群：123456789，携手前行，迈向成功！");
        StyleSpan span = new StyleSpan(android.graphics.Typeface.BOLD_ITALIC);//粗斜体
        // Counting 热 as index 0, indexes 18 up to 27 (end exclusive) cover the nine digits after
        // the colon, so only the group number is bold italic.
        spanString.setSpan(span, 18, 27, 33);
        // Appends rather than replaces, so any text the layout gives text7 stays in front of the
        // welcome line.
        textView.append(spanString);
    }

    @Override
    public void setNight() {
        // The base call first sets the header and overlay for the skin. After that, only night
        // mode recolours the logo and the eight texts, so day keeps the layout colours.
        super.setNight();
        SkinBuilder.setBackGround(findViewById(R.id.container));
        if (SkinBuilder.isNight()) {
            ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.mba_about_logo_n);
            ((TextView) findViewById(R.id.text1)).setTextColor(Color.parseColor("#bfbfbf"));
            ((TextView) findViewById(R.id.text2)).setTextColor(Color.parseColor("#bfbfbf"));
            ((TextView) findViewById(R.id.text3)).setTextColor(Color.parseColor("#bfbfbf"));
            ((TextView) findViewById(R.id.text4)).setTextColor(Color.parseColor("#bfbfbf"));
            ((TextView) findViewById(R.id.text5)).setTextColor(Color.parseColor("#bfbfbf"));
            ((TextView) findViewById(R.id.text6)).setTextColor(Color.parseColor("#bfbfbf"));
            ((TextView) findViewById(R.id.text7)).setTextColor(Color.parseColor("#bfbfbf"));
            ((TextView) findViewById(R.id.text8)).setTextColor(Color.parseColor("#bfbfbf"));
        }
    }
}
