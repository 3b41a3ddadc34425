package com.lantania.mba.words;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;

import com.lantania.mba.ServerTest;
import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.words.Main_WordActivity;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mbabao.R;

import apiserver.WordActions;

/** Logged in as seed user 1, from MainActivity's study tab to the vocabulary trainer. */
public abstract class WordTest extends ServerTest {

	@Before
	public void logIn() {
		WordActions.studies.clear();
		PreferenceUtil p = PreferenceUtil.getInstance();
		p.saveString("user_id", "1");
		p.saveString("user_login", "zhangsan");
		p.saveString("user_name", "张三");
		p.saveString("user_avatar", "");
		p.saveString("user_phone", "13800000001");
	}

	/** The study tab's grid, entry 2 (单词), and the word home once mba_word has come back. */
	protected Main_WordActivity openWords() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout1).performClick();
		GridView grid = (GridView) main.findViewById(R.id.Horizontal_list);
		grid.performItemClick(null, 2, 2);
		Main_WordActivity words = open(main, Main_WordActivity.class);
		waitFor(() -> text(words, R.id.count_text).length() > 0);
		return words;
	}

	/** Clicks the view, then starts the Activity the click asked for with its own Intent. */
	protected <T extends Activity> T click(Activity from, View v, Class<T> cls) {
		v.performClick();
		return open(from, cls);
	}

	protected static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("not started: " + cls.getSimpleName() + ", but " + intent);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static WordActions.Study study() {
		return WordActions.studies.get("1");
	}
}
