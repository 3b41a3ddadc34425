/*
 * Builds and shows a dialog holding the answer_list_pop layout, as wide as the display and closed
 * by a touch outside it; the context passed in must be an Activity, or the casts fail.
 */
package com.lantania.mba.activity.answers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lantania.mbabao.R;

public class SelectClassDialog {
	private Dialog dlg;

	public void create(Context context) {
		dlg = new Dialog(context, R.style.main_menu_dialog);
		Window window = dlg.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the full display height pushes the window as far down the screen as it can
		// go.
		wl.y = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		dlg.onWindowAttributesChanged(wl);
		dlg.setCanceledOnTouchOutside(true);
		View popView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.answer_list_pop, null);
		dlg.setContentView(popView, new LinearLayout.LayoutParams(
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
		dlg.show();
	}
}
