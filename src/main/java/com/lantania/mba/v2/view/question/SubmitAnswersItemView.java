/*
 * Shows an answer-sheet page: a grid built by SubmitGridViewAdapter from the QuestionsAnswer list,
 * plus a submit control. Tapping a grid cell reports its position through selectPager, and tapping
 * submit calls submitAnswer. Both are ignored until a listener is set.
 */
package com.lantania.mba.v2.view.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.v2.adapter.SubmitGridViewAdapter;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.view.MyGridView;
import com.lantania.mbabao.R;

import java.util.List;

public class SubmitAnswersItemView extends LinearLayout {

	private MyGridView gridView;
	private List<QuestionsAnswer> answerList;
	private SubmitAnswersItemViewListener listener;

	public SubmitAnswersItemView(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.submit_answers_item,
				this);
		initView();
	}

	private void initView() {
		// A null listener makes the submit tap do nothing.
		findViewById(R.id.submitText).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.submitAnswer();
						}
					}
				});
		gridView = (MyGridView) findViewById(R.id.submitGridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener != null) {
					listener.selectPager(position);
				}
			}
		});
		
		SkinBuilder.setTitle_page((TextView)findViewById(R.id.title));
		SkinBuilder.setTitle_page((TextView)findViewById(R.id.submitText));
		SkinBuilder.setBackGround(findViewById(R.id.foot_view));
		SkinBuilder.setContentBackGround(findViewById(R.id.root));
	}

	/**
	 * Each call installs a new adapter over the given list. The list is held by reference, not
	 * copied, so the grid reflects the caller's list.
	 */
	public void setContentView(List<QuestionsAnswer> questionsAnswerList) {
		answerList = questionsAnswerList;
		gridView.setAdapter(new SubmitGridViewAdapter(getContext(), answerList));
	}

	public void setListener(SubmitAnswersItemViewListener listener) {
		this.listener = listener;
	}

}
