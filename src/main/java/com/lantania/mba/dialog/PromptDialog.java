/*
 * Shows a calendar popup that marks the days already recorded this month, with a line counting
 * them. It reports the user's choice to continue through CalendarDialogListener. create builds and
 * shows everything in one pass. The CalendarView2 callbacks this class registers for are left
 * empty, so taps on dates have no effect.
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

public class PromptDialog implements CalendarView2.CallBack{
	private Dialog dlg;

	/**
	 * arrayList holds day-of-month numbers as strings; it is handed to the calendar for marking
	 * and used for the count.
	 */
	public void create(Context mContext,ArrayList<String> arrayList,final CalendarDialogListener calendarDialogListener) {
		dlg = new Dialog(mContext, R.style.dialog4);
		dlg.show();

		Window window = dlg.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		View view = LayoutInflater.from(mContext).inflate(R.layout.word_calendar_dialog_layout, null);
		window.setContentView(view);
		
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.layout);
		TextView title_text = (TextView)view.findViewById(R.id.title_text);
		
		CalendarView2 calendarView = new CalendarView2(mContext,0,this);
		layout.addView(calendarView);
		
		CustomDate customDate = calendarView.getShowDate();
		calendarView.setShowDate(customDate,arrayList);

		// Today counts even if not yet recorded: 4 listed days without today's number reads 5, and
		// with it reads 4.
		if(arrayList.contains(String.valueOf(customDate.day))){
			title_text.setText("本月已坚持"+(arrayList.size())+"天，再接再厉");
		}else{
			title_text.setText("本月已坚持"+(arrayList.size()+1)+"天，再接再厉");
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
				// goOn runs before dismiss, so the listener acts while the dialog is still on
				// screen.
				calendarDialogListener.goOn();
				dlg.dismiss();
			}
		});
	}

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
