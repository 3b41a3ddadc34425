/*
 * Tests the paid test-paper screens against the ServerTest server, whose PayActions and
 * QuestionActions record orders, payment reports, purchases, questionnaire answers and exam
 * results for the tests to inspect. papers opens the list from the study grid, button finds a
 * row's action button by its title, and buy logs in and opens the purchase screen for PAPER. The
 * tests cover the list's labels, payment that fails, WeChat responses handed straight to
 * WXPayEntryActivity, a paper bought by the test's own call, the free paper gated by the
 * questionnaire, and a paper that was not bought. In every case PayActions.purchases stays empty
 * unless the test writes to it.
 */
package com.lantania.mba.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lantania.mba.ServerTest;
import com.lantania.mba.activity.FuFeiActivity;
import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.ShijuanGoumaiActivity;
import com.lantania.mba.activity.WenjuanActivity;
import com.lantania.mba.activity.question.AchievementActivity;
import com.lantania.mba.activity.question.QuestionsActivity;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.dialog.PingGuDialog;
import com.lantania.mba.question.QuizTest;
import com.lantania.mbabao.R;
import com.lantania.mbabao.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import apiserver.PayActions;
import apiserver.QuestionActions;

/** The test papers behind the purchase check: the list, buying (which never gets paid), a bought paper, the free paper. */
public class TestPaperTest extends ServerTest {

	/**
	 * These titles are the texts the list rows show, and button finds each row by its title.
	 */
	static final String FREE = "模拟试卷（免费体验）", PAPER = "综合能力模拟卷一", ENGLISH = "英语二模拟卷一";

	/** The study tab's grid entry 模拟试题. */
	static ActivityController<FuFeiActivity> papers() throws Exception {
		MainActivity main = main();
		// Taps grid index 3, the fourth entry, whose started screen must be FuFeiActivity.
		grid(main, 3);
		return nextController(main, FuFeiActivity.class);
	}

	/** The button of the paper's row. */
	static TextView button(FuFeiActivity list, String title) throws Exception {
		// shows returns the view holding the title, and its parent is the row that contains the
		// goumai button.
		return (TextView) ((View) shows(list, title).getParent()).findViewById(R.id.goumai);
	}

	static ActivityController<ShijuanGoumaiActivity> buy() throws Exception {
		// Logging in before the list loads matters, because a guest who taps the button is sent to
		// the login page instead.
		logIn("1");
		FuFeiActivity list = papers().get();
		ActivityController<ShijuanGoumaiActivity> buy = open(list, button(list, PAPER), ShijuanGoumaiActivity.class);
		shows(buy.get(), "立即支付: ￥19.9");
		return buy;
	}

	/** Each paper with its price, or that it is bought, or free. */
	@Test
	public void theListShowsPricesAndWhatIsBought() throws Exception {
		logIn("1");
		// After recording tp3 for user "1", the assertions below expect the ENGLISH row to read
		// 开始作答.
		PayActions.recordPurchase("1", "tp3");
		FuFeiActivity list = papers().get();
		assertEquals("￥19.90", button(list, PAPER).getText().toString());
		assertEquals("开始作答", button(list, ENGLISH).getText().toString());
		assertEquals("免费获取", button(list, FREE).getText().toString());
	}

	/** The order carries the price; WeChat is not installed, Alipay fails with its message; nothing is bought. */
	@Test
	public void payingEndsUnpaidAndThePaperStaysLocked() throws Exception {
		ShijuanGoumaiActivity buy = buy().get();
		assertEquals("数学、逻辑与写作", text(buy, R.id.tv_manager2));
		assertEquals(1, PayActions.orders.size());
		// The order stores the price as a string of cents, so ￥19.9 is recorded as "1990".
		assertEquals("1990", PayActions.orders.values().iterator().next().get("price"));

		// The first tap uses the default payment method, and after zhifubao is selected the same
		// button tries the other method.
		buy.findViewById(R.id.tv_manager3).performClick();
		assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
		buy.findViewById(R.id.zhifubao).performClick();
		buy.findViewById(R.id.tv_manager3).performClick();
		// The Alipay failure toast arrives asynchronously, so the test waits for it instead of
		// reading it at once.
		waitFor(() -> "支付宝支付不可用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(buy.isFinishing());
		assertTrue(PayActions.reported.isEmpty());
		assertTrue(PayActions.purchases.isEmpty());
	}

	/** A WeChat result delivered to WXPayEntryActivity: a failure says so; a success makes the app report pay_success, which buys nothing. */
	@Test
	public void weChatResultsAreHandledButBuyNothing() throws Exception {
		ShijuanGoumaiActivity buy = buy().get();
		WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).setup().get();
		// errCode -2 is treated as a failure: the payment activity finishes and the purchase
		// screen stays open.
		wx.onResp(weChatPay(-2));
		assertEquals("付款失败", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
		assertFalse(buy.isFinishing());

		wx = Robolectric.buildActivity(WXPayEntryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).setup().get();
		// With errCode 0 the report reaches the server asynchronously, and only then does the
		// purchase screen finish.
		wx.onResp(weChatPay(0));
		assertEquals("付款成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> PayActions.reported.size() == 1);
		assertTrue(buy.isFinishing());
		assertEquals(PayActions.orders.keySet().iterator().next(), PayActions.reported.get(0));
		assertTrue(PayActions.purchases.isEmpty());
		// A freshly loaded list still shows the price, so reporting pay_success alone unlocks
		// nothing.
		FuFeiActivity list = papers().get();
		assertEquals("￥19.90", button(list, PAPER).getText().toString());
	}

	static BaseResp weChatPay(int errCode) {
		// Every response built here reports the same fixed type, and only errCode differs between
		// calls.
		BaseResp resp = new BaseResp() {
			public int getType() {
				return 5;
			}
		};
		resp.errCode = errCode;
		return resp;
	}

	/** Bought by the test's own call on the server, the paper opens and is handed in like an exam. */
	@Test
	public void aBoughtPaperIsAnsweredAndHandedIn() throws Exception {
		logIn("1");
		// Once tp2 is recorded as bought, the PAPER button opens the questions directly instead of
		// the purchase screen.
		PayActions.recordPurchase("1", "tp2");
		FuFeiActivity list = papers().get();
		QuestionsActivity q = open(list, button(list, PAPER), QuestionsActivity.class).get();
		shows(q, "1 + 2 × 3 = ?");
		choose(q, 1);
		shows(q, "所有的鸟都会飞");
		choose(q, 0);
		q.findViewById(R.id.datika).performClick();
		// The answer sheet dialog's submit button opens a confirmation alert, and its positive
		// button hands the paper in.
		ShadowDialog.getLatestDialog().findViewById(R.id.submitText).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		AchievementActivity result = nextController(q, AchievementActivity.class).get();
		assertEquals(" 共4题、答对2题", text(result, R.id.study_count));
		assertTrue(ShadowDialog.getLatestDialog() instanceof PingGuDialog);
		// The first recorded result must carry the paper's id and title together with the score.
		QuestionActions.Result r = QuestionActions.results.get(0);
		assertEquals("tp2", r.test_paper_id);
		assertEquals(PAPER, r.title);
		assertEquals(5.0, r.score, 0);
	}

	/** The free paper asks for the questionnaire first; answered, it opens, and handed in it gets an assessment. */
	@Test
	public void theFreePaperOpensAfterTheQuestionnaire() throws Exception {
		logIn("1");
		ActivityController<FuFeiActivity> lc = papers();
		FuFeiActivity list = lc.get();
		button(list, FREE).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The tap only shows a dialog; no screen is started until the dialog's layout is tapped.
		assertNull(shadowOf(list).getNextStartedActivity());
		WenjuanActivity w = open(list, ask.findViewById(R.id.layout), WenjuanActivity.class).get();
		shows(w, "明年").performClick();
		shows(w, "自学加报班").performClick();
		w.findViewById(R.id.wenjuan_submit).performClick();
		waitFor(() -> w.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Answers are stored under the user id and map each question key to the option's text.
		assertEquals("{w1=明年, w2=自学加报班}", PayActions.wenjuanAnswers.get("1").toString());

		// Pausing and resuming makes the list reload, and the wait covers the asynchronous switch
		// of the free row to 开始作答.
		lc.pause().resume();
		waitFor(() -> "开始作答".equals(button(list, FREE).getText().toString()));
		QuestionsActivity q = open(list, button(list, FREE), QuestionsActivity.class).get();
		shows(q, "1 + 2 × 3 = ?");
		// q5、q6 全对：成绩记在免费试卷下，评估为强、优
		QuizTest.handIn(q, 1, 0);
		// The result is filed under the free paper's title.
		assertEquals(FREE, QuestionActions.results.get(0).title);
		next(q, AchievementActivity.class);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof PingGuDialog);
		assertEquals("强", ((TextView) d.findViewById(R.id.zi_text)).getText().toString());
		assertEquals("优", ((TextView) d.findViewById(R.id.time_text)).getText().toString());
		assertTrue(PayActions.purchases.isEmpty());
	}

	/** An unbought paper opens for no one: a guest is sent to log in, and the exam screen by the bought paper's Intent gets no questions. */
	@Test
	public void anUnboughtPaperNeverOpens() throws Exception {
		FuFeiActivity list = papers().get();
		button(list, PAPER).performClick();
		// A guest who taps an unbought paper is sent to the login page.
		assertEquals(Login_Page.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		logIn("1");
		// The purchase belongs to user "2", while user "1" is the one logged in.
		PayActions.recordPurchase("2", "tp2");
		Intent intent = new Intent(list, QuestionsActivity.class);
		intent.putExtra("type", "test_paper_questions");
		intent.putExtra("yid", "tp2");
		QuestionsActivity q = Robolectric.buildActivity(QuestionsActivity.class, intent).setup().get();
		// Waiting for loading to end ensures that a missing question means none were served, not
		// that they had not arrived yet.
		waitFor(() -> q.findViewById(R.id.loadingView).getVisibility() != View.VISIBLE);
		assertNull(find(q.getWindow().getDecorView(), "1 + 2 × 3 = ?"));
	}

	/** The questionnaire counts only once every question is answered and it reached the server. */
	@Test
	public void theQuestionnaireCountsOnlyWhenSent() throws Exception {
		logIn("1");
		WenjuanActivity w = Robolectric.buildActivity(WenjuanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WenjuanActivity.class)).setup().get();
		shows(w, "今年").performClick();
		w.findViewById(R.id.wenjuan_submit).performClick();
		// With question 2 unanswered, submitting only shows a prompt naming that question.
		assertEquals("请回答第2题", ShadowToast.getTextOfLatestToast());

		shows(w, "报班").performClick();
		ConnectivityManager cm = (ConnectivityManager) w.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The original network info is kept so it can be restored, and clearing it makes the
		// submission fail.
		shadowOf(cm).setActiveNetworkInfo(null);
		w.findViewById(R.id.wenjuan_submit).performClick();
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed submission leaves the "wenjuan" flag false and stores no answers; the flag is
		// set only once the server has the answers.
		assertFalse(w.getSharedPreferences("use", Context.MODE_PRIVATE).getBoolean("wenjuan", false));
		assertTrue(PayActions.wenjuanAnswers.isEmpty());

		shadowOf(cm).setActiveNetworkInfo(network);
		w.findViewById(R.id.wenjuan_submit).performClick();
		waitFor(() -> w.isFinishing());
		assertTrue(w.getSharedPreferences("use", Context.MODE_PRIVATE).getBoolean("wenjuan", false));
		assertEquals("报班", PayActions.wenjuanAnswers.get("1").get("w2"));
	}
}
