/*
 * Base for the word tests. It logs in seed user 1 before each test and opens the vocabulary home
 * through MainActivity's study tab. study() reads user 1's record on the server, which tests check
 * for null before it is first written.
 */
package com.lantania.mba.words;

import org.junit.Before;

import com.lantania.mba.ServerTest;
import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.words.Main_WordActivity;
import com.lantania.mbabao.R;

import apiserver.WordActions;

/** Logged in as seed user 1, from MainActivity's study tab to the vocabulary trainer. */
public abstract class WordTest extends ServerTest {

	@Before
	public void logInSeedUser() {
		logIn("1");
	}

	/** The study tab's grid, entry 2 (单词), and the word home once mba_word has come back. */
	protected Main_WordActivity openWords() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.layout1).performClick();
		grid(main, 2);
		Main_WordActivity words = next(main, Main_WordActivity.class);
		// count_text stays empty until the word home's data has arrived.
		waitFor(() -> text(words, R.id.count_text).length() > 0);
		return words;
	}

	protected static WordActions.Study study() {
		return WordActions.studies.get("1");
	}
}
