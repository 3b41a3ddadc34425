/*
 * Draws the answer-sheet grid as one numbered circle per question, coloured by answer state. In
 * resolve mode the colour comes from getIsRight: "0" is grey, "1" is green and "-1" is red.
 * Otherwise getSelect decides the colour: -1 is grey and any other value is green.
 */
package com.lantania.mba.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantania.mba.view.question.QuestionsAnswer;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class SubmitGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<QuestionsAnswer> answerList=new ArrayList<QuestionsAnswer>();
	private boolean isResolve = false;
	/**
	 * The given list is kept as is, not copied. It must be non-null because getCount calls size on
	 * it.
	 */
	public SubmitGridViewAdapter(Context context,List<QuestionsAnswer> list) {
		mContext = context;
		answerList=list;
	}
	public SubmitGridViewAdapter(Context context,List<QuestionsAnswer> list,boolean isResolve) {
		this.isResolve = isResolve;
		mContext = context;
		answerList=list;
	}
	@Override
	public int getCount() {
		return answerList.size();
	}

	@Override
	public Object getItem(int position) {
		return answerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.submit_answers_grid_item, null);
			holder.textView =(TextView) convertView.findViewById(R.id.gridTextView);
			holder.imageView = (ImageView) convertView.findViewById(R.id.gridImageView);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if (isResolve) {
			// getIsRight must be non-null here. Any other string sets no colour, so a recycled
			// cell keeps the styling of the row it showed before.
			if (answerList.get(position).getIsRight().equals("0")) {
				holder.imageView.setBackgroundResource(R.drawable.stroke_oval_grey);
				holder.textView.setTextColor(mContext.getResources().getColor(R.color.grey));
			}else if (answerList.get(position).getIsRight().equals("1")) {
				holder.textView.setTextColor(Color.parseColor("#00E290"));
				holder.imageView.setBackgroundResource(R.drawable.v2_stroke_oval_green);
			}else if (answerList.get(position).getIsRight().equals("-1")) {
				holder.textView.setTextColor(Color.parseColor("#FF284A"));
				holder.imageView.setBackgroundResource(R.drawable.v2_stroke_oval_red);
			}
		}else {
			// A value of -1 is drawn as unanswered; every other value counts as answered.
			if(answerList.get(position).getSelect()==-1){
				holder.imageView.setBackgroundResource(R.drawable.stroke_oval_grey);
				holder.textView.setTextColor(mContext.getResources().getColor(R.color.grey));
			}else {
				holder.textView.setTextColor(Color.parseColor("#00E290"));
				holder.imageView.setBackgroundResource(R.drawable.v2_stroke_oval_green);
			}
		}

		// A stored position of -1 falls back to the grid index. Otherwise the stored zero-based
		// position is shown plus one; for example, position 4 shows "5".
		if (answerList.get(position).getPosition() == -1) {
			holder.textView.setText(String.valueOf(position + 1));
		}else {
			holder.textView.setText(String.valueOf(answerList.get(position).getPosition() + 1));
		}

		return convertView;
	}
	class ViewHolder{
		TextView textView;
		ImageView imageView;
	}
}
