/*
 * Drives the account, profile, feedback, avatar, update and Mine-tab screens under Robolectric.
 * For each input check it asserts the toast it shows, and it asserts that a refused attempt leaves
 * the AccountActions server records and the PreferenceUtil login record unchanged. Checks the form
 * settles on its own go through click, which reads the toast at once. Checks the server decides
 * are clicked directly, and the test then waits for the server's message. State carries from step
 * to step in AccountActions' static collections, so each step builds on the field values and
 * records the earlier steps left.
 */
package com.lantania.mba.individual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.lantania.mba.ServerTest;
import com.lantania.mba.activity.CropperImageActivity;
import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.base.Login_register;
import com.lantania.mba.activity.individual.AllCollectActivity;
import com.lantania.mba.activity.individual.EditorInfoActivity;
import com.lantania.mba.activity.individual.EditorName;
import com.lantania.mba.activity.individual.ErrorQuestionsListActivity;
import com.lantania.mba.activity.individual.ExerciseListActivity;
import com.lantania.mba.activity.individual.FeedBackAcitivity;
import com.lantania.mba.activity.individual.FollowActivity;
import com.lantania.mba.activity.individual.MessageListActivity;
import com.lantania.mba.activity.individual.MyAnswersActivity;
import com.lantania.mba.activity.individual.SettingActivity;
import com.lantania.mba.base.BoundPhoneActivity;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mbabao.R;

import apiserver.AccountActions;

/** The checks the account, profile and settings screens make, and their error paths. */
public class AccountChecksTest extends ServerTest {

	/**
	 * Resets the toast record first, so a toast from an earlier step cannot satisfy the assertion.
	 * It then idles the main looper so that work posted by the click runs before the latest toast
	 * is read. Passing null would assert that no toast was shown at all.
	 */
	private static void click(Activity a, int id, String toast) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerAndLoginFormsRefuseMissingOrWrongFields() throws Exception {
		// The code button checks the phone field on its own, first for an empty field and then for
		// the 7-digit "1380013". The register button checks user name, phone, password, phone
		// format and code in that order, so each step fills only the field the previous toast
		// asked for.
		Login_register reg = Robolectric.buildActivity(Login_register.class).setup().get();
		click(reg, R.id.passwd2_button, "请输入手机号!");
		type(reg, R.id.login_email, "1380013");
		click(reg, R.id.passwd2_button, "手机号输入有误!");
		click(reg, R.id.login_register, "请输入用户名");
		type(reg, R.id.login_number, "lisi");
		// The phone is cleared after the name is typed, which shows that the phone check comes
		// after the name check.
		type(reg, R.id.login_email, "");
		click(reg, R.id.login_register, "请输入手机号");
		type(reg, R.id.login_email, "1380013");
		click(reg, R.id.login_register, "请输入密码");
		type(reg, R.id.login_passwd, "pw");
		// With every field filled but the 7-digit phone, the format toast appears only now, after
		// the password check. Every field is checked for presence before any format is checked.
		click(reg, R.id.login_register, "手机号输入有误!");
		type(reg, R.id.login_email, "13300133000");
		click(reg, R.id.login_register, "请输入验证码");
		// Neither refused attempt reached the sending step, because no code is recorded for either
		// number.
		assertNull(AccountActions.codes.get("1380013"));
		assertNull(AccountActions.codes.get("13300133000"));

		// 验证码错误：服务器的消息，不建用户，可以再点
		reg.findViewById(R.id.passwd2_button).performClick();
		// With a valid 11-digit number the request goes to the server, and the test waits for its
		// success message.
		waitForToast("短信发送成功");
		// The form does not reject this code; the server answers with 验证码错误.
		type(reg, R.id.login_passwd2, "000000x");
		reg.findViewById(R.id.login_register).performClick();
		waitForToast("验证码错误");
		// After the server refuses the code, the button is enabled again and keeps its 注册 label,
		// so the user can resubmit.
		Button button = (Button) reg.findViewById(R.id.login_register);
		assertTrue(button.isEnabled());
		assertEquals("注册", button.getText().toString());
		// users still holds 2 entries, so the refused registration created no account.
		assertEquals(2, AccountActions.users.size());

		// The login page also checks locally, first for a user name and then for a password,
		// before any request is sent.
		Login_Page login = Robolectric.buildActivity(Login_Page.class).setup().get();
		click(login, R.id.login_page_button, "请输入用户名");
		type(login, R.id.login_page_name, "xiaohong");
		click(login, R.id.login_page_button, "请输入密码");
	}

	@Test
	public void forgottenPasswordIsResetByTextedCodeFromTheLoginPage() throws Exception {
		// sent keeps the addresses requested during the test, so the end of the test can check
		// what was put in a URL.
		List<String> sent = recordAddresses();
		Login_Page login = Robolectric.buildActivity(Login_Page.class).setup().get();
		login.findViewById(R.id.login_page_forget).performClick();
		// The forget link opens BoundPhoneActivity in reset mode, which is shown by the password
		// row being visible.
		BoundPhoneActivity reset = next(login, BoundPhoneActivity.class);
		assertEquals(View.VISIBLE, reset.findViewById(R.id.edit_pass_layout).getVisibility());
		type(reset, R.id.edit_phone, "13900000009");
		type(reset, R.id.edit_pass, "newpass");
		typeTextedCode(reset, "13900000009", R.id.login_passwd2);
		reset.findViewById(R.id.bound_button).performClick();
		// For a number no account uses, the server's 该手机号未注册 message is shown and the screen stays
		// open.
		waitForToast("该手机号未注册");

		// 13800000002 belongs to account "2", so this attempt resets that account's password.
		type(reset, R.id.edit_phone, "13800000002");
		typeTextedCode(reset, "13800000002", R.id.login_passwd2);
		reset.findViewById(R.id.bound_button).performClick();
		waitFor(reset::isFinishing);
		// A successful reset closes the screen but does not log in. The user must sign in with the
		// new password.
		assertEquals("密码已重置，请登录。", ShadowToast.getTextOfLatestToast());
		assertEquals("newpass", AccountActions.users.get("2").password);
		assertFalse(PreferenceUtil.getInstance().isLogin());

		// Logging in with the phone number and the new password stores account 2's id and phone
		// locally.
		type(login, R.id.login_page_name, "13800000002");
		type(login, R.id.login_page_passwd, "newpass");
		login.findViewById(R.id.login_page_button).performClick();
		waitFor(login::isFinishing);
		assertEquals("2", PreferenceUtil.getInstance().getString("user_id", ""));
		assertEquals("13800000002", PreferenceUtil.getInstance().getString("user_phone", ""));
		// 新密码在请求体里，不在地址里
		assertTrue(String.join(" ", sent).contains("action=login"));
		assertFalse(String.join(" ", sent).contains("newpass"));
	}

	@Test
	public void editorNameRefusesEmptyFieldsAndAWrongCode() throws Exception {
		// Logs in as user 1, whose server record supplies the mobile and display name asserted at
		// the end.
		logIn("1");
		EditorInfoActivity editor = Robolectric.buildActivity(EditorInfoActivity.class).setup().get();
		editor.findViewById(R.id.editor_name_layout).performClick();
		EditorName name = next(editor, EditorName.class);
		// delete_image clears the name field, so saving hits the empty-nickname check.
		name.findViewById(R.id.delete_image).performClick();
		click(name, R.id.header_button_right, "请输入昵称!");

		editor.findViewById(R.id.editor_num_layout).performClick();
		EditorName phone = next(editor, EditorName.class);
		// delete_image2 clears the phone field. The phone form then checks for a phone, then a
		// code, then the phone format.
		phone.findViewById(R.id.delete_image2).performClick();
		click(phone, R.id.header_button_right, "请输入手机号!");
		type(phone, R.id.num_edit, "1350013");
		click(phone, R.id.header_button_right, "请输入验证码!");
		type(phone, R.id.login_passwd, "123456");
		// With a code typed, the 7-digit "1350013" now fails the format check.
		click(phone, R.id.header_button_right, "手机号输入有误!");
		type(phone, R.id.num_edit, "13500135000");
		// A well-formed number with a code that was never requested goes to the server, which
		// refuses it.
		phone.findViewById(R.id.header_button_right).performClick();
		waitForToast("验证码错误");
		// The screen stays open, and user 1's server record keeps its old phone and name.
		assertFalse(phone.isFinishing());
		assertEquals("13800000001", AccountActions.users.get("1").mobile);
		assertEquals("小明", AccountActions.users.get("1").display_name);
	}

	@Test
	public void feedbackRefusesEmptyTextAndABadContact() throws Exception {
		// The content is checked first. After that the contact must pass as a phone or an email,
		// and "not-a-contact" passes as neither.
		FeedBackAcitivity feedback = Robolectric.buildActivity(FeedBackAcitivity.class).setup().get();
		click(feedback, R.id.feed_send, "请输入内容");
		type(feedback, R.id.feed_et1, "题目有错");
		type(feedback, R.id.feed_et2, "not-a-contact");
		click(feedback, R.id.feed_send, "手机号/邮箱输入错误!");
		// Nothing is stored on the server and the form stays open, so the user can correct the
		// contact.
		assertTrue(AccountActions.feedbacks.isEmpty());
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void avatarUploadWhileLoggedOutShowsTheServersMessage() throws Exception {
		// Writes a 200×200 PNG into the cache directory and passes it to the cropper through the
		// "path" extra.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropperImageActivity.class).putExtra("path", photo.getPath());
		CropperImageActivity crop = Robolectric.buildActivity(CropperImageActivity.class, intent).setup().get();
		// Confirming the crop uploads the image while no one is logged in. The server's 请先登录
		// message is shown.
		crop.findViewById(R.id.header_button_right).performClick();
		waitForToast("请先登录");
		assertFalse(crop.isFinishing());
		assertTrue(AccountActions.avatars.isEmpty());
	}

	@Test
	public void newerVersionOffersTheDownloadAndTheBaiduChannelAsksItsSdk() throws Exception {
		// Sets the server's version record to code 23. The check then opens the update dialog
		// filled with the server's release notes.
		AccountActions.version.put("versionCode", "23");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.layout5).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复已知问题\n优化答题体验", ((TextView) update.findViewById(R.id.umeng_update_content)).getText().toString());
		// The OK button tests storage in order: the test first gets the unavailable-SD-card toast,
		// then the low-space toast once storage is mounted, and then, with 100000 available blocks
		// registered, the download.
		update.findViewById(R.id.umeng_update_id_ok).performClick();
		assertEquals("SD卡不可用", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		update.findViewById(R.id.umeng_update_id_ok).performClick();
		assertEquals("内存空间不足", ShadowToast.getTextOfLatestToast());
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		update.findViewById(R.id.umeng_update_id_ok).performClick();
		// The download is handed to the system as ACTION_VIEW on the server's downUrl.
		Intent download = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(AccountActions.version.get("downUrl"), download.getDataString());

		// 百度渠道：交给百度自动更新（替身：没有新版本），不问服务器
		SettingActivity baidu = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Setting mta_value to "baidu" switches this screen to the other update path.
		ReflectionHelpers.setField(baidu, "mta_value", "baidu");
		ShadowToast.reset();
		baidu.findViewById(R.id.layout5).performClick();
		// 百度 SDK 查完后关掉等待框（Robolectric 的 removeDialog 只是去掉记录），没有提示
		assertTrue(shadowOf(baidu).getDialogById(1).isShowing());
		waitFor(() -> shadowOf(baidu).getDialogById(1) == null);
		// The toast record was reset before the click, so null means this path showed no message.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mineTabSendsLoggedOutUsersToLoginExceptForMessagesAndSettings() throws Exception {
		MainActivity main = main();
		View mine = mineTab(main);
		// The first six entries need a login. Messages and settings, the last two, open without
		// one, which is why expected switches at i < 6.
		int[] ids = { R.id.layout2, R.id.layout3, R.id.layout6, R.id.layout7, R.id.layout8, R.id.layout9, R.id.mine_messge, R.id.mine_setting };
		Class<?>[] loggedIn = { EditorInfoActivity.class, MyAnswersActivity.class, AllCollectActivity.class, ExerciseListActivity.class,
				ErrorQuestionsListActivity.class, FollowActivity.class, MessageListActivity.class, SettingActivity.class };
		for (int i = 0; i < ids.length; i++) {
			mine.findViewById(ids[i]).performClick();
			Class<?> expected = i < 6 ? Login_Page.class : loggedIn[i];
			assertEquals(expected.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// After logging in, the same tab view is clicked again. Every entry now opens its own
		// screen.
		logIn("1");
		for (int i = 0; i < ids.length; i++) {
			mine.findViewById(ids[i]).performClick();
			assertEquals(loggedIn[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
