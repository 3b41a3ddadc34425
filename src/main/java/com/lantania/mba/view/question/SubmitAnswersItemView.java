/*
 * Builds the answer-sheet panel: one titled grid section per map entry, in the map's iteration
 * order, under a shared heading and submit footer. The constructor inflates the layout and wires
 * the submit button and skin colours, and setContentView then fills in the sections. Clicks go to
 * the listener, which is read at click time, so setListener may be called before or after the
 * content is set. With no listener set, clicks do nothing.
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SubmitAnswersItemView extends LinearLayout {
	Context context;
	public SubmitAnswersItemView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.submit_answers_item,this);
		initView();
	}
	Map<String, ArrayList<QuestionsAnswer>> map = new LinkedHashMap<String, ArrayList<QuestionsAnswer>>();
	private void initView(){
		this.findViewById(R.id.submitText).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.submitAnswer();
				}
			}
		});
		SkinBuilder.setTitle_page((TextView)findViewById(R.id.title));
		SkinBuilder.setTitle_page((TextView)findViewById(R.id.submitText));
		
		SkinBuilder.setBackGround(findViewById(R.id.foot_view));
		SkinBuilder.setContentBackGround(findViewById(R.id.root));
	}
	
	/**
	 * Replaces the shown map and rebuilds every section; removing the old views first keeps
	 * repeated calls from stacking duplicate sections.
	 */
	public void setContentView(Map<String, ArrayList<QuestionsAnswer>> map){
		this.map = map;
		LinearLayout sub_latoyt = (LinearLayout) findViewById(R.id.sub_latoyt);
		sub_latoyt.removeAllViews();
		for (String key : map.keySet()) {
			ArrayList<QuestionsAnswer> list = map.get(key);
			View submit_gridview = LayoutInflater.from(context).inflate(R.layout.submit_gridview, null);
			TextView submit_name = (TextView) submit_gridview.findViewById(R.id.submit_name);
			submit_name.setText(key);
			SkinBuilder.setTitle_page(submit_name);
			sub_latoyt.addView(submit_gridview);
			initView(submit_gridview, list);
		}
	}
	
	/**
	 * Each grid's click handler captures its own section's list, so a cell index is looked up only
	 * within that section.
	 */
	private void initView(View view,final ArrayList<QuestionsAnswer> answerList){
		MyGridView gridView = (MyGridView) view.findViewById(R.id.submitGridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener != null) {
					// Reports the answer's stored position rather than the cell index, because
					// cell indices restart at zero in every section.
					listener.selectPager(answerList.get(position).getPosition());
				}
			}
		});
		gridView.setAdapter(new SubmitGridViewAdapter(context,answerList));
	}
	
	private SubmitAnswersItemViewListener listener;
	
	public void setListener(SubmitAnswersItemViewListener listener) {
		this.listener = listener;
	}

}
