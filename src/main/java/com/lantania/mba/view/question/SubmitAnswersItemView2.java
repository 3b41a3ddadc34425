/*
 * Single-grid variant of the answer sheet. The constructor adds one grid section with its name
 * label hidden, wires the submit button and applies skin styles. setContentView then swaps in a
 * new adapter over the given list. Clicks reach the listener only once one has been set.
 */
package com.lantania.mba.view.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.adapter.SubmitGridViewAdapter;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.MyGridView;
import com.lantania.mbabao.R;

import java.util.List;

public class SubmitAnswersItemView2 extends LinearLayout {
	public SubmitAnswersItemView2(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.submit_answers_item,this);
		LinearLayout sub_latoyt = (LinearLayout) findViewById(R.id.sub_latoyt);
		// Inflated with no parent, so the layout attributes on the section's own root are dropped
		// before it is added.
		submit_gridview = LayoutInflater.from(context).inflate(R.layout.submit_gridview, null);
		sub_latoyt.addView(submit_gridview);
		initView();
	}
	private MyGridView gridView;
	View submit_gridview;
	private List<QuestionsAnswer> answerList;
	private void initView(){
		this.findViewById(R.id.submitText).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.submitAnswer();
				}
			}
		});
		gridView = (MyGridView) submit_gridview.findViewById(R.id.submitGridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener != null) {
					// Passes the raw cell index, so the list order must match page order; unlike
					// the map-based view, no getPosition lookup is made.
					listener.selectPager(position);
				}
			}
		});
		submit_gridview.findViewById(R.id.submit_name).setVisibility(View.GONE);
		SkinBuilder.setTitle_page((TextView)findViewById(R.id.title));
		SkinBuilder.setTitle_page((TextView)findViewById(R.id.submitText));
		SkinBuilder.setBackGround(findViewById(R.id.foot_view));
		SkinBuilder.setContentBackGround(findViewById(R.id.root));
	}
	
	/**
	 * Must run after the constructor, which sets gridView; each call builds a fresh adapter.
	 */
	public void setContentView(List<QuestionsAnswer> questionsAnswerList){
		answerList = questionsAnswerList;
		gridView.setAdapter(new SubmitGridViewAdapter(getContext(),answerList));
	}
	
	private SubmitAnswersItemViewListener listener;
	
	public void setListener(SubmitAnswersItemViewListener listener) {
		this.listener = listener;
	}

}
