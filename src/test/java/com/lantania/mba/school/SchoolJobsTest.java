/*
 * Exercises the school finder, a school's detail, followed schools and messages through their
 * views. It checks the shared SchoolActions.follows and MessageActions.read maps, which map a
 * logged-in user id to school ids and to read message ids. The private helpers open the finder
 * from the main grid, type a keyword into its search dialog and pick an option from a filter
 * popup. Tests chain these helpers, so each step relies on the list state the previous one left.
 */
package com.lantania.mba.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.individual.FollowActivity;
import com.lantania.mba.activity.individual.MessageListActivity;
import com.lantania.mba.activity.school.LuquxianActivity;
import com.lantania.mba.activity.school.SchooProblemActivity;
import com.lantania.mba.activity.school.SchoolDetailActivity;
import com.lantania.mba.activity.school.SchoolInformationActivity;
import com.lantania.mba.activity.school.SchoolitemActivity;
import com.lantania.mba.activity.school.SelectSchoolActivity;
import com.lantania.mba.info.ScreenTest;
import com.lantania.mbabao.R;

import apiserver.MessageActions;
import apiserver.SchoolActions;

/** Finding schools, a school's detail, followed schools and messages. */
public class SchoolJobsTest extends ScreenTest {

	/**
	 * Opens the finder from grid cell 5 and returns only after both the school list and the area
	 * list are shown, so callers can tap an area at once.
	 */
	private static SelectSchoolActivity schools(MainActivity main) throws Exception {
		grid(main, 5);
		SelectSchoolActivity find = next(main, SelectSchoolActivity.class);
		shows(find, "北京示例大学");
		// 地区列表是另一个请求(area)的答复
		waitFor(() -> "上海".equals(find(find.getWindow().getDecorView(), "上海").getText().toString()));
		return find;
	}

	private static void search(SelectSchoolActivity find, String keyword) {
		find.findViewById(R.id.header_right_image).performClick();
		// The search icon opens a dialog and the latest dialog is taken, so no other dialog may
		// open between the click and this lookup.
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = (EditText) dialog.findViewById(R.id.editText);
		edit.setText(keyword);
		// The search starts from the keyboard's search action, not from a button, so the editor
		// action has to be sent.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static void option(SelectSchoolActivity find, int filter, String name) throws Exception {
		find.findViewById(filter).performClick();
		// Each filter opens a popup window, and the option is tapped by its text inside the latest
		// popup's content.
		tap(shadowOf(find.getApplication()).getLatestPopupWindow().getContentView(), name);
	}

	@Test
	public void findASchoolByAreaAndByName() throws Exception {
		SelectSchoolActivity find = schools(main());
		shows(find, "上海示例财经大学");
		shows(find, "广东示例理工大学");
		// Tapping an area narrows the list: 北京示例大学 must drop out while the Shanghai school stays.
		tap(find, "上海");
		waitFor(() -> gone(find, "北京示例大学"));
		shows(find, "上海示例财经大学");
		// The keyword 理工 keeps only the school whose name contains it.
		search(find, "理工");
		waitFor(() -> gone(find, "上海示例财经大学"));
		shows(find, "广东示例理工大学");
	}

	@Test
	public void followSchoolsPickedAfterRegistering() throws Exception {
		logIn("1");
		// With type set to true the finder works as a picker that has a next button.
		SelectSchoolActivity pick = Robolectric.buildActivity(SelectSchoolActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SelectSchoolActivity.class).putExtra("type", true)).setup().get();
		tap(pick, "北京示例大学");
		tap(pick, "广东示例理工大学");
		pick.findViewById(R.id.next_button).performClick();
		waitFor(() -> SchoolActions.follows.containsKey("1") && SchoolActions.follows.get("1").size() == 2);
		// The two tapped schools are ids 1 and 3; both must be stored, in any order.
		assertTrue(SchoolActions.follows.get("1").containsAll(Arrays.asList("1", "3")));
		assertEquals(MainActivity.class.getName(), started(pick));
	}

	@Test
	public void aSchoolsDetailFollowLinesArticlesAndQuestions() throws Exception {
		logIn("1");
		SelectSchoolActivity find = schools(main());
		tap(find, "北京示例大学");
		SchoolDetailActivity school = next(find, SchoolDetailActivity.class);
		// This line comes with the detail data, so seeing it means the page has loaded before its
		// fields are read.
		shows(school, "招生人数：400");
		assertEquals("北京示例大学经济管理学院创办于1984年。", text(school, R.id.school_conetnt).trim());
		assertEquals("2016年录取线", text(school, R.id.luquxian));
		assertEquals("170", text(school, R.id.school_Out));
		assertEquals("(国家线)", text(school, R.id.beizhu));
		school.findViewById(R.id.header_button_right).performClick();
		// The label changes as soon as it is tapped; the server's follows map is updated later,
		// which the next line waits for.
		assertEquals("已关注", text(school, R.id.header_button_right));
		waitFor(() -> SchoolActions.follows.containsKey("1") && SchoolActions.follows.get("1").contains("1"));

		// wangnian opens the lines of earlier years, here 2015.
		school.findViewById(R.id.wangnian).performClick();
		shows(next(school, LuquxianActivity.class), "2015年录取线");
		tap(school, "最新资讯");
		shows(next(school, SchoolInformationActivity.class), "北京示例大学2017年MBA招生简章");
		tap(school, "学校简介");
		assertTrue(body(next(school, SchoolitemActivity.class)).contains("创办于1984年"));
		tap(school, "常见问题");
		SchooProblemActivity faq = next(school, SchooProblemActivity.class);
		tap(faq, "学费可以分期吗？");
		// The answer opens in SchoolitemActivity, the same screen that shows the introduction and
		// messages.
		SchoolitemActivity answer = next(faq, SchoolitemActivity.class);
		assertEquals("2016-08-25", text(answer, R.id.time_text));
		assertTrue(body(answer).contains("可以分两年缴纳"));
		// 看过的问题变灰
		waitFor(() -> shows(faq, "学费可以分期吗？").getCurrentTextColor() == 0xff999999);
	}

	@Test
	public void followedSchoolsListUnfollowAndOpen() throws Exception {
		logIn("1");
		// The follows are seeded in the order 2, 1, so after school 2 is unfollowed the stored
		// list must equal exactly [1].
		SchoolActions.follows.put("1", new ArrayList<String>(Arrays.asList("2", "1")));
		MainActivity main = main();
		mineTab(main).findViewById(R.id.layout9).performClick();
		FollowActivity followed = next(main, FollowActivity.class);
		// The row is the title's parent, and the row's own quxiao button is inside it.
		View row = (View) shows(followed, "上海示例财经大学").getParent();
		shows(followed, "北京示例大学");
		row.findViewById(R.id.quxiao).performClick();
		// The server list is checked first; the row disappearing from the screen is checked
		// separately afterwards.
		waitFor(() -> SchoolActions.follows.get("1").equals(Arrays.asList("1")));
		waitFor(() -> gone(followed, "上海示例财经大学"));
		tap(followed, "北京示例大学");
		SchoolDetailActivity school = next(followed, SchoolDetailActivity.class);
		shows(school, "招生人数：400");
		// Opened from the followed list, the detail already shows 已关注.
		assertEquals("已关注", text(school, R.id.header_button_right));
	}

	@Test
	public void readAMessage() throws Exception {
		logIn("1");
		MainActivity main = main();
		mineTab(main).findViewById(R.id.mine_messge).performClick();
		MessageListActivity messages = next(main, MessageListActivity.class);
		shows(messages, "你的提问有了新回答");
		// The unread dot sits beside the title in the same parent.
		View dot = ((View) shows(messages, "管理类联考报名提醒").getParent()).findViewById(R.id.dot2);
		assertEquals(View.VISIBLE, dot.getVisibility());
		tap(messages, "管理类联考报名提醒");
		// Tapping the message stores id 3 as read for user 1 before its screen is checked.
		waitFor(() -> MessageActions.read.containsKey("1") && MessageActions.read.get("1").contains("3"));
		SchoolitemActivity message = next(messages, SchoolitemActivity.class);
		assertEquals("管理类联考报名提醒", text(message, R.id.header_title_text));
		assertTrue(body(message).contains("请提前准备材料"));
		// Back on the list the dot becomes INVISIBLE rather than GONE, so it still takes up its
		// space in the row.
		waitFor(() -> ((View) shows(messages, "管理类联考报名提醒").getParent()).findViewById(R.id.dot2).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void filtersCombineAndANameSearchClearsThem() throws Exception {
		SelectSchoolActivity find = schools(main());
		tap(find, "上海");
		waitFor(() -> gone(find, "北京示例大学"));
		option(find, R.id.layout3, "全日制");
		waitFor(() -> gone(find, "上海示例财经大学"));
		// Shanghai combined with 全日制 leaves no school, so the empty hint shows and the filter's
		// label takes the chosen option.
		shows(find, "没有找到相关院校");
		assertEquals("全日制", text(find, R.id.textView3));
		// 不限 removes the filter and the label goes back to its title, 学制.
		option(find, R.id.layout3, "不限");
		shows(find, "上海示例财经大学");
		assertEquals("学制", text(find, R.id.textView3));

		search(find, "北京");
		waitFor(() -> gone(find, "上海示例财经大学"));
		// 搜索后地区回到"全部"，再选学费只按学费筛
		option(find, R.id.layout2, "10万以下");
		// The fee option filters all schools, not the 北京 results: 广东示例理工大学 comes back and 北京示例大学
		// drops out.
		shows(find, "广东示例理工大学");
		assertTrue(gone(find, "北京示例大学"));
		search(find, "无此院校");
		shows(find, "没有找到相关院校");

		search(find, " ");
		// A keyword of only a space is refused with this toast instead of being searched.
		assertEquals("请输入搜索关键字!", toast());
	}

	@Test
	public void followNeedsALoginAndOneYearOpensNoArchive() throws Exception {
		MainActivity main = main();
		SelectSchoolActivity find = schools(main);
		tap(find, "上海示例财经大学");
		SchoolDetailActivity school = next(find, SchoolDetailActivity.class);
		shows(school, "招生人数：300");
		assertEquals("(复试线)", text(school, R.id.beizhu));
		school.findViewById(R.id.wangnian).performClick();
		// This school has a single year of lines, so the link starts no activity.
		assertNull(started(school));
		assertEquals(View.GONE, school.findViewById(R.id.xingzhi1).getVisibility());
		assertEquals(View.VISIBLE, school.findViewById(R.id.xingzhi3).getVisibility());
		school.findViewById(R.id.header_button_right).performClick();
		// As a guest, tapping follow opens the login page, named here by its class, and leaves the
		// label at 关注.
		assertEquals("com.lantania.mba.base.Login_Page", started(school));
		assertEquals("关注", text(school, R.id.header_button_right));

		logIn("2");
		// User 2 is seeded as already following school 2, the school opened next.
		SchoolActions.follows.put("2", new ArrayList<String>(Arrays.asList("2")));
		tap(find, "上海示例财经大学");
		SchoolDetailActivity again = next(find, SchoolDetailActivity.class);
		// The followed state arrives with the detail data, so the label has to be waited for.
		waitFor(() -> "已关注".equals(text(again, R.id.header_button_right)));
		again.findViewById(R.id.header_button_right).performClick();
		assertEquals("关注", text(again, R.id.header_button_right));
		// Tapping again unfollows: the label goes back at once and user 2's list becomes empty.
		waitFor(() -> SchoolActions.follows.get("2").isEmpty());
	}

	@Test
	public void noFollowedSchoolsShowsAHint() throws Exception {
		logIn("1");
		MainActivity main = main();
		mineTab(main).findViewById(R.id.layout9).performClick();
		// No follows are stored for user 1, so the list shows this hint.
		shows(next(main, FollowActivity.class), "去关注你心仪的院校吧");
	}

	@Test
	public void aGuestHasNoMessagesAndReadAllIsStored() throws Exception {
		MainActivity main = main();
		mineTab(main).findViewById(R.id.mine_messge).performClick();
		MessageListActivity none = next(main, MessageListActivity.class);
		// A guest gets the empty layout instead of a list.
		waitFor(() -> none.findViewById(R.id.null_layout).getVisibility() == View.VISIBLE);

		logIn("1");
		mineTab(main).findViewById(R.id.mine_messge).performClick();
		MessageListActivity messages = next(main, MessageListActivity.class);
		shows(messages, "你的提问有了新回答");
		messages.findViewById(R.id.header_button_right).performClick();
		// The right header button marks all four of user 1's messages as read.
		waitFor(() -> MessageActions.read.containsKey("1") && MessageActions.read.get("1").size() == 4);
		mineTab(main).findViewById(R.id.mine_messge).performClick();
		MessageListActivity again = next(main, MessageListActivity.class);
		View dot = ((View) shows(again, "你的提问有了新回答").getParent()).findViewById(R.id.dot2);
		// A newly opened list has no unread dot, so the read-all result is kept in the store and
		// not only on the earlier screen.
		assertEquals(View.INVISIBLE, dot.getVisibility());
	}
}
