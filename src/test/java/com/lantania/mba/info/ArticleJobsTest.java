/*
 * Drives the article screens as a user would: the information list, detail pages with term
 * pop-ups, the picture viewer and link handling, the apply guide, and the FAQ's read mark. It also
 * covers saving and unsaving articles and terms, the share sheet with its font-size choice,
 * paging, and offline fallbacks. Each test starts from MainActivity and reaches DetialActivity
 * from the screen that launched it. It checks the shown text, the page last loaded into the web
 * view, toasts, and the server's article store. The network is cut through the offline helper from
 * ScreenTest, which switches it back after every test.
 */
package com.lantania.mba.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.lantania.mba.activity.ApplyCanonActivity;
import com.lantania.mba.activity.CommonProblemsActivity;
import com.lantania.mba.activity.DetialActivity;
import com.lantania.mba.activity.InformationActivity;
import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.individual.AllCollectActivity;
import com.lantania.mba.activity.individual.CollectActivity;
import com.lantania.mba.dialog.MSDialog;
import com.lantania.mba.dialog.ShowPicDialog;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.view.DetialWebView;
import com.lantania.mbabao.R;

import apiserver.ArticleActions;

/** Articles, the apply guide, the FAQ, saved articles, sharing and the reading size. */
public class ArticleJobsTest extends ScreenTest {

	/**
	 * Opens an article from the information list by its title and waits until the detail page
	 * shows that title, so callers get a loaded page.
	 */
	private static DetialActivity article(MainActivity main, String title) throws Exception {
		grid(main, 6);
		InformationActivity info = next(main, InformationActivity.class);
		tap(info, title);
		DetialActivity post = next(info, DetialActivity.class);
		waitFor(() -> text(post, R.id.detial_title).equals(title));
		return post;
	}

	/**
	 * Passes a URL to the web view's client as a tapped link would, so the detail page's link
	 * handling runs without loading a real page.
	 */
	private static void link(DetialActivity a, String url) {
		DetialWebView web = (DetialWebView) a.findViewById(R.id.webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	/**
	 * The resource id the drawable was created from, used to tell the filled save star from the
	 * empty one.
	 */
	private static int icon(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void readAnArticleItsTermAndItsPicture() throws Exception {
		MainActivity main = main();
		grid(main, 6);
		InformationActivity info = next(main, InformationActivity.class);
		shows(info, "资讯");
		shows(info, "政策");
		shows(info, "北京示例大学2017年MBA招生简章");
		tap(info, "管理类联考报名9月开始");
		DetialActivity post = next(info, DetialActivity.class);
		waitFor(() -> text(post, R.id.detial_title).equals("管理类联考报名9月开始"));
		assertEquals("2016-09-04", text(post, R.id.time_text));
		assertTrue(body(post).contains("网上报名10月10日开始"));

		// A term link with this scheme makes the page show a popup card with the term's short
		// definition.
		link(post, "example-app://example.co.uk/wiki/NPV");
		View card = shadowOf(post.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("净现值，未来现金流的现值减去投资额。", ((TextView) card.findViewById(R.id.tv_context)).getText().toString());
		// The card's button opens the full term as another detail page.
		card.findViewById(R.id.look_context).performClick();
		DetialActivity wiki = next(post, DetialActivity.class);
		waitFor(() -> text(wiki, R.id.detial_title).equals("NPV"));
		assertTrue(body(wiki).contains("净现值(NPV)是项目未来现金流折现后的总和减去初始投资。"));

		// The information list is still alive under the detail pages, so it can be tapped again.
		tap(info, "北京示例大学2017年MBA招生简章");
		DetialActivity other = next(info, DetialActivity.class);
		waitFor(() -> body(other).contains("2017年招生400人"));
		// A pic: link opens the picture viewer, which counts this article's single picture.
		link(other, "pic:http://img.mba.example/post/106.jpg");
		Dialog pic = ShadowDialog.getLatestDialog();
		assertTrue(pic instanceof ShowPicDialog && pic.isShowing());
		assertEquals("1/1", ((TextView) pic.findViewById(R.id.show_pic_num)).getText().toString());
	}

	@Test
	public void aLinkNoAppOpensLeavesTheArticleOpen() throws Exception {
		MainActivity main = main();
		// With checkActivities on, starting an Intent that no activity resolves throws, as on a
		// device; the mailto link must be handled with the page left open.
		shadowOf(main.getApplication()).checkActivities(true);
		DetialActivity post = article(main, "管理类联考报名9月开始");
		link(post, "mailto:zs@example.edu");
		assertEquals("管理类联考报名9月开始", text(post, R.id.detial_title));
	}

	@Test
	public void applyGuide() throws Exception {
		MainActivity main = main();
		// Grid entry 8 opens the apply guide.
		grid(main, 8);
		ApplyCanonActivity guide = next(main, ApplyCanonActivity.class);
		shows(guide, "报考条件");
		tap(guide, "报考流程一览");
		DetialActivity post = next(guide, DetialActivity.class);
		waitFor(() -> body(post).contains("网上报名、现场确认、笔试、复试、录取。"));
		assertEquals("报考流程一览", text(post, R.id.detial_title));
	}

	@Test
	public void faqAndItsReadMark() throws Exception {
		MainActivity main = main();
		grid(main, 7);
		CommonProblemsActivity faq = next(main, CommonProblemsActivity.class);
		// Colour of the entry before it is read, kept for comparison once the detail page has been
		// opened.
		int unread = shows(faq, "MBA是什么？").getCurrentTextColor();
		tap(faq, "MBA是什么？");
		DetialActivity post = next(faq, DetialActivity.class);
		waitFor(() -> body(post).contains("MBA即工商管理硕士"));
		// FAQ pages carry no date, so the time line is invisible.
		assertEquals(View.INVISIBLE, post.findViewById(R.id.time_text).getVisibility());
		// 看过的变灰
		waitFor(() -> shows(faq, "MBA是什么？").getCurrentTextColor() != unread);
		// 0xff999999 is the grey a read entry turns.
		assertEquals(0xff999999, shows(faq, "MBA是什么？").getCurrentTextColor());
	}

	@Test
	public void saveAnArticleAndFindItAmongTheSaved() throws Exception {
		logIn("1");
		MainActivity main = main();
		DetialActivity post = article(main, "北京示例大学2017年MBA招生简章");
		post.findViewById(R.id.header_right2_image).performClick();
		// The save reaches the server asynchronously; user 1's list then holds one fav, for post
		// 106.
		waitFor(() -> ArticleActions.favs.containsKey("1") && ArticleActions.favs.get("1").size() == 1);
		assertEquals("106", ArticleActions.favs.get("1").get(0).object_id);
		// Idles the main looper half a second so the toast posted after the server's reply is
		// shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("收藏成功", toast());

		// layout6 on the mine tab leads to the saved-items hub; layout3 there lists the saved
		// articles.
		mineTab(main).findViewById(R.id.layout6).performClick();
		AllCollectActivity all = next(main, AllCollectActivity.class);
		all.findViewById(R.id.layout3).performClick();
		CollectActivity saved = next(all, CollectActivity.class);
		tap(saved, "北京示例大学2017年MBA招生简章");
		DetialActivity again = next(saved, DetialActivity.class);
		waitFor(() -> body(again).contains("2017年招生400人"));
		// The article reopened from the saved list shows as saved.
		assertEquals(R.drawable.shoucang_selected, icon((ImageView) again.findViewById(R.id.header_right2_image)));
	}

	@Test
	public void shareFailsAndTheFontSizeChanges() throws Exception {
		MainActivity main = main();
		DetialActivity post = article(main, "北京示例大学2017年MBA招生简章");
		// header_right_image opens the share sheet, an MSDialog.
		post.findViewById(R.id.header_right_image).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MSDialog);
		dialog.findViewById(R.id.wx_friend).performClick();
		// Sharing to WeChat friends cannot succeed here and says so by toast.
		assertEquals("分享失败", toast());

		dialog.findViewById(R.id.share_font).performClick();
		// tv_tag3 stores size 4 under detialSize (read with default 2); at size 4 the title is
		// 28sp and the web text zooms to 150%.
		dialog.findViewById(R.id.tv_tag3).performClick();
		waitFor(() -> PreferenceUtil.getInstance().getInt("detialSize", 2) == 4);
		// getTextSize is in pixels, so 28sp is 28 times the scaled density.
		float density = post.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(28 * density, ((TextView) post.findViewById(R.id.detial_title)).getTextSize(), 0.1);
		assertEquals(150, ((DetialWebView) post.findViewById(R.id.webview)).getSettings().getTextZoom());
	}

	@Test
	public void aSavedTermOpensAsATerm() throws Exception {
		logIn("1");
		// A saved term rather than an article: type words and object id 2, which the saved list
		// shows as IRR.
		ArticleActions.Fav fav = new ArticleActions.Fav();
		fav.type = "words";
		fav.object_id = "2";
		fav.fav_time = "2016-09-01 10:00";
		ArticleActions.favs.put("1", new ArrayList<ArticleActions.Fav>(Arrays.asList(fav)));
		MainActivity main = main();
		mineTab(main).findViewById(R.id.layout6).performClick();
		AllCollectActivity all = next(main, AllCollectActivity.class);
		all.findViewById(R.id.layout3).performClick();
		CollectActivity saved = next(all, CollectActivity.class);
		tap(saved, "IRR");
		DetialActivity term = next(saved, DetialActivity.class);
		// The term body keeps its link to NPV as a relative wiki href.
		waitFor(() -> body(term).contains("使<a href=\"wiki/NPV\">NPV</a>为零的折现率"));
		assertEquals(R.drawable.shoucang_selected, icon((ImageView) term.findViewById(R.id.header_right2_image)));
		// 词条的收藏按词条 id 取消
		term.findViewById(R.id.header_right2_image).performClick();
		// Unsaving empties user 1's list, so the fav was found by the term's id.
		waitFor(() -> ArticleActions.favs.get("1").isEmpty());
	}

	@Test
	public void savingNeedsALoginAndASecondTapTakesItBack() throws Exception {
		MainActivity main = main();
		DetialActivity post = article(main, "管理类联考报名9月开始");
		// With no one logged in, a save tap starts the login page instead.
		post.findViewById(R.id.header_right2_image).performClick();
		assertEquals("com.lantania.mba.base.Login_Page", started(post));

		logIn("2");
		// Logged in as user 2, the same tap saves; the next one unsaves.
		post.findViewById(R.id.header_right2_image).performClick();
		waitFor(() -> ArticleActions.favs.containsKey("2") && ArticleActions.favs.get("2").size() == 1);
		// Lets the save's toast pass, so the later toast check sees the unsave's.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		post.findViewById(R.id.header_right2_image).performClick();
		waitFor(() -> ArticleActions.favs.get("2").isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("取消收藏", toast());
		// The icon is back to the empty star.
		assertEquals(R.drawable.shoucang, icon((ImageView) post.findViewById(R.id.header_right2_image)));
	}

	@Test
	public void theListPagesByTwentyAndKeepsItsFirstPage() throws Exception {
		// Twenty extra posts in topic 10; with them the list holds 22, so the first page of twenty
		// leaves two for page two.
		for (int i = 0; i < 20; i++) {
			ArticleActions.Post p = new ArticleActions.Post();
			p.ID = String.valueOf(900 + i);
			p.topic_id = "10";
			p.post_title = "往期资讯" + i;
			p.post_date = "2016-01-01";
			ArticleActions.posts.add(p);
		}
		MainActivity main = main();
		grid(main, 6);
		InformationActivity info = next(main, InformationActivity.class);
		ListView list = listOf(shows(info, "北京示例大学2017年MBA招生简章"));
		assertEquals(20, rows(list));
		// Scrolls near the end so the load-more footer is on screen.
		list.setSelection(list.getCount() - 2);
		// 断网时加载更多失败, 再试时取的还是第二页
		offline(true);
		tap(info, "查看更多");
		shows(info, "查看更多");
		offline(false);
		// Back online, the retry still asks for page two and adds the last two rows.
		tap(info, "查看更多");
		waitFor(() -> rows(list) == 22);
		list.setSelection(list.getCount() - 2);
		// After the last page, the footer says everything is shown.
		shows(info, "已显示全部");

		// 断网时先显示上次的第一页
		offline(true);
		// A fresh list screen built while offline still shows the twenty rows of the first page it
		// last got.
		InformationActivity again = Robolectric.buildActivity(InformationActivity.class, new Intent(main, InformationActivity.class)).setup().get();
		shows(again, "资讯");
		assertEquals(20, rows(listOf(shows(again, "北京示例大学2017年MBA招生简章"))));
	}

	@Test
	public void aFailedLoadOffersARetry() throws Exception {
		MainActivity main = main();
		grid(main, 6);
		InformationActivity info = next(main, InformationActivity.class);
		shows(info, "管理类联考报名9月开始");
		// Cut off after the list has loaded, so only the article request fails.
		offline(true);
		tap(info, "管理类联考报名9月开始");
		DetialActivity post = next(info, DetialActivity.class);
		waitFor(() -> "获取失败".equals(toast()));
		// Share stays disabled while no article is loaded.
		assertTrue(!post.findViewById(R.id.header_right_image).isEnabled());
		offline(false);
		// shuaxin_text retries the load; once it succeeds, share is enabled.
		post.findViewById(R.id.shuaxin_text).performClick();
		waitFor(() -> text(post, R.id.detial_title).equals("管理类联考报名9月开始"));
		assertTrue(post.findViewById(R.id.header_right_image).isEnabled());
	}

	@Test
	public void anArticleTakenDownKeepsShareOff() throws Exception {
		MainActivity main = main();
		grid(main, 6);
		InformationActivity info = next(main, InformationActivity.class);
		shows(info, "管理类联考报名9月开始");
		// Removed from the server after the list showed it, so the detail request finds no
		// article.
		ArticleActions.posts.removeIf(p -> p.post_title.equals("管理类联考报名9月开始"));
		tap(info, "管理类联考报名9月开始");
		DetialActivity post = next(info, DetialActivity.class);
		// Loading ends without an article, and share must stay disabled.
		waitFor(() -> post.findViewById(R.id.loadingView).getVisibility() == View.GONE);
		assertTrue(!post.findViewById(R.id.header_right_image).isEnabled());
	}
}
