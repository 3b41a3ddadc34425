/*
 * Walks the mock exam end to end as a user would: open it from the study grid, answer, open a
 * question image full-size, and open and close the draft dialog. It then jumps through the grouped
 * answer card and hands in, confirming the blanks. Finally it checks what QuestionActions recorded
 * (title, right count, score, per-question verdict and user 1's error set) and the
 * AchievementActivity report built from it.
 */
package com.lantania.mba.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.question.AchievementActivity;
import com.lantania.mba.activity.question.ExaminationActivity;
import com.lantania.mba.activity.question.QuestionShowPicActivity;
import com.lantania.mba.activity.question.QuestionsActivity;
import com.lantania.mbabao.R;

import apiserver.QuestionActions;

/** 水平自测: study tab -> ExaminationActivity -> QuestionsActivity -> hand in -> AchievementActivity. */
public class MockExamTest extends QuizTest {

	@Test
	public void takeTheMockExamAndHandItIn() throws Exception {
		MainActivity main = main();
		grid(main, 0);
		ExaminationActivity exam = next(main, ExaminationActivity.class);
		exam.findViewById(R.id.footerSubmitText).performClick();
		QuestionsActivity q = next(exam, QuestionsActivity.class);
		TextView all = (TextView) q.findViewById(R.id.questionAllNum);
		waitFor(() -> all.getText().length() > 0);
		// Six questions in all; the card with the submit button is the page after them, at index
		// 6.
		assertEquals("/6", all.getText().toString());

		// q1 B 对, q2 A 错, q3 A 对
		pick(q, 0, 1);
		pick(q, 1, 0);
		pick(q, 2, 0);
		// 题中的图片打开大图
		TextView content = (TextView) page(q, 3).findViewById(R.id.questionContent);
		// The image in the content is a ClickableSpan; clicking the first one must start
		// QuestionShowPicActivity with the image URL as the "url" extra.
		ClickableSpan[] pic = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
		pic[0].onClick(content);
		QuestionShowPicActivity show = next(q, QuestionShowPicActivity.class);
		assertEquals("http://static.example/q/q5.png", show.getIntent().getStringExtra("url"));
		// 服务器上的图片取回后显示 (160x100)
		ImageView photo = (ImageView) show.findViewById(R.id.photoView);
		// The bitmap arrives asynchronously; the wait ends only once a BitmapDrawable 160 pixels
		// wide is set.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 160);
		// 草稿纸
		q.findViewById(R.id.questions_draft).performClick();
		Dialog draft = ShadowDialog.getLatestDialog();
		assertNotNull(draft.findViewById(R.id.myView));
		draft.findViewById(R.id.back).performClick();
		// 答题卡: 按题型分组，跳到数学第二题 (q8)
		q.findViewById(R.id.datika).performClick();
		// Child 2 of sub_latoyt is the math group; its cell at position 1 lands on pager item 5,
		// so the math group starts at index 4.
		View math = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sub_latoyt)).getChildAt(2);
		assertEquals("数学", ((TextView) math.findViewById(R.id.submit_name)).getText().toString());
		AdapterView<?> cells = (AdapterView<?>) math.findViewById(R.id.submitGridView);
		// performItemClick needs a view, so one is built from the adapter for position 1.
		cells.performItemClick(cells.getAdapter().getView(1, null, cells), 1, 1);
		assertEquals(5, ((ViewPager) q.findViewById(R.id.viewPager)).getCurrentItem());
		// Pages 3 and 4 stay blank, which is why the hand-in below asks for confirmation.
		pick(q, 5, 1);

		// 交卷: q5、q6 未做，先确认
		page(q, 6).findViewById(R.id.submitText).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("交卷", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> q.isFinishing());

		// Three of six right is the 50% shown in the report; only q2, the wrong answer, is kept in
		// user 1's error set, so blanks do not end up there.
		QuestionActions.Result r = QuestionActions.results.get(0);
		assertEquals("水平自测", r.title);
		assertEquals(3, r.right);
		assertEquals(5.5, r.score, 0);
		assertEquals("0", r.test_results.get(3).is_right);
		assertEquals(Collections.singleton("q2"), QuestionActions.errors.get("1").keySet());
		AchievementActivity report = next(q, AchievementActivity.class);
		assertEquals(" 共6题、答对3题", ((TextView) report.findViewById(R.id.study_count)).getText().toString());
		assertEquals("50%", ((TextView) report.findViewById(R.id.right_count)).getText().toString());
		assertTrue(((TextView) report.findViewById(R.id.fenxi_conetnt)).getText().toString().startsWith("用时："));
	}
}
