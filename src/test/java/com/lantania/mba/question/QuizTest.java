package com.lantania.mba.question;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.lantania.mba.ServerTest;
import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.question.QuestionsActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mbabao.R;

import apiserver.QuestionActions;

/** Logged in as seed user 1 with no exam taken; helpers that walk the screens as a user does. */
public abstract class QuizTest extends ServerTest {

	@Before
	public void logIn() {
		PreferenceUtil.getInstance().saveString("user_id", "1");
		PreferenceUtil.getInstance().saveString("user_login", "xiaoming");
		PreferenceUtil.getInstance().saveString("user_name", "小明");
		QuestionActions.results.clear();
		QuestionActions.errors.clear();
		QuestionActions.favs.clear();
		QuestionActions.tested.clear();
		QuestionActions.corrections.clear();
		QuestionActions.contacts.clear();
	}

	/** MainActivity on the study tab (0) or the mine tab (1). */
	public static MainActivity main(int tab) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (tab == 1) {
			main.findViewById(R.id.mian_layout2).findViewById(R.id.layout2).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		return main;
	}

	/** Taps entry i of the study tab's grid. */
	public static void grid(Activity main, int i) {
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.Horizontal_list);
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
	}

	/** The screen the given one started, built from the Intent it sent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) {
			throw new AssertionError("nothing started from " + from);
		}
		Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The question pager's page for a position. */
	public static View page(Activity a, int position) {
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.viewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag())) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + position);
	}

	/** Taps option (0 = A) of the question on page position. */
	public static void pick(Activity a, int position, int option) {
		ListView options = (ListView) page(a, position).findViewById(R.id.questionSelectListView);
		options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
	}

	/** QuestionsActivity opened as QuestionBankActivity opens it, e.g. paper("category_item", null, "21"). */
	public static QuestionsActivity paper(String type, String yid, String cid) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QuestionsActivity.class);
		i.putExtra("type", type).putExtra("yid", yid).putExtra("cid", cid);
		QuestionsActivity q = Robolectric.buildActivity(QuestionsActivity.class, i).setup().get();
		waitFor(() -> ((TextView) q.findViewById(R.id.questionAllNum)).length() > 0);
		return q;
	}

	/** Answers question i with option picks[i] (-1 leaves it), then hands the paper in. */
	public static void handIn(QuestionsActivity q, int... picks) throws Exception {
		for (int i = 0; i < picks.length; i++) {
			if (picks[i] < 0) {
				((ViewPager) q.findViewById(R.id.viewPager)).setCurrentItem(i + 1);
			} else {
				pick(q, i, picks[i]);
			}
		}
		page(q, picks.length).findViewById(R.id.submitText).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		if (confirm != null && confirm.isShowing()) {
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		waitFor(() -> q.isFinishing());
	}

	/** What the server answers to a request the app's way (MBAApplication.request). */
	public static String call(HttpManager.HttpType type, HttpParameters hp) throws Exception {
		String[] answer = new String[1];
		MBAApplication.getInstance().request(type, 1, "http://api.quiz.example/v1.4/?", hp, new MBACallback() {
			public void onSuccess(int id, Object result) {
				answer[0] = result.toString();
			}

			public void onException(int id, Throwable t) {
				answer[0] = t.toString();
			}

			public boolean isValidate() {
				return true;
			}
		});
		waitFor(() -> answer[0] != null);
		return answer[0];
	}

	/** Row i of a list as its adapter binds it (with its click listener). */
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}
}
