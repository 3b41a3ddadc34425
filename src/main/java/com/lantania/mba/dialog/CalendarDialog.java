/*
 * Builds and shows a calendar dialog that marks the days in dayList and titles it with a count of
 * days this month. create shows the dialog before filling its window, adds a CalendarView2 with
 * this object as its callback, and wires the close and continue buttons.
 */
package com.lantania.mba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.view.calendar.CalendarView2;
import com.lantania.mba.view.calendar.CustomDate;
import com.lantania.mbabao.R;

import java.util.ArrayList;

public class CalendarDialog  implements CalendarView2.CallBack{
	private Dialog dlg;
	public void create(Context context,ArrayList<String> dayList,final CalendarDialogListener listener){
		dlg = new Dialog(context, R.style.dialog4);  
		dlg.show();
		Window window = dlg.getWindow();  
		window.setWindowAnimations(R.style.main_menu_animstyle);
		View view = LayoutInflater.from(context).inflate(R.layout.word_calendar_dialog_layout, null);
		window.setContentView(view);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
		TextView title_text = (TextView) view.findViewById(R.id.title_text);
		CalendarView2 calendarView = new CalendarView2(context, 0, this);  
		layout.addView(calendarView);
		//绘制已阅过的
		CustomDate date = calendarView.getShowDate();
		calendarView.setShowDate(date,dayList);
		
		// Adds one when the shown date's day is not yet in dayList. For example, with entries "1",
		// "2" and "5", day 7 gives 4 and day 5 gives 3.
		if(!dayList.contains(String.valueOf(date.day))){
			title_text.setText("本月已坚持"+(dayList.size()+1)+"天，再接再厉");
		}else{
			title_text.setText("本月已坚持"+dayList.size()+"天，再接再厉");
		}
		
		view.findViewById(R.id.right_image).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		view.findViewById(R.id.jixu).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is notified before the dialog is dismissed.
				listener.goOn();
				dlg.dismiss();
			}
		});
	}
	/**
	 * The CalendarView2 callbacks are left empty, so taps on dates and month changes have no
	 * effect on the dialog.
	 */
	@Override
	public void clickDate(CustomDate date) {
		
	}

	@Override
	public void onMesureCellHeight(int cellSpace) {
		
	}
	@Override
	public void changeDate(CustomDate date) {
		
	}
	public interface CalendarDialogListener{
		public void goOn();
	}
}
