/*
 * Runs the fill-in-the-blank and example-sentence quizzes of user 1, and the error report shared
 * by both. A wrong fill-in choice keeps the position and marks the word unknown; a right one moves
 * on after a short delay. Example sentences are rebuilt by tapping word tokens in order, and a tap
 * out of order is refused. report opens the header menu and returns the report the server stored.
 */
package com.lantania.mba.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lantania.mba.activity.words.Choice_wordsTestActivity;
import com.lantania.mba.activity.words.ExampleTestActivity;
import com.lantania.mba.activity.words.Main_WordActivity;
import com.lantania.mbabao.R;

import apiserver.QuestionActions;
import apiserver.WordActions;

/** 选词填空和例句测试: 答题、对错、记录、报错. */
public class QuizTest extends WordTest {

	@Test
	public void choiceWordsTest() throws Exception {
		Main_WordActivity words = openWords();
		Choice_wordsTestActivity quiz = open(words, words.findViewById(R.id.tiankong_layout), Choice_wordsTestActivity.class).get();
		waitFor(() -> "1/7".equals(text(quiz, R.id.header_title_text)));
		assertEquals("He ____ the plan.", text(quiz, R.id.juzi_layout));
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.juzi_layout).getVisibility());

		// In this quiz the options are words and the right one is the current word, so word_text
		// serves as the answer for FunListTest.option.
		FunListTest.option(quiz, text(quiz, R.id.word_text), false).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("1/7", text(quiz, R.id.header_title_text));
		waitFor(() -> study() != null && study().unknown.contains("1"));
		// After a wrong pick, the same word can still be answered right to move on to 2/7.
		FunListTest.option(quiz, text(quiz, R.id.word_text), true).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("2/7", text(quiz, R.id.header_title_text));
		FunListTest.option(quiz, text(quiz, R.id.word_text), true).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("3/7", text(quiz, R.id.header_title_text));
		waitFor(() -> study().known.contains("2"));

		Map<String, String> c = report(quiz);
		waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		// The report carries the id of the current word, 3 at position 3/7, and type 0.
		assertEquals("3", c.get("qid"));
		assertEquals("0", c.get("type"));
	}

	@Test
	public void exampleSentenceTest() throws Exception {
		Main_WordActivity words = openWords();
		ActivityController<ExampleTestActivity> run = open(words, words.findViewById(R.id.example_test_layout), ExampleTestActivity.class);
		ExampleTestActivity quiz = run.get();
		waitFor(() -> "1/7".equals(text(quiz, R.id.header_title_text)));
		assertEquals("abandon", text(quiz, R.id.word_text));
		assertEquals("他放弃了这个计划。", text(quiz, R.id.cn_example));

		ViewGroup flow = (ViewGroup) quiz.findViewById(R.id.flow_layout);
		// plan. is the last token, so tapping it first is refused: it stays enabled and nothing is
		// added to the sentence.
		TextView wrong = token(flow, "plan.");
		wrong.performClick();
		assertTrue(wrong.isEnabled());
		assertEquals("", text(quiz, R.id.en_example));
		for (String t : "He abandoned the plan.".split(" ")) {
			token(flow, t).performClick();
		}
		assertEquals("He abandoned the plan. ", text(quiz, R.id.en_example));
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.isright_layout).getVisibility());
		quiz.findViewById(R.id.next_text).performClick();
		assertEquals("2/7", text(quiz, R.id.header_title_text));

		// Here the report's qid is the word itself, not its id as in the fill-in quiz.
		assertEquals("ability", report(quiz).get("qid"));

		// 中途离开存下余下的题；做到最后一题再离开就清掉，下次从头来
		run.pause().resume();
		// en_example2 holds the correct sentence of the current question. The loop answers and
		// moves on until 7/7 shows, leaving the last question unanswered.
		while (!"7/7".equals(text(quiz, R.id.header_title_text))) {
			for (String t : text(quiz, R.id.en_example2).split(" ")) {
				token(flow, t).performClick();
			}
			quiz.findViewById(R.id.next_text).performClick();
		}
		run.pause();
		ExampleTestActivity again = open(words, words.findViewById(R.id.example_test_layout), ExampleTestActivity.class).get();
		waitFor(() -> "1/7".equals(text(again, R.id.header_title_text)));
	}

	@Test
	public void anExampleTestOfOneWordEnds() throws Exception {
		WordActions.Study st = new WordActions.Study();
		st.known.add("1");
		WordActions.studies.put("1", st);
		Main_WordActivity words = openWords();
		ExampleTestActivity quiz = open(words, words.findViewById(R.id.example_test_layout), ExampleTestActivity.class).get();
		// With only abandon known, the test holds a single question; its next button reads 完成 and
		// finishes the activity.
		waitFor(() -> "1/1".equals(text(quiz, R.id.header_title_text)));
		for (String t : "He abandoned the plan.".split(" ")) {
			token((ViewGroup) quiz.findViewById(R.id.flow_layout), t).performClick();
		}
		assertEquals("完成", text(quiz, R.id.next_text));
		quiz.findViewById(R.id.next_text).performClick();
		assertTrue(quiz.isFinishing());
	}

	private static TextView token(ViewGroup flow, String t) {
		// Only enabled tokens match, so a word that occurs twice is taken from the next unused
		// token. The AssertionError means no such token is left.
		for (int i = 0; i < flow.getChildCount(); i++) {
			TextView v = (TextView) flow.getChildAt(i);
			if (v.isEnabled() && v.getText().toString().equals(t)) {
				return v;
			}
		}
		throw new AssertionError("no token " + t);
	}

	/** 右上角 → 报错; 服务器记下的报错 */
	private static Map<String, String> report(Activity a) throws Exception {
		// The size before the click marks where the new report will be added, so waitFor and get
		// read only this report.
		int before = QuestionActions.corrections.size();
		a.findViewById(R.id.header_right_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.baocuo).performClick();
		waitFor(() -> QuestionActions.corrections.size() > before);
		return QuestionActions.corrections.get(before);
	}
}
