/*
 * Drives the question-and-answer screens through Robolectric against the replacement API server,
 * and checks the guards that stop a send: an over-long or empty title, a missing tag, missing
 * content, a missing login, and a list load that failed. It reuses openList, openDetail and dialog
 * from AnswersJobsTest, and the ServerTest helpers logIn, next, text, row, rows and waitFor. The
 * server's state is read back through the static collections in AnswerActions. Each test asserts
 * on the latest toast, on the next started activity, or on what the server stored.
 */
package com.lantania.mba.answers;

import static com.lantania.mba.answers.AnswersJobsTest.dialog;
import static com.lantania.mba.answers.AnswersJobsTest.openDetail;
import static com.lantania.mba.answers.AnswersJobsTest.openList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.lantania.mba.ServerTest;
import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.answers.AnswersDetialActivity;
import com.lantania.mba.activity.answers.AnswersListActivity;
import com.lantania.mba.activity.answers.IssueQuestionActivity;
import com.lantania.mba.activity.answers.ReplyActivity;
import com.lantania.mba.base.Login_Page;
import com.lantania.mbabao.R;

import apiserver.AnswerActions;

/** The checks the 问·答 screens make before they send: title and content, and the login. */
public class AnswersChecksTest extends ServerTest {

	/**
	 * Robolectric's getNextStartedActivity consumes the intent it returns, so each call checks
	 * exactly the one start caused by the tap just made.
	 */
	static void toLogin(Activity from) {
		assertEquals(Login_Page.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void askNeedsACategoryATitleForBaikeAndADescriptionOrPicture() throws Exception {
		logIn("1");
		AnswersListActivity list = openList();
		list.findViewById(R.id.header_button_right).performClick();
		ReplyActivity reply = next(list, ReplyActivity.class);
		View done = reply.findViewById(R.id.header_button_right);
		EditText title = (EditText) reply.findViewById(R.id.titleEditText);
		// The text is 31 characters, so the counter reads -1, meaning the limit is 30. With the
		// title over the limit, the done tap must send nothing and show no toast at all.
		title.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		assertEquals("还可输入-1个字", text(reply, R.id.num_text));
		done.performClick();
		assertEquals(0, ShadowToast.shownToastCount());

		title.setText("数列求和怎么做？");
		done.performClick();
		// The tag check comes before the title check. The empty-title toast can only appear once a
		// category has been picked from the first otherList entry and confirmed.
		assertEquals("请添加标签", ShadowToast.getTextOfLatestToast());
		reply.findViewById(R.id.class_layout).performClick();
		((ViewGroup) dialog().findViewById(R.id.otherList)).getChildAt(0).performClick();
		dialog().findViewById(R.id.okayButton).performClick();
		title.setText("");
		done.performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		title.setText("全日制MBA学费多少？");
		done.performClick();
		assertEquals("请输入问题，或者可以把问题拍照上传", ShadowToast.getTextOfLatestToast());
		// Three questions means the server still holds only the ones it started with: none of the
		// refused taps reached it.
		assertEquals(3, AnswerActions.questions.size());

		// layout3 opens a text dialog, and its text becomes the p_con of the question's first
		// content entry.
		reply.findViewById(R.id.layout3).performClick();
		((EditText) dialog().findViewById(R.id.editText)).setText("各校学费差别大吗？");
		dialog().findViewById(R.id.okayButton).performClick();
		done.performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new question is inserted at index 0, ahead of the questions the server started with.
		AnswerActions.Question q = AnswerActions.questions.get(0);
		assertEquals("全日制MBA学费多少？", q.q_title);
		// This is the category id behind the first otherList entry picked above.
		assertEquals("1236", q.cate_id);
		assertEquals("各校学费差别大吗？", q.content_arr.get(0).get("p_con"));
	}

	@Test
	public void loggedOutTheWritingViewsOpenTheLogin() throws Exception {
		// Without logIn the user is logged out, so every writing control must start Login_Page
		// instead of an editor or a request.
		AnswersListActivity list = openList();
		list.findViewById(R.id.header_button_right).performClick();
		toLogin(list);

		AnswersDetialActivity detail = openDetail(2);
		for (int id : new int[] { R.id.text_ed, R.id.add_img, R.id.guanzhu_text }) {
			detail.findViewById(id).performClick();
			toLogin(detail);
		}
		ListView lv = (ListView) detail.findViewById(R.id.listview);
		for (int id : new int[] { R.id.pinglun, R.id.huifu_image }) {
			// These are the comment and reply controls in the first answer's row.
			row(lv, 0).findViewById(id).performClick();
			toLogin(detail);
		}
		// The follow label is unchanged and favs is empty, so the follow tap sent nothing to the
		// server.
		assertEquals("关注问题", text(detail, R.id.guanzhu_text));
		assertTrue(AnswerActions.favs.isEmpty());

		MainActivity main = main();
		main.findViewById(R.id.mian_layout2).findViewById(R.id.layout2).performClick();
		// The idle lets the mine tab attach its views before layout3 is looked up in it.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.layout3).performClick();
		toLogin(main);

		IssueQuestionActivity issue = Robolectric.buildActivity(IssueQuestionActivity.class).setup().get();
		for (int id : new int[] { R.id.wenzi, R.id.paizhao }) {
			issue.findViewById(id).performClick();
			toLogin(issue);
		}
		// When logged in, paizhao finishes this activity (see AnswersJobsTest); when logged out it
		// must stay open behind the login.
		assertFalse(issue.isFinishing());
	}

	@Test
	public void emptyReplyAndEmptyAnswerAreNotSent() throws Exception {
		logIn("1");
		AnswersDetialActivity detail = openDetail(2);
		// The toast count is taken as a baseline after the detail has loaded, so only toasts
		// caused by the empty sends would change it.
		int toasts = ShadowToast.shownToastCount();
		ListView lv = (ListView) detail.findViewById(R.id.listview);
		row(lv, 0).findViewById(R.id.pinglun).performClick();
		dialog().findViewById(R.id.send_text).performClick();
		// An empty reply is not sent and the reply dialog stays up.
		assertTrue(dialog().isShowing());
		detail.findViewById(R.id.text_ed).performClick();
		dialog().findViewById(R.id.fabu_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// No toast at all means neither empty send reached the server.
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(2, AnswerActions.questions.get(2).answers.size());
		assertTrue(AnswerActions.questions.get(2).answers.get(0).replys.isEmpty());
	}

	@Test
	public void aFailedListOffersARetry() throws Exception {
		// The server is stopped before MainActivity is built, so the list's first request fails.
		stopServer();
		MainActivity main = main();
		grid(main, 4);
		AnswersListActivity list = next(main, AnswersListActivity.class);
		waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		startServer();
		// After the server restarts, shuaxin_text repeats the request, and the three questions the
		// server starts with fill the list.
		list.findViewById(R.id.shuaxin_text).performClick();
		ListView lv = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> rows(lv) == 3);
	}
}
