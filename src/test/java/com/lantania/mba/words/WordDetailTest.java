/*
 * Opens abandon's detail page from the new-word book and checks its definition, first example and
 * three pronunciations. A MediaInfoProvider on ShadowMediaPlayer records every data source set on
 * a player. The order of the clicks therefore gives the order of the recorded sources: British,
 * American, then the example sentence.
 */
package com.lantania.mba.words;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.lantania.mba.activity.words.Main_WordActivity;
import com.lantania.mba.activity.words.NewWordListActivity;
import com.lantania.mba.activity.words.WordDetialActivity;
import com.lantania.mbabao.R;

import apiserver.WordActions;

/** 一个单词: 释义、例句和发音. */
public class WordDetailTest extends WordTest {

	@Test
	public void showAWordAndPlayItsSounds() throws Exception {
		WordActions.Study st = new WordActions.Study();
		// Abandon is the only unknown word, so the book has one row.
		st.unknown.add("1");
		WordActions.studies.put("1", st);
		List<DataSource> played = new ArrayList<DataSource>();
		// The provider is consulted for each data source set on a player. It stores the source,
		// then returns an empty MediaInfo.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo();
		});

		Main_WordActivity words = openWords();
		NewWordListActivity book = open(words, words.findViewById(R.id.shengci), NewWordListActivity.class).get();
		waitFor(() -> "共有1个单词".equals(text(book, R.id.all_text)));
		ListView rows = (ListView) book.findViewById(R.id.country_lvcountry);
		rows.performItemClick(null, 0, 0);
		WordDetialActivity word = next(book, WordDetialActivity.class);
		waitFor(() -> word.findViewById(R.id.wordView).getVisibility() == View.VISIBLE);
		assertEquals("abandon", text(word, R.id.word_text2));
		assertEquals("v. 放弃；抛弃", text(word, R.id.definition));
		ListView examples = (ListView) word.findViewById(R.id.listView);
		// The example row is built from the adapter directly, and its pronunciation button is
		// clicked on this built view.
		View example = examples.getAdapter().getView(0, null, examples);
		assertEquals("He abandoned the plan.", ((TextView) example.findViewById(R.id.en_example)).getText().toString());
		assertEquals("他放弃了这个计划。", ((TextView) example.findViewById(R.id.cn_example)).getText().toString());

		word.findViewById(R.id.yingfayin2).performClick();
		word.findViewById(R.id.meifayin2).performClick();
		example.findViewById(R.id.example_pronunciation).performClick();
		assertEquals(DataSource.toDataSource("http://audio.words.example/uk/abandon.mp3"), played.get(0));
		assertEquals(DataSource.toDataSource("http://audio.words.example/us/abandon.mp3"), played.get(1));
		assertEquals(DataSource.toDataSource("http://audio.words.example/example/abandon.mp3"), played.get(2));
	}
}
