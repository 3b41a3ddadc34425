/*
 * Starts MainActivity against the fresh server and waits until the study tab has its tip text and
 * course cards. It then draws the whole window into a PNG under target.
 */
package com.lantania.mba;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.lantania.mba.activity.MainActivity;
import com.lantania.mbabao.R;

/** The start: the server, then MainActivity with its Application; a screenshot of the first screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTest {

	@Test
	public void start() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// 等首页的小贴士(index_tips)和课程卡片(mba_study)到了再截图
		TextView tip = (TextView) activity.findViewById(R.id.flag_text);
		ViewPager cards = (ViewPager) activity.findViewById(R.id.Gallery);
		waitFor(() -> tip.getText().length() > 0 && cards.getAdapter().getCount() > 0);
		View decor = activity.getWindow().getDecorView();
		// NATIVE graphics mode makes this drawing produce real pixels for the screenshot.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist.
		FileOutputStream out = new FileOutputStream("target/start.png");
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertTrue(decor.getWidth() > 0 && cards.getChildCount() > 0);
	}
}
