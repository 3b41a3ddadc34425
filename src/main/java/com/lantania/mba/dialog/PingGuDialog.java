/*
 * Shows a one-off assessment popup from a score and an elapsed time. The constructor stores the
 * score, an "m:s" time string and a boolean that picks one of two time scales, then calls init.
 * init inflates the layout and maps the score to a star rating, a progress value, a label and a
 * bar colour. It then grades the time into one of four bands. All work happens at construction,
 * and show adds nothing to Dialog.show.
 */
package com.lantania.mba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lantania.mbabao.R;

public class PingGuDialog extends Dialog {
	private View popView;
	/**
	 * The score is used directly as the score bar's progress and divided by 20 for the rating; the
	 * label bands split at 30 and 60.
	 */
	private int zi;
	private String time;
	/**
	 * Selects the time thresholds: true grades against 6000/7200/7800 seconds, false against
	 * 5400/6000/7200.
	 */
	private boolean type;

	public PingGuDialog(Context context, int zi, String time, boolean type) {
		super(context, R.style.dialog4);
		this.zi = zi;
		this.time = time;
		this.type = type;
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		popView = getLayoutInflater().inflate(R.layout.pinggu_dialog_layout,null);
		getWindow().setGravity(Gravity.CENTER);

		RatingBar room_ratingbar = (RatingBar) popView.findViewById(R.id.room_ratingbar);
		ProgressBar z_progressbar = (ProgressBar) popView.findViewById(R.id.z_progressbar);
		ProgressBar time_progressbar = (ProgressBar) popView.findViewById(R.id.time_progressbar);
		TextView pinggutext = (TextView) popView.findViewById(R.id.pinggutext);
		TextView zi_text = (TextView) popView.findViewById(R.id.zi_text);
		TextView time_text = (TextView) popView.findViewById(R.id.time_text);
		
		// Dividing by 20 scales the score down for the rating, so a score of 70 gives 3.5.
		room_ratingbar.setRating(zi/20.0F);
		z_progressbar.setProgress(zi);
		// The bands are below 30, 30 to 59, and 60 and up; together they cover every int, so a
		// label and drawable are always set.
		if(zi < 30){
			pinggutext.setText(R.string.pinggutext1);
			zi_text.setText("弱");
			z_progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_progressbar_mini_r));
		}else if(zi >= 30&&zi < 60){
			pinggutext.setText(R.string.pinggutext2);
			zi_text.setText("中");
			z_progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_progressbar_mini_y));
		}else if(zi >= 60){
			pinggutext.setText(R.string.pinggutext3);
			zi_text.setText("强");
			z_progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_progressbar_mini));
		}
	
		// Expects exactly "m:s" with integer parts; a missing colon throws
		// ArrayIndexOutOfBoundsException and non-digits throw NumberFormatException, both out of
		// the constructor.
		String[] times = time.split(":");
		int m = Integer.parseInt(times[0]);
		int s = Integer.parseInt(times[1]);
		
		// For example, "105:30" gives 105*60+30 = 6330 seconds.
		int t = (m*60+s);//表示秒
		//用户用时
		if(type){
			if(t<6000){
				time_progressbar.setProgress(100);
				time_text.setText("优");
				time_progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_progressbar_mini));
			}else if(t>=6000&&t<7200){
				time_progressbar.setProgress(80);
				time_text.setText("良");
				time_progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_progressbar_mini_y));
			}else if(t>=7200&&t<7800){
				time_progressbar.setProgress(50);
				time_text.setText("中");
				time_progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_progressbar_mini_r));
			}else if(t>=7800){
				time_text.setText("弱");
				time_progressbar.setProgress(20);
				time_progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_progressbar_mini_r));
			}
		}else{
			if(t<5400){
				time_progressbar.setProgress(100);
				time_text.setText("优");
				time_progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_progressbar_mini));
			}else if(t>=5400&&t<6000){
				time_progressbar.setProgress(80);
				time_text.setText("良");
				time_progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_progressbar_mini_y));
			}else if(t>=6000&&t<7200){
				time_progressbar.setProgress(50);
				time_text.setText("中");
				time_progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_progressbar_mini_r));
			}else if(t>=7200){
				time_text.setText("弱");
				time_progressbar.setProgress(20);
				time_progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_progressbar_mini_r));
			}
		}
		
		// The close image is the only in-layout way out; touching outside also cancels because of
		// the flag set below.
		popView.findViewById(R.id.right_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setCanceledOnTouchOutside(true);
		setContentView(popView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
	}

	@Override
	public void show() {
		super.show();
	}

}
