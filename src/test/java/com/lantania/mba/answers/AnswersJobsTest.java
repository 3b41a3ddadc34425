/*
 * Drives the question-and-answer screens end to end under Robolectric, mostly against the seeded
 * API server that ServerTest starts. Most tests first seed or edit AnswerActions' static lists.
 * They then walk the screens from MainActivity's grid, or from an activity built directly, and
 * check both what the screens show and what the server stored. The helpers open the list and a
 * detail page, write real JPEG files, copy intents through a Parcel and replay the camera hand-off
 * between activities. Results of started activities are delivered by hand through receiveResult,
 * in the same order a device would deliver them.
 */
package com.lantania.mba.answers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lantania.mba.ServerTest;
import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.answers.AnswersActivity;
import com.lantania.mba.activity.answers.AnswersDetialActivity;
import com.lantania.mba.activity.answers.AnswersListActivity;
import com.lantania.mba.activity.answers.AnswerstCommentListActivity;
import com.lantania.mba.activity.answers.CameraActivity;
import com.lantania.mba.activity.answers.CropperActivity;
import com.lantania.mba.activity.answers.EditorPicActivity;
import com.lantania.mba.activity.answers.IssueQuestionActivity;
import com.lantania.mba.activity.answers.ReplyActivity;
import com.lantania.mba.activity.individual.MyAnswersActivity;
import com.lantania.mba.dialog.ShowPicListDialog;
import com.lantania.mba.utils.PhotoUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mbabao.R;

import apiserver.AnswerActions;

/** 问·答 jobs from MainActivity, through the app's screens, against the API replacement server. */
public class AnswersJobsTest extends ServerTest {

	/** The system's media provider, which Android asks to turn the camera's file:// output into a content uri. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * The other overrides are inert stubs: nothing is stored or found, so only call() does
		 * anything.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void mediaProvider() {
		// Registered anew before each test, so calls to the media store authority reach Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** The study tab's grid entry 4 (问答). */
	static AnswersListActivity openList() throws Exception {
		MainActivity main = main();
		grid(main, 4);
		AnswersListActivity list = next(main, AnswersListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// Waits for both because the list rows and the category cache in MBA_ASK_CATE arrive
		// separately; a test that starts before both are in would see an empty or unfiltered list.
		waitFor(() -> rows(lv) > 0 && PreferenceUtil.getInstance().getString("MBA_ASK_CATE", "").length() > 0);
		return list;
	}

	static AnswersDetialActivity openDetail(int row) throws Exception {
		AnswersListActivity list = openList();
		// row() draws the row with the adapter's listeners, so clicking it starts the detail
		// screen just as a tap would.
		row((ListView) list.findViewById(R.id.listView), row).performClick();
		AnswersDetialActivity detail = next(list, AnswersDetialActivity.class);
		// Matches any loaded count, since "暂无回答", "1条回答" and "2条回答" all contain 回答; the header
		// holds none of these before the question loads.
		waitFor(() -> text(detail, R.id.header_title_text).contains("回答"));
		return detail;
	}

	static Dialog dialog() {
		// The most recent dialog shown anywhere in the app, so callers use it right after the tap
		// that opens it.
		return ShadowDialog.getLatestDialog();
	}

	static File photo(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A real JPEG, not an empty file, so code that decodes the picture gets an 80 by 60
		// bitmap.
		Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** The intent as another activity gets it: Android hands over a copy of the extras, Robolectric the same objects. */
	static Intent parcel(Intent intent) {
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		// Reading must start from position 0 again after writing; recycle then returns the Parcel
		// to the pool.
		p.setDataPosition(0);
		// The copy gives the started screen its own extras, as on a device, so its changes reach
		// the caller only through the result it returns.
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	/** CameraActivity as the caller started it: the system camera writes the photo; its result goes back to the caller. */
	static void takePhoto(Activity caller) throws Exception {
		// The caller must already have started CameraActivity for result; this takes that request
		// and builds the camera screen from its intent.
		IntentForResult sent = shadowOf(caller).getNextStartedActivityForResult();
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, sent.intent).setup().get();
		IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
		// The photo must exist before the capture result arrives, because that result carries no
		// data and the picture is read from PhotoUtil's file.
		photo(PhotoUtil.getTakePhotoFile());
		shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// The camera's own result is forwarded unchanged to the caller, completing the chain
		// caller, CameraActivity, system camera.
		shadowOf(caller).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
	}

	@Test
	public void browseCategoriesPagesPicturesAndComments() throws Exception {
		// 20 more questions make a second page; answer 21 gets a picture and 11 replies
		for (int i = 0; i < 20; i++) {
			AnswerActions.Question q = new AnswerActions.Question();
			q.id = "50" + i;
			q.cate_id = "5";
			q.q_title = "问题" + i;
			q.content_arr = new ArrayList<Map<String, Object>>();
			q.answers = new ArrayList<AnswerActions.Answer>();
			AnswerActions.questions.add(q);
		}
		// The second seeded question's first answer, which list row 1 shows.
		AnswerActions.Answer a21 = AnswerActions.questions.get(1).answers.get(0);
		a21.content_arr.add(Map.of("type", "img", "p_con", "http://img.qa.example/a/21.jpg"));
		for (int i = 0; i < 10; i++) {
			AnswerActions.Reply r = new AnswerActions.Reply();
			r.id = "30" + i;
			r.display_name = "小红";
			r.content = "评论" + i;
			a21.replys.add(r);
		}

		// Six newline-ended lines, past the four-line limit, so row 1 must show the expand
		// control.
		a21.content_arr.add(Map.of("type", "txt", "p_con", "先分类，再分步。\n".repeat(6)));

		AnswersListActivity list = openList();
		ListView lv = (ListView) list.findViewById(R.id.listView);
		assertEquals(20, rows(lv));
		assertEquals("#数学 排列组合题总是算重复，怎么办？", text(row(lv, 0), R.id.titleText));
		// 超过四行的回答显示「展开」
		View shown = lv.getChildAt(lv.getHeaderViewsCount() + 1 - lv.getFirstVisiblePosition());
		waitFor(() -> shown.findViewById(R.id.zhankai_layout).getVisibility() == View.VISIBLE);
		// Called directly, as reaching the end of the list would.
		list.onLoadMore();
		waitFor(() -> rows(lv) == 23);

		View row = row(lv, 1);
		// With 11 replies the row reports 1 more, so 10 are shown inline.
		assertEquals("「更多1条评论」", text(row, R.id.gengduo_text));
		((ViewGroup) row.findViewById(R.id.iamge_layout)).getChildAt(0).findViewById(R.id.image1).performClick();
		assertTrue(dialog() instanceof ShowPicListDialog);
		// The answer has one picture, so the viewer reads 1/1.
		assertEquals("1/1", text(dialog().getWindow().getDecorView(), R.id.pagerNum));
		row.findViewById(R.id.gengduo_text).performClick();
		AnswerstCommentListActivity comments = next(list, AnswerstCommentListActivity.class);
		ListView cl = (ListView) comments.findViewById(R.id.listview);
		// All 11 replies, the 10 added here plus one seeded.
		waitFor(() -> cl.getAdapter().getCount() == 11);

		// 筛选: 综合 / 全部
		list.findViewById(R.id.header_title_layout).performClick();
		// A popup is not part of the activity's window, so its view is taken from the
		// application's latest popup window.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView groups = (ListView) pop.findViewById(R.id.city_listView);
		// Views from getView carry their own click listeners, so clicking them works without
		// attaching them to the list.
		groups.getAdapter().getView(1, null, groups).performClick();
		ListView cates = (ListView) pop.findViewById(R.id.school_listView);
		cates.getAdapter().getView(0, null, cates).performClick();
		assertEquals("综合", text(list, R.id.header_title_text));
		// After picking group 1 and category 0, only the seeded math question is left in the list.
		waitFor(() -> rows(lv) == 1);
		assertEquals("#数学 排列组合题总是算重复，怎么办？", text(row(lv, 0), R.id.titleText));
	}

	@Test
	public void turnTheFourthPictureOfAnAnswer() throws Exception {
		AnswerActions.Answer a = AnswerActions.questions.get(1).answers.get(0);
		for (int i = 1; i <= 4; i++) {
			a.content_arr.add(Map.of("type", "img", "p_con", "http://img.mba.example/post/10" + i + ".jpg"));
		}
		AnswersListActivity list = openList();
		View row = row((ListView) list.findViewById(R.id.listView), 1);
		((ViewGroup) row.findViewById(R.id.iamge_layout)).getChildAt(0).findViewById(R.id.image1).performClick();
		ViewPager pager = (ViewPager) dialog().findViewById(R.id.view_pager);
		for (int i = 1; i <= 3; i++) {
			// Jumps one page at a time without animation, idling after each jump so the pager lays
			// out the pages around the new position.
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("4/4", text(dialog().getWindow().getDecorView(), R.id.pagerNum));
		// the pager keeps only pages 3 and 4 as children; the shown one sits at its scroll position
		View shown = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page on screen is the child whose left edge equals the pager's scroll offset.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				shown = pager.getChildAt(i);
			}
		}
		ImageView page4 = (ImageView) shown;
		// Waits until the fourth picture has loaded, 120 pixels wide.
		waitFor(() -> ((BitmapDrawable) page4.getDrawable()).getBitmap().getWidth() == 120);
		dialog().findViewById(R.id.header_right_image).performClick();
		// After the turn, the width changes from 120 to 80, the height a quarter turn would move
		// into the width.
		assertEquals(80, ((BitmapDrawable) page4.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void questionDetailWithItsAnswers() throws Exception {
		// List row 2 is the 择校 question, which has two seeded answers.
		AnswersDetialActivity detail = openDetail(2);
		assertEquals("2条回答", text(detail, R.id.header_title_text));
		assertEquals("#择校 在职MBA和全日制怎么选？", text(detail, R.id.title_answer));
		ListView lv = (ListView) detail.findViewById(R.id.listview);
		assertEquals(2, rows(lv));
		assertEquals("小明", text(row(lv, 0), R.id.huida_nameText));
		assertEquals("不想辞职就选在职，周末上课。", text(row(lv, 1), R.id.conentText));
	}

	@Test
	public void askAQuestionWithPictures() throws Exception {
		// Stores user 1's details as a successful login would, so the question is sent with uid
		// "1".
		logIn("1");
		AnswersListActivity list = openList();
		list.findViewById(R.id.header_button_right).performClick();
		ReplyActivity reply = next(list, ReplyActivity.class);
		reply.findViewById(R.id.class_layout).performClick();
		((ViewGroup) dialog().findViewById(R.id.zhList)).getChildAt(0).performClick();
		dialog().findViewById(R.id.okayButton).performClick();
		assertEquals("数学", text(reply, R.id.name_text));
		((EditText) reply.findViewById(R.id.titleEditText)).setText("数列求和怎么做？");

		// 相册 -> 裁剪
		AdapterView<?> grid = (AdapterView<?>) reply.findViewById(R.id.image_grid);
		// With no pictures yet, grid position 0 is the add slot.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.image2).performClick();
		dialog().findViewById(R.id.tv_photo).performClick();
		IntentForResult pick = shadowOf(reply).getNextStartedActivityForResult();
		File picked = photo(new File(reply.getCacheDir(), "picked.jpg"));
		shadowOf(reply).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		IntentForResult crop = shadowOf(reply).getNextStartedActivityForResult();
		assertEquals(picked.getPath(), crop.intent.getStringExtra("filePath"));
		CropperActivity cropper = Robolectric.buildActivity(CropperActivity.class, crop.intent).setup().get();
		// CropImageView sizes itself to the picture during layout; Robolectric leaves the second pass that asks for to us
		cropper.findViewById(R.id.cropImageView).requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		cropper.findViewById(R.id.header_button_right).performClick();
		String cropped = shadowOf(cropper).getResultIntent().getStringExtra("path");
		shadowOf(reply).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		// 拍照
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.image2).performClick();
		dialog().findViewById(R.id.tv_camera).performClick();
		takePhoto(reply);
		// Three items: the cropped picture, the camera photo and the add slot.
		assertEquals(3, grid.getAdapter().getCount());
		// 查看第二张: 删掉它, 把剩下的一张转一下存好
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.image).performClick();
		IntentForResult edit = shadowOf(reply).getNextStartedActivityForResult();
		// The editor gets a parcelled copy, so deleting there leaves the reply screen's list alone
		// until the result comes back.
		EditorPicActivity editor = Robolectric.buildActivity(EditorPicActivity.class, parcel(edit.intent)).setup().get();
		editor.findViewById(R.id.delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Deleting the shown picture leaves one, so the counter reads 1/1.
		assertEquals("1/1", text(editor, R.id.pagerNum));
		editor.findViewById(R.id.header_right_image).performClick();
		editor.findViewById(R.id.save_text).performClick();
		// Only the cropped picture is left in the returned list.
		assertEquals(List.of(cropped), shadowOf(editor).getResultIntent().getStringArrayListExtra("imageList"));
		shadowOf(reply).receiveResult(edit.intent, Activity.RESULT_OK, parcel(shadowOf(editor).getResultIntent()));
		// One picture plus the add slot.
		assertEquals(2, grid.getAdapter().getCount());

		reply.findViewById(R.id.header_button_right).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		AnswerActions.Question q = AnswerActions.questions.get(0);
		assertEquals("数列求和怎么做？", q.q_title);
		assertEquals("14", q.cate_id);
		assertEquals("1", q.uid);
		// One content entry, matching the single picture left after editing.
		assertEquals(1, q.content_arr.size());
		// A successful submit starts a fresh list screen, which must show the new question first.
		AnswersListActivity back = next(reply, AnswersListActivity.class);
		ListView lv = (ListView) back.findViewById(R.id.listView);
		waitFor(() -> rows(lv) == 2);
		assertEquals("#数学 数列求和怎么做？", text(row(lv, 0), R.id.titleText));
	}

	@Test
	public void aQuickSecondTapOnDeleteIsIgnored() throws Exception {
		ArrayList<String> urls = new ArrayList<String>(List.of("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorPicActivity.class);
		intent.putExtra("url", "/sdcard/c.jpg");
		intent.putExtra("imgUrls", urls);
		// Built directly from a hand-made intent, with no server involved; the picture in "url" is
		// the one shown.
		EditorPicActivity editor = Robolectric.buildActivity(EditorPicActivity.class, intent).setup().get();
		// Lets the pager set up its pages before delete is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		editor.findViewById(R.id.delete).performClick();
		editor.findViewById(R.id.delete).performClick();
		editor.onBackPressed();
		// Only one of the two quick taps removed a picture: c is gone and a and b remain.
		assertEquals(List.of("/sdcard/a.jpg", "/sdcard/b.jpg"), shadowOf(editor).getResultIntent().getStringArrayListExtra("imageList"));
	}

	@Test
	public void answerWithAPicture() throws Exception {
		logIn("1");
		AnswersDetialActivity detail = openDetail(0);
		// List row 0 is the math question, which has no answers yet.
		assertEquals("暂无回答", text(detail, R.id.header_title_text));
		detail.findViewById(R.id.text_ed).performClick();
		((EditText) dialog().findViewById(R.id.text_ed)).setText("先排其余三人，再插空。");
		dialog().findViewById(R.id.add_img).performClick();
		dialog().findViewById(R.id.tv_camera).performClick();
		// The answer dialog starts the camera from the detail screen, so the photo's result goes
		// back there.
		takePhoto(detail);
		// The typed text survives the camera round trip.
		assertEquals("先排其余三人，再插空。", text(dialog().getWindow().getDecorView(), R.id.text_ed));
		dialog().findViewById(R.id.fabu_text).performClick();
		waitFor(() -> text(detail, R.id.header_title_text).equals("1条回答"));
		List<Map<String, Object>> content = AnswerActions.questions.get(0).answers.get(0).content_arr;
		assertEquals("先排其余三人，再插空。", content.get(0).get("p_con"));
		// The stored answer lists the text first and the picture after it.
		assertEquals("img", content.get(1).get("type"));
		ListView lv = (ListView) detail.findViewById(R.id.listview);
		assertEquals("先排其余三人，再插空。", text(row(lv, 0), R.id.conentText));
		// 发出的不再留作草稿，下一个回答不带上一个的图片
		assertEquals("请输入你的答案或配图..", text(detail, R.id.text_ed));
		detail.findViewById(R.id.text_ed).performClick();
		assertEquals("", text(dialog().getWindow().getDecorView(), R.id.text_ed));
		((EditText) dialog().findViewById(R.id.text_ed)).setText("再补一句。");
		dialog().findViewById(R.id.fabu_text).performClick();
		waitFor(() -> text(detail, R.id.header_title_text).equals("2条回答"));
		// The first answer had two entries, so a size of 1 shows that index 0 now holds the second
		// answer, which carries no picture.
		assertEquals(1, AnswerActions.questions.get(0).answers.get(0).content_arr.size());
	}

	@Test
	public void replyToAnAnswerAndToAReply() throws Exception {
		logIn("1");
		AnswersDetialActivity detail = openDetail(2);
		ListView lv = (ListView) detail.findViewById(R.id.listview);
		row(lv, 0).findViewById(R.id.pinglun).performClick();
		((EditText) dialog().findViewById(R.id.pinglun_edit)).setText("同意");
		dialog().findViewById(R.id.send_text).performClick();
		List<AnswerActions.Reply> replys = AnswerActions.questions.get(2).answers.get(0).replys;
		// Waits for the reply to be stored and for the dialog to close, so the next step finds the
		// updated row rather than the old dialog.
		waitFor(() -> replys.size() == 1 && !dialog().isShowing());
		assertEquals("同意", replys.get(0).content);

		ListView inner = (ListView) row(lv, 0).findViewById(R.id.myList);
		assertEquals("小明：同意", text(inner.getAdapter().getView(0, null, inner), R.id.text));
		// Tapping an inline reply opens the dialog addressed to that reply's author.
		inner.getAdapter().getView(0, null, inner).performClick();
		assertEquals("回复@小明：", ((EditText) dialog().findViewById(R.id.pinglun_edit)).getHint().toString());
		((EditText) dialog().findViewById(R.id.pinglun_edit)).setText("补充一下");
		dialog().findViewById(R.id.send_text).performClick();
		waitFor(() -> replys.size() == 2 && !dialog().isShowing());
		assertEquals("小明", replys.get(1).replyto_display_name);
		ListView shown = (ListView) row(lv, 0).findViewById(R.id.myList);
		// User 1 answered a reply of their own, so the line names 小明 on both sides.
		assertEquals("小明 回复 小明：补充一下", text(shown.getAdapter().getView(1, null, shown), R.id.text));
	}

	@Test
	public void likeAnAnswerOnceAndFollowTheQuestion() throws Exception {
		logIn("1");
		AnswersDetialActivity detail = openDetail(2);
		ListView lv = (ListView) detail.findViewById(R.id.listview);
		row(lv, 1).findViewById(R.id.zan_image).performClick();
		AnswerActions.Answer a11 = AnswerActions.questions.get(2).answers.get(1);
		// The dig is recorded under the user id "1".
		waitFor(() -> a11.digs.contains("1"));
		assertEquals("1", text(row(lv, 1), R.id.zan_num));
		// A second tap is refused on the phone with a toast.
		row(lv, 1).findViewById(R.id.zan_image).performClick();
		assertEquals("已赞过", ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.guanzhu_text).performClick();
		waitFor(() -> AnswerActions.favs.containsKey("1") && AnswerActions.favs.get("1").contains("1"));
		assertEquals("已关注", text(detail, R.id.guanzhu_text));
		// 再次打开: 服务器记得赞和关注
		AnswersDetialActivity again = openDetail(2);
		ListView lv2 = (ListView) again.findViewById(R.id.listview);
		assertEquals("已关注", text(again, R.id.guanzhu_text));
		row(lv2, 1).findViewById(R.id.zan_image).performClick();
		assertEquals("已赞过", ShadowToast.getTextOfLatestToast());
		again.findViewById(R.id.guanzhu_text).performClick();
		waitFor(() -> AnswerActions.favs.get("1").isEmpty());
		assertEquals("关注问题", text(again, R.id.guanzhu_text));
		// Still one dig after the two refused taps.
		assertEquals(1, a11.digs.size());
	}

	@Test
	public void myQuestionsAnswersAndFollowsFromTheMineTab() throws Exception {
		logIn("1");
		// User 1 follows question "2" before the mine tab loads.
		AnswerActions.favs.put("1", new ArrayList<String>(List.of("2")));
		MainActivity main = main();
		main.findViewById(R.id.mian_layout2).findViewById(R.id.layout2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.layout3).performClick();
		MyAnswersActivity my = next(main, MyAnswersActivity.class);
		ViewPager pager = (ViewPager) my.findViewById(R.id.pager);
		// The expected titles for each of the three pager tabs, in row order.
		String[][] tabs = { { "#数学 排列组合题总是算重复，怎么办？" }, { "#阅读 英语二阅读每篇应该用多长时间？", "#择校 在职MBA和全日制怎么选？" },
				{ "#阅读 英语二阅读每篇应该用多长时间？" } };
		ListView lv = null;
		for (int tab = 0; tab < 3; tab++) {
			pager.setCurrentItem(tab);
			shadowOf(Looper.getMainLooper()).idle();
			// instantiateItem returns the fragment the pager already holds for that position,
			// which gives access to its list.
			ListView list = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView().findViewById(R.id.listView);
			String[] titles = tabs[tab];
			waitFor(() -> rows(list) == titles.length);
			for (int i = 0; i < titles.length; i++) {
				assertEquals(titles[i], text(row(list, i), R.id.titleText));
			}
			lv = tab == 1 ? list : lv;
		}
		// Row 1 of tab 1 is the 择校 question, so its detail reads 2条回答.
		row(lv, 1).performClick();
		AnswersDetialActivity detail = next(my, AnswersDetialActivity.class);
		waitFor(() -> text(detail, R.id.header_title_text).equals("2条回答"));
	}

	@Test
	public void olderHostWithItsTabsAndIssueQuestion() throws Exception {
		logIn("1");
		AnswersActivity host = Robolectric.buildActivity(AnswersActivity.class).setup().get();
		ListView all = (ListView) host.findViewById(R.id.listView);
		// All three seeded questions.
		waitFor(() -> rows(all) == 3);
		host.findViewById(R.id.right_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) host.findViewById(R.id.pager2);
		ListView mine = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.listView);
		waitFor(() -> rows(mine) == 1);

		// 拍照提问: 相机 -> 写问题, 带着照片
		host.findViewById(R.id.header_image).performClick();
		IssueQuestionActivity issue = next(host, IssueQuestionActivity.class);
		issue.findViewById(R.id.paizhao).performClick();
		// The issue screen closes itself as soon as it starts the camera.
		assertTrue(issue.isFinishing());
		CameraActivity camera = next(issue, CameraActivity.class);
		IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
		photo(PhotoUtil.getTakePhotoFile());
		shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// After the capture, the camera screen starts ReplyActivity directly instead of returning
		// a result.
		ReplyActivity reply = next(camera, ReplyActivity.class);
		reply.findViewById(R.id.class_layout).performClick();
		((ViewGroup) dialog().findViewById(R.id.enList)).getChildAt(1).performClick();
		dialog().findViewById(R.id.okayButton).performClick();
		reply.findViewById(R.id.header_button_right).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		AnswerActions.Question q = AnswerActions.questions.get(0);
		// enList entry 1 is stored as category "6".
		assertEquals("6", q.cate_id);
		// The photo becomes the question's first content entry.
		assertEquals("img", q.content_arr.get(0).get("type"));
	}
}
