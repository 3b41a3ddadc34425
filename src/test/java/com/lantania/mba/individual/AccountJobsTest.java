/*
 * Runs each account job end to end, starting from the screen a user would open it from:
 * registration, login and logout, phone binding, avatar upload, name and phone edits, cache
 * clearing, settings, feedback, and font size and night mode. Each test drives the UI under
 * Robolectric and waits for the asynchronous request to finish, most often by waiting for the
 * activity to finish. It then checks both the AccountActions server records and the PreferenceUtil
 * values the app keeps locally. Started activities are not launched by Robolectric, so each next
 * screen is taken from the intent the previous one started.
 */
package com.lantania.mba.individual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lantania.mba.ServerTest;
import com.lantania.mba.activity.CommonProblemsActivity;
import com.lantania.mba.activity.CropperImageActivity;
import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.base.Login_register;
import com.lantania.mba.activity.individual.AboutActivity;
import com.lantania.mba.activity.individual.AllCollectActivity;
import com.lantania.mba.activity.individual.App_Recommend;
import com.lantania.mba.activity.individual.EditorInfoActivity;
import com.lantania.mba.activity.individual.EditorName;
import com.lantania.mba.activity.individual.FeedBackAcitivity;
import com.lantania.mba.activity.individual.IndividualCenter;
import com.lantania.mba.activity.individual.SettingActivity;
import com.lantania.mba.activity.school.SelectSchoolActivity;
import com.lantania.mba.base.BoundPhoneActivity;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.dialog.MSFontDialog;
import com.lantania.mba.dialog.XuanzhezhaopianDialog;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

import apiserver.AccountActions;

/** Account, profile and settings jobs, each from the screen that opens it, against the server. */
public class AccountJobsTest extends ServerTest {

	@Test
	public void registerFromLoginPageLandsLoggedIn() throws Exception {
		List<String> sent = recordAddresses();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The profile entry, clicked while logged out, leads to the login page.
		mineTab(controller.get()).findViewById(R.id.layout2).performClick();
		Login_Page login = next(controller.get(), Login_Page.class);
		// The header button opens registration and finishes the login page, so back does not
		// return to it.
		login.findViewById(R.id.header_button_right).performClick();
		Login_register reg = next(login, Login_register.class);
		assertTrue(login.isFinishing());

		type(reg, R.id.login_number, "zhangsan");
		type(reg, R.id.login_email, "13700137000");
		type(reg, R.id.login_passwd, "pw1234");
		typeTextedCode(reg, "13700137000", R.id.login_passwd2);
		reg.findViewById(R.id.login_register).performClick();
		// A successful registration closes the form. The locally stored user_id then points at the
		// newly created server user.
		waitFor(reg::isFinishing);

		AccountActions.User user = AccountActions.users.get(PreferenceUtil.getInstance().getString("user_id", ""));
		assertEquals("zhangsan", user.user_login);
		assertEquals("13700137000", user.mobile);
		assertEquals("13700137000", PreferenceUtil.getInstance().getString("user_phone", ""));
		// 密码在请求体里，不在地址里
		assertTrue(String.join(" ", sent).contains("checkVerifyCode"));
		assertFalse(String.join(" ", sent).contains("pw1234"));
		// After registering, the app goes on to school selection.
		assertEquals(SelectSchoolActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		// Cycling MainActivity through stop and restart makes the Mine tab show the new account's
		// name.
		controller.pause().stop().restart().start().resume();
		assertEquals("zhangsan", text(mineTab(controller.get()), R.id.name_text));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndLogoutClearsTheLogin() throws Exception {
		MainActivity main = main();
		View mine = mineTab(main);
		// layout3 is another entry that needs a login, so it also opens the login page.
		mine.findViewById(R.id.layout3).performClick();
		Login_Page login = next(main, Login_Page.class);
		type(login, R.id.login_page_name, "xiaoming");
		type(login, R.id.login_page_passwd, "654321");
		login.findViewById(R.id.login_page_button).performClick();
		// A wrong password shows the server's message. The login state is not set and the page
		// stays open for another try.
		waitForToast("用户名或密码错误");
		assertFalse(PreferenceUtil.getInstance().isLogin());
		assertFalse(login.isFinishing());
		type(login, R.id.login_page_passwd, "123456");
		login.findViewById(R.id.login_page_button).performClick();
		waitFor(login::isFinishing);
		assertTrue(PreferenceUtil.getInstance().isLogin());
		// 用户名登录也记下账号的手机号
		mine.findViewById(R.id.layout2).performClick();
		// xiaoming is user 1, whose server mobile is 13800000001.
		assertEquals("13800000001", text(next(main, EditorInfoActivity.class), R.id.phone_text));

		mine.findViewById(R.id.mine_setting).performClick();
		SettingActivity settings = next(main, SettingActivity.class);
		// The quit row is visible only while logged in, as the logged-out settings test shows.
		View quit = settings.findViewById(R.id.quit_layout);
		assertEquals(View.VISIBLE, quit.getVisibility());
		settings.findViewById(R.id.quit).performClick();
		// Logging out needs the confirm button in the alert dialog. After that the login and the
		// stored name are cleared and the quit row is hidden.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_confirm).performClick();
		assertFalse(PreferenceUtil.getInstance().isLogin());
		assertEquals("", PreferenceUtil.getInstance().getString("user_name", ""));
		assertEquals(View.GONE, quit.getVisibility());
	}

	@Test
	public void bindPhoneWithTheTextedCode() throws Exception {
		logIn("1");
		BoundPhoneActivity bind = Robolectric.buildActivity(BoundPhoneActivity.class).setup().get();
		// Binds a new number to the logged-in user 1. The server record and the local user_phone
		// both change, while user_id stays "1".
		type(bind, R.id.edit_phone, "13600136000");
		typeTextedCode(bind, "13600136000", R.id.login_passwd2);
		bind.findViewById(R.id.bound_button).performClick();
		waitFor(bind::isFinishing);
		assertEquals("13600136000", AccountActions.users.get("1").mobile);
		assertEquals("13600136000", PreferenceUtil.getInstance().getString("user_phone", ""));
		assertEquals("1", PreferenceUtil.getInstance().getString("user_id", ""));
	}

	@Test
	public void avatarFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
		logIn("1");
		MainActivity main = main();
		mineTab(main).findViewById(R.id.layout2).performClick();
		EditorInfoActivity editor = next(main, EditorInfoActivity.class);
		editor.findViewById(R.id.editor_icon_layout).performClick();
		// Tapping the icon opens the photo sheet. Its tv_photo item starts an ACTION_PICK for a
		// result.
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet instanceof XuanzhezhaopianDialog);
		sheet.findViewById(R.id.tv_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		// 图库返回一张图片
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		// A 400×300 JPEG in the cache directory stands in for the gallery's answer, returned as a
		// file Uri.
		Bitmap picked = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(photo);
		picked.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		// The editor forwards the picked image to the cropper for a result. The cropper is then
		// built from that intent so that it runs.
		ShadowActivity.IntentForResult cropIntent = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(CropperImageActivity.class.getName(), cropIntent.intent.getComponent().getClassName());
		CropperImageActivity crop = Robolectric.buildActivity(CropperImageActivity.class, cropIntent.intent).setup().get();
		crop.findViewById(R.id.header_button_right).performClick();
		waitFor(crop::isFinishing);
		// The upload stores exactly one avatar on the server, sets user 1's share_avatar to an
		// http URL and mirrors that URL locally.
		String url = AccountActions.users.get("1").share_avatar;
		assertTrue(url.startsWith("http://"));
		assertEquals(url, PreferenceUtil.getInstance().getString("user_avatar", ""));
		assertEquals(1, AccountActions.avatars.size());

		// Feeding the cropper's result back to the editor makes it fetch and show the avatar.
		shadowOf(editor).receiveResult(cropIntent.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		ImageView icon = (ImageView) editor.findViewById(R.id.iv_user_icon);
		// 服务器上的头像取回后裁成圆形显示
		byte[] stored = AccountActions.avatars.values().iterator().next();
		// The icon is done once its bitmap is as wide as the stored upload decodes to, which tells
		// it apart from the earlier image.
		int width = BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth();
		waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == width);
	}

	@Test
	public void displayNameAndPhoneChangedInEditorName() throws Exception {
		logIn("1");
		ActivityController<EditorInfoActivity> controller = Robolectric.buildActivity(EditorInfoActivity.class).setup();
		EditorInfoActivity editor = controller.get();
		editor.findViewById(R.id.editor_name_layout).performClick();
		EditorName name = next(editor, EditorName.class);
		// The new name is saved on the server and locally before the name screen closes.
		type(name, R.id.name_edit, "明明");
		name.findViewById(R.id.header_button_right).performClick();
		waitFor(name::isFinishing);
		assertEquals("明明", AccountActions.users.get("1").display_name);
		assertEquals("明明", PreferenceUtil.getInstance().getString("user_name", ""));

		editor.findViewById(R.id.editor_num_layout).performClick();
		EditorName phone = next(editor, EditorName.class);
		type(phone, R.id.num_edit, "13500135000");
		// On this screen the code goes into login_passwd, not into the login_passwd2 that the bind
		// and reset screens use.
		typeTextedCode(phone, "13500135000", R.id.login_passwd);
		phone.findViewById(R.id.header_button_right).performClick();
		waitFor(phone::isFinishing);
		assertEquals("13500135000", AccountActions.users.get("1").mobile);

		// Pausing and resuming the editor makes it show the values just saved.
		controller.pause().resume();
		assertEquals("明明", text(editor.getWindow().getDecorView(), R.id.name_text));
		assertEquals("13500135000", text(editor.getWindow().getDecorView(), R.id.phone_text));
	}

	@Test
	public void personalCentreShowsTheUserClearsTheCacheAndOpensItsLinks() throws Exception {
		logIn("1");
		// Puts 300 KiB (307200 bytes) under the cache path. 307200 / 1048576 is about 0.293, which
		// is shown as "0.29 MB".
		File cached = new File(Utils.getCachePath(), "img/a.jpg");
		cached.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[300 * 1024]);
		out.close();
		IndividualCenter centre = Robolectric.buildActivity(IndividualCenter.class).setup().get();
		View root = centre.getWindow().getDecorView();
		assertEquals("小明", text(root, R.id.tv_login));
		assertEquals("0.29 MB", text(root, R.id.huancuntext));

		// Clearing deletes the cached file, reports 清除完成 and sets the label to "0 MB".
		centre.findViewById(R.id.layout3).performClick();
		waitForToast("清除完成");
		assertEquals("0 MB", text(root, R.id.huancuntext));
		assertFalse(cached.exists());

		// The centre's other rows open the collection and settings screens.
		centre.findViewById(R.id.layout1).performClick();
		next(centre, AllCollectActivity.class);
		centre.findViewById(R.id.layout4).performClick();
		next(centre, SettingActivity.class);
	}

	@Test
	public void settingsChecksForUpdatesAndOpensAboutAndTheAppList() throws Exception {
		MainActivity main = main();
		mineTab(main).findViewById(R.id.mine_setting).performClick();
		SettingActivity settings = next(main, SettingActivity.class);
		// Nobody is logged in here, so the quit row is hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.quit_layout).getVisibility());
		settings.findViewById(R.id.layout5).performClick();
		// With the server's default version record, the check reports that this is the latest
		// version.
		waitForToast("当前为最新版本");

		settings.findViewById(R.id.layout1).performClick();
		assertEquals("Version 1.5.0", text(next(settings, AboutActivity.class).getWindow().getDecorView(), R.id.tv_versions));

		settings.findViewById(R.id.layout6).performClick();
		App_Recommend apps = next(settings, App_Recommend.class);
		ListView list = (ListView) apps.findViewById(R.id.listView);
		// The app list is loaded asynchronously. The test waits for its two rows and then reads
		// the first.
		waitFor(() -> rows(list) == 2);
		View row = row(list, 0);
		assertEquals("单词宝", text(row, R.id.app_item_tv1));
	}

	@Test
	public void feedbackIsStoredOnTheServer() throws Exception {
		logIn("1");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.layout2).performClick();
		FeedBackAcitivity feedback = next(settings, FeedBackAcitivity.class);
		type(feedback, R.id.feed_et1, "希望增加更多真题");
		type(feedback, R.id.feed_et2, "a@b.cn");
		feedback.findViewById(R.id.feed_send).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("发送成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
		// Exactly one feedback entry is stored, with the typed text and the logged-in uid "1".
		assertEquals(1, AccountActions.feedbacks.size());
		assertEquals("希望增加更多真题", AccountActions.feedbacks.get(0).get("feedback"));
		assertEquals("1", AccountActions.feedbacks.get(0).get("uid"));
	}

	@Test
	public void fontSizeAndNightModeAreSavedAndApplied() throws Exception {
		MainActivity main = main();
		View mine = mineTab(main);
		mine.findViewById(R.id.layout11).performClick();
		MSFontDialog font = (MSFontDialog) ShadowDialog.getLatestDialog();
		// tv_tag3 raises detialSize from its default of 2 to 4 and sets the tab's label to 更大.
		font.findViewById(R.id.tv_tag3).performClick();
		waitFor(() -> PreferenceUtil.getInstance().getInt("detialSize", 2) == 4);
		assertEquals("更大", text(mine, R.id.ziti_text1));

		mine.findViewById(R.id.switchimageView).performClick();
		// Idling 250 ms lets the delayed night-mode switch run. The skin, the saved flag and the
		// overlay then all show night mode.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertTrue(SkinBuilder.isNight());
		assertTrue(PreferenceUtil.getInstance().getBoolean("nightMode", false));
		assertEquals(View.VISIBLE, main.findViewById(R.id.nightMode_layout).getVisibility());

		// 读取它们的页面：MBA百科的标题用 20sp，夜间遮罩打开
		main.findViewById(R.id.mian_layout2).findViewById(R.id.layout1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Grid item 7 on the home tab opens CommonProblemsActivity, which reads both saved
		// settings.
		grid(main, 7);
		CommonProblemsActivity wiki = next(main, CommonProblemsActivity.class);
		ListView list = (ListView) wiki.findViewById(R.id.listView);
		waitFor(() -> rows(list) > 0);
		TextView title = (TextView) row(list, 0).findViewById(R.id.titleText);
		// 20sp in pixels is 20 × scaledDensity. The row title must match it to within 0.01.
		assertEquals(20f * wiki.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.01f);
		assertEquals(View.VISIBLE, wiki.findViewById(R.id.nightMode_layout).getVisibility());
	}
}
