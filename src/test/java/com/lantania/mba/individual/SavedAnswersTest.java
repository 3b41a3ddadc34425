/*
 * Seeds one saved answer straight into the server's store and starts AnswersCollectActivity
 * directly. It then waits for the list to load and checks that the empty-state layout is hidden.
 * It also checks that the row shows the asker and the question text, and that tapping the row's
 * picture shows a QuestionShowPicDialog holding a photo view.
 */
package com.lantania.mba.individual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.lantania.mba.activity.individual.AnswersCollectActivity;
import com.lantania.mba.dialog.QuestionShowPicDialog;
import com.lantania.mba.question.QuizTest;
import com.lantania.mbabao.R;

import apiserver.AnswerActions;

/** 问答收藏: AnswersCollectActivity (in the manifest, linked from nowhere) lists the saved Q&A; a picture opens big. */
public class SavedAnswersTest extends QuizTest {

	@Test
	public void listSavedAnswersAndOpenAPicture() throws Exception {
		// Seeded before the activity starts, so its first load already finds saved answer 3 under
		// key "1".
		AnswerActions.favs.put("1", new ArrayList<String>(Arrays.asList("3")));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AnswersCollectActivity.class);
		// setup() runs create, start and resume, so the list request is already under way when
		// this returns.
		AnswersCollectActivity a = Robolectric.buildActivity(AnswersCollectActivity.class, i).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listView);
		// The list is filled asynchronously; it has rows once the count exceeds its header and
		// footer views.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// With a saved answer present, the empty-state layout must not show.
		assertEquals(View.GONE, a.findViewById(R.id.null_layout).getVisibility());
		View row = row(list, 0);
		assertEquals("小明", ((TextView) row.findViewById(R.id.nameText)).getText().toString());
		assertEquals("比如5人排成一排，甲乙不相邻，我总是多算。", ((TextView) row.findViewById(R.id.conentText)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.imagelayout).getVisibility());
		row.findViewById(R.id.image).performClick();
		// ShadowDialog keeps the most recently created dialog, which is the one the image tap just
		// made.
		Dialog pic = ShadowDialog.getLatestDialog();
		assertTrue(pic instanceof QuestionShowPicDialog && pic.isShowing());
		assertTrue(pic.findViewById(R.id.photoView) != null);
	}
}
