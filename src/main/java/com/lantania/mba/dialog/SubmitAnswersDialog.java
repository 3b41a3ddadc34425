/*
 * Builds an answer-sheet dialog with one titled grid for each map entry, each grid listing that
 * group's QuestionsAnswer items. Tapping a cell asks the SubmitAnswersItemViewListener to jump to
 * that item's position and closes the dialog. The submit button asks the listener to submit.
 * isResolve hides the footer and is passed to every grid's adapter.
 */
package com.lantania.mba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.adapter.SubmitGridViewAdapter;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.MyGridView;
import com.lantania.mba.view.question.QuestionsAnswer;
import com.lantania.mba.view.question.SubmitAnswersItemViewListener;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SubmitAnswersDialog {
	private Dialog dlg;
	/**
	 * create replaces this instance with the caller's map, so group order on screen follows that
	 * map's iteration order.
	 */
	private Map<String, ArrayList<QuestionsAnswer>> map = new LinkedHashMap<String, ArrayList<QuestionsAnswer>>();
	private SubmitAnswersItemViewListener listener;
	private Context mContext;
	private MyGridView gridView;
	
	public void create(Context context,Map<String, ArrayList<QuestionsAnswer>> map,SubmitAnswersItemViewListener submitAnswersItemViewListener,boolean isResolve) {
		listener = submitAnswersItemViewListener;
		mContext = context;
		this.map = map;
		dlg = new Dialog(context, R.style.dialog);
		dlg.show();

		Window window = dlg.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		View view = LayoutInflater.from(context).inflate(R.layout.submit_answers_item_dialog, null);
		window.setContentView(view);
		
		SkinBuilder.setBackGround(view.findViewById(R.id.submitText));
		SkinBuilder.setContentBackGround(view.findViewById(R.id.root));
		SkinBuilder.setTitle_page((TextView) view.findViewById(R.id.submit_title));
		SkinBuilder.setTitle_page((TextView) view.findViewById(R.id.submitText));
		if(SkinBuilder.isNight()){
			view.findViewById(R.id.nightMode_layout).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.nightMode_layout).setVisibility(View.GONE);
		}
		
		LinearLayout sub_latoyt = (LinearLayout)view.findViewById(R.id.sub_latoyt);
		//动态添加布局
		for(String key:map.keySet()){
			final ArrayList<QuestionsAnswer> arrayList = map.get(key);
			View submit_gridview=LayoutInflater.from(mContext).inflate(R.layout.submit_gridview, null);
			TextView submit_name = (TextView)submit_gridview.findViewById(R.id.submit_name);
			submit_name.setText(key);
			SkinBuilder.setTitle_page(submit_name);
			sub_latoyt.addView(submit_gridview);
			initView(submit_gridview, isResolve, arrayList);
		}
		// In resolve mode the footer is hidden; the grids and back button stay usable.
		if(isResolve){
			view.findViewById(R.id.foot_view).setVisibility(View.GONE);
		}
		
		view.findViewById(R.id.submitText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.submitAnswer();
				}
			}
		});
		
		ImageView back = (ImageView) view.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	private void initView(View view,boolean isResolve,final ArrayList<QuestionsAnswer> arrayList) {
		// Looks up the grid inside this group's own inflated view rather than the dialog root, so
		// each group gets its own adapter and click handler.
		MyGridView gridView = (MyGridView)view.findViewById(R.id.submitGridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (listener != null) {
					// The grid index is local to this group's list; the listener receives the
					// item's stored position instead.
					listener.selectPager(arrayList.get(position).getPosition());
				}
				// Closes after notifying, so a tap always ends the dialog, even with no listener
				// set.
				dlg.dismiss();
			}
		});
		gridView.setAdapter(new SubmitGridViewAdapter(mContext, arrayList,isResolve));
	}

}
