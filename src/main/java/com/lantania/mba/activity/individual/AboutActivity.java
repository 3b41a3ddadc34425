/*
 * Shows the about screen: the installed version name, a welcome line with part of it styled bold
 * italic, and night-mode colours for the logo and the text rows.
 */
package com.lantania.mba.activity.individual;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;

public class AboutActivity extends BaseActivity{


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		setTitle("关于");
		
		TextView tv_versions = (TextView) findViewById(R.id.tv_versions);
		PackageManager pm = getPackageManager();
		// The version comes from the package manager for this app's own package; if the lookup
		// fails the error is only printed and the version text keeps whatever the layout gives it.
		try {
			String versionName = pm.getPackageInfo(getPackageName(), 0).versionName;
			tv_versions.setText("Version " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		TextView textView = (TextView) findViewById(R.id.text7);
		String string = "热烈欢迎加入MBA宝用户QQ交流群：123456789，携手前行，迈向成功！";
		SpannableString spanString = new SpannableString(string);
		// emphasise the group number
		StyleSpan span = new StyleSpan(Typeface.BOLD_ITALIC);
		// The offsets are character indices into the string, start inclusive and end exclusive, so
		// any edit to the text before or inside the number must move them.
		spanString.setSpan(span, 18, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.append(spanString);
		
	}
	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setBackGround(findViewById(R.id.container));
		// Only the night branch changes anything here; in day mode the logo and text colours keep
		// their layout values.
		if(SkinBuilder.isNight()){
			((ImageView)findViewById(R.id.image)).setImageResource(R.drawable.mba_about_logo_n);
			
			((TextView)findViewById(R.id.text1)).setTextColor(Color.parseColor("#bfbfbf"));
			((TextView)findViewById(R.id.text2)).setTextColor(Color.parseColor("#bfbfbf"));
			((TextView)findViewById(R.id.text3)).setTextColor(Color.parseColor("#bfbfbf"));
			((TextView)findViewById(R.id.text4)).setTextColor(Color.parseColor("#bfbfbf"));
			((TextView)findViewById(R.id.text5)).setTextColor(Color.parseColor("#bfbfbf"));
			((TextView)findViewById(R.id.text6)).setTextColor(Color.parseColor("#bfbfbf"));
			((TextView)findViewById(R.id.text7)).setTextColor(Color.parseColor("#bfbfbf"));
			((TextView)findViewById(R.id.text8)).setTextColor(Color.parseColor("#bfbfbf"));
			
		}
	}
}
