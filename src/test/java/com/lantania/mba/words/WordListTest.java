/*
 * Goes through today's 7 words for user 1, marking abandon known, ability unknown and the rest
 * known, then opens the summary. Reaching it shows the check-in dialog for the first study day,
 * and the summary colors the unknown word. The server record ends with 6 known words and one study
 * day.
 */
package com.lantania.mba.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.lantania.mba.activity.words.Main_WordActivity;
import com.lantania.mba.activity.words.WordListDetialActivity;
import com.lantania.mba.dialog.DakaiDialog;
import com.lantania.mbabao.R;

/** 今日单词: 逐个标记认识/不认识，小结，打卡. */
public class WordListTest extends WordTest {

	@Test
	public void studyTodaysListToTheEnd() throws Exception {
		Main_WordActivity words = openWords();
		WordListDetialActivity list = open(words, words.findViewById(R.id.word_layout), WordListDetialActivity.class).get();
		waitFor(() -> "1/7".equals(text(list, R.id.header_title_text)));
		assertEquals("abandon", text(list, R.id.word_text));

		list.findViewById(R.id.renshi).performClick();
		// Marking a word shows its details in word_layout2 before next moves on.
		assertEquals(View.VISIBLE, list.findViewById(R.id.word_layout2).getVisibility());
		waitFor(() -> study() != null && study().known.contains("1"));
		list.findViewById(R.id.next_text).performClick();
		assertEquals("2/7", text(list, R.id.header_title_text));
		assertEquals("ability", text(list, R.id.word_text));
		list.findViewById(R.id.burenshi).performClick();
		waitFor(() -> study().unknown.contains("2"));
		// Each pass moves to word i and marks it known, so after i = 7 the button reads 小结.
		for (int i = 3; i <= 7; i++) {
			list.findViewById(R.id.next_text).performClick();
			list.findViewById(R.id.renshi).performClick();
		}
		assertEquals("小结", text(list, R.id.next_text));
		list.findViewById(R.id.next_text).performClick();

		DakaiDialog daka = (DakaiDialog) ShadowDialog.getLatestDialog();
		// num is 1 because no study day was recorded before today.
		assertEquals("1", ((TextView) daka.findViewById(R.id.num)).getText().toString());
		ListView summary = (ListView) list.findViewById(R.id.listView_word);
		assertEquals(7, summary.getAdapter().getCount());
		TextView second = (TextView) summary.getAdapter().getView(1, null, summary).findViewById(R.id.titleText);
		assertEquals("ability", second.getText().toString());
		// ability was marked unknown, and its summary row is drawn in this color.
		assertEquals(Color.parseColor("#7CADFF"), second.getCurrentTextColor());
		waitFor(() -> study().known.size() == 6);
		assertTrue(study().days.size() == 1);

		list.findViewById(R.id.next_text2).performClick();
		assertTrue(list.isFinishing());
	}
}
