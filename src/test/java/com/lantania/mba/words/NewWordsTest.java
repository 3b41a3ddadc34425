/*
 * Walks the new-word book and the known-words list with a seeded study record: abandon and absorb
 * unknown, ability known. Removing a word from the book on its detail page moves it to known on
 * the server. The book reloads only after the detail page's result is handed back to it.
 */
package com.lantania.mba.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.lantania.mba.activity.words.Main_WordActivity;
import com.lantania.mba.activity.words.NewWordListActivity;
import com.lantania.mba.activity.words.WordDetialActivity;
import com.lantania.mba.view.indexer.SortModel;
import com.lantania.mbabao.R;

import apiserver.WordActions;

/** 生词本和已掌握: 列表、从生词本移除. */
public class NewWordsTest extends WordTest {

	@Test
	public void newWordBookAndKnownWords() throws Exception {
		WordActions.Study st = new WordActions.Study();
		st.unknown.add("1");
		st.unknown.add("3");
		st.known.add("2");
		WordActions.studies.put("1", st);

		Main_WordActivity words = openWords();
		NewWordListActivity book = open(words, words.findViewById(R.id.shengci), NewWordListActivity.class).get();
		waitFor(() -> "共有2个单词".equals(text(book, R.id.all_text)));
		assertEquals("生词本", text(book, R.id.header_title_text));
		ListView rows = (ListView) book.findViewById(R.id.country_lvcountry);
		assertEquals("abandon", ((SortModel) rows.getAdapter().getItem(0)).getWord());

		rows.performItemClick(null, 0, 0);
		WordDetialActivity word = next(book, WordDetialActivity.class);
		waitFor(() -> word.findViewById(R.id.wordView).getVisibility() == View.VISIBLE);
		View remove = word.findViewById(R.id.wordView).findViewById(R.id.next_text);
		assertEquals("从生词本移除", ((TextView) remove).getText().toString());
		remove.performClick();
		assertTrue(word.isFinishing());
		waitFor(() -> st.known.contains("1") && !st.unknown.contains("1"));
		// Robolectric does not deliver activity results by itself, so the detail page's result
		// code is passed to the book by hand. The book then lists only absorb.
		shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivityForResult().intent, shadowOf(word).getResultCode(), null);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("absorb", ((SortModel) rows.getAdapter().getItem(0)).getWord());

		NewWordListActivity known = open(words, words.findViewById(R.id.zhuangwo), NewWordListActivity.class).get();
		// Known words now count 2, ability plus the removed abandon, and the study button xuexi is
		// hidden on this list.
		waitFor(() -> "共有2个单词".equals(text(known, R.id.all_text)));
		assertEquals("已掌握单词", text(known, R.id.header_title_text));
		assertEquals(View.GONE, known.findViewById(R.id.xuexi).getVisibility());
	}
}
