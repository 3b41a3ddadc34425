/*
 * Checks the plan numbers on the word home and in ChangePlanActivity against a seeded study record
 * for user 1. Study type 1 counts all 10 words and type 2 the 7 core ones. Days left and plan days
 * are the words to learn divided by words per day, rounded up. Reset clears both known and
 * unknown, and once every word is known the home switches to its done panel.
 */
package com.lantania.mba.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.lantania.mba.activity.words.ChangePlanActivity;
import com.lantania.mba.activity.words.Main_WordActivity;
import com.lantania.mbabao.R;

import apiserver.WordActions;

/** 首页的计数和剩余天数、重置、全部学完; 改计划时天数向上取整. */
public class PlanRulesTest extends WordTest {

	/**
	 * Replaces user 1's study record with a plan of the given type and words per day, and returns
	 * it so a test can add known or unknown ids.
	 */
	private WordActions.Study plan(String type, String perDay) {
		WordActions.Study st = new WordActions.Study();
		st.study_type = type;
		st.word_count = perDay;
		WordActions.studies.put("1", st);
		return st;
	}

	@Test
	public void homeCountsDaysLeftResetAndAllLearned() throws Exception {
		WordActions.Study st = plan("1", "4");
		st.known.add("1");
		st.known.add("2");
		st.unknown.add("3");
		Main_WordActivity words = openWords();
		assertEquals("MBA英语需掌握10个单词", text(words, R.id.count_text));
		// study_count is known plus unknown (2 + 1), new_text is the unknown count and zhang_text
		// the known count.
		assertEquals("3", text(words, R.id.study_count));
		assertEquals("1", text(words, R.id.new_text));
		assertEquals("2", text(words, R.id.zhang_text));
		// 还剩 7 个，每天 4 个: 2 天
		assertEquals("2", text(words, R.id.surplus_day));

		words.findViewById(R.id.chongzhi).performClick();
		waitFor(() -> "0".equals(text(words, R.id.study_count)));
		assertTrue(st.known.isEmpty() && st.unknown.isEmpty());
		// After reset all 10 words remain: 10 / 4 rounds up to 3 days.
		assertEquals("3", text(words, R.id.surplus_day));
		assertEquals(View.VISIBLE, words.findViewById(R.id.study_l1).getVisibility());

		// Marks every seeded word known, then opens a new word home to see the finished state.
		for (WordActions.Word w : WordActions.words) {
			st.known.add(w.id);
		}
		Main_WordActivity done = openWords();
		// 先显示缓存的计划，服务器的答复随后到
		waitFor(() -> done.findViewById(R.id.study_l1).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, done.findViewById(R.id.study_l2).getVisibility());
		assertEquals("你已掌握全部10个单词", text(done, R.id.count_text2));
		assertEquals("0", text(done, R.id.surplus_day));
	}

	@Test
	public void planDaysRoundUpForCoreAndAllWords() throws Exception {
		WordActions.Study st = plan("2", "30");
		st.day_count = "5";
		st.datetime = "2016 09-01 10:00";
		Main_WordActivity words = openWords();
		ChangePlanActivity change = open(words, words.findViewById(R.id.Change), ChangePlanActivity.class).get();
		waitFor(() -> text(change, R.id.time_text).contains("2016 09-01 10:00"));
		// 服务器存的天数照原样显示
		assertEquals("5 天", text(change, R.id.day_count_edit));
		assertEquals(View.VISIBLE, change.findViewById(R.id.hexin_texe).getVisibility());

		st.word_count = "3";
		st.day_count = "";
		ChangePlanActivity again = open(words, words.findViewById(R.id.Change), ChangePlanActivity.class).get();
		waitFor(() -> "3".equals(text(again, R.id.word_count_edit)));
		// 核心 7 个，每天 3 个: 3 天
		assertEquals("3 天", text(again, R.id.day_count_edit));
	}

	@Test
	public void aTapAfterThePlanFailedToLoadChangesNothing() throws Exception {
		Main_WordActivity words = openWords();
		words.findViewById(R.id.Change).performClick();
		Intent intent = shadowOf(words).getNextStartedActivity();
		// 打开后网断了, 计划没取到
		shadowOf((ConnectivityManager) words.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The activity is built from the captured intent after the network is gone, so its plan
		// request fails. Tapping the all-words option then leaves the day count empty instead of
		// computing one.
		ChangePlanActivity change = Robolectric.buildActivity(ChangePlanActivity.class, intent).setup().get();
		waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		change.findViewById(R.id.quanbu_layout).performClick();
		assertEquals("", text(change, R.id.day_count_edit));
	}
}
