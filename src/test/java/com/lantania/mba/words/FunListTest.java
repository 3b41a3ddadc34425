/*
 * Drives the definition quiz from the word home: a right pick moves to the next word after a short
 * delay, while a wrong pick keeps the position, opens the word's details and records the word as
 * unknown on the server. The option helper is shared with QuizTest.
 */
package com.lantania.mba.words;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;

import com.lantania.mba.activity.words.FunListActivity;
import com.lantania.mba.activity.words.Main_WordActivity;
import com.lantania.mbabao.R;

/** 词义测试: 四个释义选一个，选对进下一个，选错看详解. */
public class FunListTest extends WordTest {

	@Test
	public void pickTheMeanings() throws Exception {
		Main_WordActivity words = openWords();
		FunListActivity fun = open(words, words.findViewById(R.id.fun_word_layout), FunListActivity.class).get();
		waitFor(() -> "1/7".equals(text(fun, R.id.header_title_text)));
		assertEquals("abandon", text(fun, R.id.word_text));
		// 例句只在选词填空里显示
		assertEquals(View.GONE, fun.findViewById(R.id.juzi_layout).getVisibility());

		// The definition shown for the current word is the right answer, so the option whose text
		// matches it is correct. Idling the main looper for 500 ms lets the delayed move to the
		// next word run.
		option(fun, text(fun, R.id.definition), true).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("2/7", text(fun, R.id.header_title_text));
		assertEquals("ability", text(fun, R.id.word_text));
		waitFor(() -> study() != null && study().known.contains("1"));

		option(fun, text(fun, R.id.definition), false).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, fun.findViewById(R.id.word_layout2).getVisibility());
		assertEquals("2/7", text(fun, R.id.header_title_text));
		waitFor(() -> study().unknown.contains("2"));
		fun.findViewById(R.id.next_text).performClick();
		assertEquals("3/7", text(fun, R.id.header_title_text));
	}

	/** 选项: 文字是 answer 的一行是对的 */
	static View option(Activity a, String answer, boolean right) {
		ListView options = (ListView) a.findViewById(R.id.listView);
		// Only the first four adapter rows are checked, each built fresh by getView with no
		// recycled view. With right false, the first row whose text differs from the answer is
		// returned. The AssertionError means no row qualified.
		for (int i = 0; i < 4; i++) {
			View row = options.getAdapter().getView(i, null, options);
			if (answer.equals(((TextView) row.findViewById(R.id.conetnt)).getText().toString()) == right) {
				return row;
			}
		}
		throw new AssertionError("no option");
	}
}
