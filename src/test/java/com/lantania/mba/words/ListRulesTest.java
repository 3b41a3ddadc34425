/*
 * Covers three list rules. Today's word list is cached per user for a day and reused even after
 * the server has moved on. The check-in dialog counts this month's study days plus today and
 * appears once per day. Studying from the new-word book writes neither cache nor check-in. Stored
 * times in PreferenceUtil are pushed back past a day to expire the cache and the check-in.
 */
package com.lantania.mba.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.lantania.mba.activity.words.Main_WordActivity;
import com.lantania.mba.activity.words.NewWordListActivity;
import com.lantania.mba.activity.words.WordListDetialActivity;
import com.lantania.mba.dialog.DakaiDialog;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mbabao.R;

import apiserver.WordActions;

/** 今日单词的24小时缓存(按用户)、打卡天数和一天一次、学生词本. */
public class ListRulesTest extends WordTest {

	/**
	 * One day in milliseconds. Tests subtract DAY plus one minute so that a stored time is just
	 * past the 24-hour limit.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private WordListDetialActivity todaysList(Main_WordActivity words, String title) throws Exception {
		WordListDetialActivity list = open(words, words.findViewById(R.id.word_layout), WordListDetialActivity.class).get();
		waitFor(() -> title.equals(text(list, R.id.header_title_text)));
		return list;
	}

	@Test
	public void todaysListResumesWithin24HoursPerUser() throws Exception {
		Main_WordActivity words = openWords();
		WordListDetialActivity list = todaysList(words, "1/7");
		list.findViewById(R.id.renshi).performClick();
		waitFor(() -> study().known.contains("1"));
		list.findViewById(R.id.user_icon).performClick();
		assertTrue(list.isFinishing());

		// 别处又学了 ability: 服务器的今日单词已不含它，缓存还有
		study().known.add("2");
		// The reopened list has 6 words and starts at ability, so the cached list is shown instead
		// of the server's.
		WordListDetialActivity resumed = todaysList(words, "1/6");
		assertEquals("ability", text(resumed, R.id.word_text));
		resumed.findViewById(R.id.user_icon).performClick();

		// With the cache time over a day old, the server list is used: 5 words, since 1 and 2 are
		// now known, starting at absorb.
		PreferenceUtil.getInstance().saveLong("WordToJson_time", System.currentTimeMillis() - DAY - 60000);
		WordListDetialActivity fresh = todaysList(words, "1/5");
		assertEquals("absorb", text(fresh, R.id.word_text));
		fresh.findViewById(R.id.user_icon).performClick();

		// Switching user_id to another user ignores user 1's cache and shows the full 7-word list
		// from abandon.
		PreferenceUtil.getInstance().saveString("user_id", "2");
		WordListDetialActivity other = todaysList(words, "1/7");
		assertEquals("abandon", text(other, R.id.word_text));
	}

	@Test
	public void checkInCountsTodayAndShowsOncePerDay() throws Exception {
		String month = new SimpleDateFormat("yyyy-MM-").format(new Date());
		String day = new SimpleDateFormat("dd").format(new Date());
		WordActions.Study st = new WordActions.Study();
		st.word_count = "2";
		// A study day earlier in this month: the 1st, or the 2nd when today is the 1st, so it
		// never falls on today.
		st.days.add(month + (day.equals("01") ? "02" : "01"));
		WordActions.studies.put("1", st);

		Main_WordActivity words = openWords();
		WordListDetialActivity list = todaysList(words, "1/2");
		// 学习天数另一个请求返回，到达列表末尾前先等它
		waitFor(() -> ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(list, "daylist")).size() == 1);
		Dialog daka = toTheEnd(list);
		assertTrue(daka instanceof DakaiDialog);
		// 本月学过 1 天，加上今天
		assertEquals("2", ((TextView) daka.findViewById(R.id.num)).getText().toString());

		// next_text3 restarts the list. Reaching the end again on the same day shows no new
		// dialog, so the latest dialog is still the first one.
		list.findViewById(R.id.next_text3).performClick();
		waitFor(() -> "1/2".equals(text(list, R.id.header_title_text)));
		assertTrue(toTheEnd(list) == daka);

		// Pushing daka_time back past a day lets the check-in dialog show again.
		PreferenceUtil.getInstance().saveLong("daka_time", System.currentTimeMillis() - DAY - 60000);
		list.findViewById(R.id.next_text3).performClick();
		waitFor(() -> "1/2".equals(text(list, R.id.header_title_text)));
		Dialog next = toTheEnd(list);
		assertTrue(next instanceof DakaiDialog && next != daka);
	}

	/** 下一个、小结: 返回此后最新的对话框 */
	private static Dialog toTheEnd(WordListDetialActivity list) {
		// On a two-word list, the first click reaches word 2, whose button reads 小结, and the
		// second click opens the summary. The returned dialog may be an older one if none was
		// shown now.
		list.findViewById(R.id.next_text).performClick();
		assertEquals("小结", text(list, R.id.next_text));
		list.findViewById(R.id.next_text).performClick();
		assertEquals("完成", text(list, R.id.next_text2));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newWordBookStudyKeepsNoCacheAndNoCheckIn() throws Exception {
		Main_WordActivity words = openWords();
		NewWordListActivity empty = open(words, words.findViewById(R.id.shengci), NewWordListActivity.class).get();
		waitFor(() -> text(empty, R.id.tishi_text).length() > 0);
		assertEquals("", text(empty, R.id.all_text));

		study().unknown.add("3");
		study().unknown.add("5");
		NewWordListActivity book = open(words, words.findViewById(R.id.shengci), NewWordListActivity.class).get();
		waitFor(() -> "共有2个单词".equals(text(book, R.id.all_text)));
		WordListDetialActivity list = open(book, book.findViewById(R.id.xuexi), WordListDetialActivity.class).get();
		waitFor(() -> "1/2".equals(text(list, R.id.header_title_text)));
		list.findViewById(R.id.renshi).performClick();
		waitFor(() -> study().known.contains("3") && !study().unknown.contains("3"));
		Dialog last = toTheEnd(list);
		assertFalse(last instanceof DakaiDialog);
		list.findViewById(R.id.user_icon).performClick();
		// The key WordToJson1 and WordToJson_time stay unset, so book study leaves today's cache
		// untouched.
		assertNull(PreferenceUtil.getInstance().getString("WordToJson1", null));
		assertEquals(0, PreferenceUtil.getInstance().getLong("WordToJson_time", 0));
	}
}
