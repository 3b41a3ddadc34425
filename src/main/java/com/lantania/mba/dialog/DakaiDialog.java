/*
 * Centered dialog that shows a day count computed from dayList and closes from its button or from
 * a tap outside.
 */
package com.lantania.mba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.view.calendar.CustomDate;
import com.lantania.mbabao.R;

import java.util.ArrayList;

public class DakaiDialog extends Dialog{
	View popView;
	public DakaiDialog(Context context,ArrayList<String> dayList) {
		super(context, R.style.dialog4);
		init(context,dayList);
	}

	private void init(Context context,ArrayList<String> dayList) {
		popView = this.getLayoutInflater().inflate(R.layout.daka_dialog_layout,null);
		getWindow().setGravity(Gravity.CENTER);  
		
		TextView num = (TextView) popView.findViewById(R.id.num);
		CustomDate date = new CustomDate();
		// Counts the day of a new CustomDate as well when it is missing from dayList. For example,
		// three entries without that day display 4, and three entries including it display 3.
		if(!dayList.contains(String.valueOf(date.day))){
			num.setText(String.valueOf(dayList.size()+1));
		}else{
			num.setText(String.valueOf(dayList.size()));
		}
		
		popView.findViewById(R.id.right_image).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setCanceledOnTouchOutside(true);
		setContentView(popView, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Adds nothing beyond Dialog.show.
	 */
	@Override
	public void show() {
		super.show();
	}
}
