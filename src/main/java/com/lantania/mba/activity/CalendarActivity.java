/*
 * Displays a month calendar with the reminders of the tapped day listed underneath. The embedded
 * CalendarView reports taps to clickDate, which looks up that day's reminders in the view's map
 * and refreshes MatterAdapter. Tapping the title opens a year and month wheel picker that moves
 * the calendar. The right header image and editable reminder rows open CalendarEditorActivity
 * under request 1000. onActivityResult then redraws the remembered clickDate and may move the
 * selected cell. The clickDate field is the shared state across these steps: taps set it, the
 * editor receives it, and the result handler restores it.
 */
package com.lantania.mba.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.db.ReminderItem;
import com.lantania.mba.db.RemindUtils;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.calendar.CalendarView;
import com.lantania.mba.view.calendar.CustomDate;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历界面
 * 
 */
public class CalendarActivity extends BaseActivity implements CalendarView.CallBack {
	private CalendarView calendarView;// 自定义日历view
	private LinearLayout layout;
	/**
	 * A new popup is created on every showDatePicker call, and the listeners of its buttons
	 * dismiss the current one.
	 */
	private PopupWindow mPop = null;
	private TextView title;
	LinearLayout nightMode_layout;
	private ListView listView;
	private MatterAdapter matterAdapter;
	/**
	 * Backs MatterAdapter. clickDate replaces it rather than mutating it, and turns a failed
	 * lookup into an empty list, so it is never null.
	 */
	private List<ReminderItem> matterList = new ArrayList<ReminderItem>();
	/**
	 * The last day the calendar reported; it stays null until the first tap, so the editor can be
	 * opened with a null clickDate extra.
	 */
	private CustomDate clickDate;
	ImageView right_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_layout, false);
		RemindUtils.getInstance().saveRemind();
		initView();
		// Hidden with GONE at start; setNight later switches it between VISIBLE and INVISIBLE.
		nightMode_layout = (LinearLayout) findViewById(R.id.nightMode_layout);
		nightMode_layout.setVisibility(View.GONE);
		// clickDate can only be non-null here if CalendarView called back while being constructed
		// in initView.
		if (clickDate != null)
			calendarView.setShowDate(clickDate);

	}

	private void initView() {
		layout = (LinearLayout) findViewById(R.id.layout);
		listView = (ListView) findViewById(R.id.listView);
		matterAdapter = new MatterAdapter();
		listView.setAdapter(matterAdapter);
		// The activity is passed as the CallBack, so day taps arrive in clickDate and the other
		// callback methods.
		calendarView = new CalendarView(CalendarActivity.this, 0, this);
		layout.addView(calendarView);
		title = (TextView) findViewById(R.id.header_title_text);
		findViewById(R.id.header_back_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						CalendarActivity.this.finish();
					}
				});
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDatePicker();
			}
		});

		CustomDate date = calendarView.getShowDate();
		// Shows the year and month without zero padding, for example "2016-3".
		title.setText(date.year + "-" + date.month);

		right_image = (ImageView) findViewById(R.id.header_right_image);

		right_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CalendarActivity.this,
						CalendarEditorActivity.class);
				intent.putExtra("clickDate", clickDate);
				startActivityForResult(intent, 1000);
			}
		});
	}

	/**
	 * Looks up the day's reminders by the day number as a string, so day 7 uses key "7"; the month
	 * is not part of the key. Nothing happens before calendarView or its map exists.
	 */
	public void clickDate(CustomDate date) {
		clickDate = date;
		if (calendarView != null && calendarView.map != null) {
			matterList = calendarView.map.get(String.valueOf(date.day));

			if (matterList == null) {
				matterList = new ArrayList<ReminderItem>();
			}
			if (matterList != null) {
				matterAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Required by CalendarView.CallBack; it does nothing here.
	 */
	public void changeDate(CustomDate date) {

	}

	public void onMesureCellHeight(int cellSpace) {

	}

	@Override
	public void setNight() {
		SkinBuilder.setTitle_page(title);
		if (SkinBuilder.isNight()) {
			nightMode_layout.setVisibility(View.VISIBLE);
			findViewById(R.id.layout1).setBackgroundColor(
					Color.parseColor("#333333"));
			findViewById(R.id.header_view).setBackgroundColor(
					Color.parseColor("#404040"));
			right_image.setImageResource(R.drawable.mba_about_logo);
			findViewById(R.id.layout2).setBackgroundColor(
					Color.parseColor("#404040"));
			findViewById(R.id.layout3).setBackgroundResource(
					R.drawable.night_calendar_bg);
			findViewById(R.id.header_back_image).setBackgroundResource(
					R.drawable.back_icon);
		} else {
			nightMode_layout.setVisibility(View.INVISIBLE);
			findViewById(R.id.header_back_image).setBackgroundResource(
					R.drawable.back_icon);
			findViewById(R.id.layout3).setBackgroundResource(
					R.drawable.calendar_bg);
			findViewById(R.id.layout2).setBackgroundColor(
					Color.parseColor("#eeeeee"));
			findViewById(R.id.layout1).setBackgroundColor(
					Color.parseColor("#ffffff"));
			findViewById(R.id.header_view).setBackgroundColor(
					Color.parseColor("#fbfbfb"));
			right_image.setImageResource(R.drawable.mba_shuxie);
		}
	}

	/**
	 * Builds a full-screen, focusable popup with a year wheel and a month wheel, both preset from
	 * the calendar's shown date. OK writes the chosen values into that same date object before
	 * passing it to setShowDate.
	 */
	private void showDatePicker() {
		final CustomDate date = calendarView.getShowDate();
		View popView = getLayoutInflater().inflate(R.layout.date_picker_layout,
				null);
		mPop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// An empty background drawable is what lets a PopupWindow close on outside touches or the
		// back key on older Android versions.
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
		final antistatic.spinnerwheel.AbstractWheel years = (antistatic.spinnerwheel.AbstractWheel) popView
				.findViewById(R.id.hour);
		if (SkinBuilder.isNight()) {
			popView.findViewById(R.id.layout1).setBackgroundColor(
					Color.parseColor("#333333"));
			popView.findViewById(R.id.layout).setBackgroundColor(
					Color.parseColor("#404040"));
		} else {
			popView.findViewById(R.id.layout1).setBackgroundColor(
					Color.parseColor("#ffffff"));
			popView.findViewById(R.id.layout).setBackgroundColor(
					Color.parseColor("#ffffff"));
		}

		// The adapter covers 2015 to 2025, or to the shown year when that is later, so index 0 is
		// 2015.
		final antistatic.spinnerwheel.adapters.NumericWheelAdapter yearAdapter = new antistatic.spinnerwheel.adapters.NumericWheelAdapter(
				this, 2015, Math.max(2025, date.year));
		final Typeface font = Typeface.create(Typeface.SANS_SERIF,
				Typeface.NORMAL);
		yearAdapter.setTextTypeface(font);
		if (SkinBuilder.isNight()) {
			yearAdapter.setTextColor(Color.parseColor("#bfbfbf"));
		} else {
			yearAdapter.setTextColor(Color.parseColor("#333333"));
		}
		years.setViewAdapter(yearAdapter);
		// The year wheel opens at the shown year, so index = year - 2015.
		years.setCurrentItem(date.year - 2015);
		final antistatic.spinnerwheel.AbstractWheel months = (antistatic.spinnerwheel.AbstractWheel) popView
				.findViewById(R.id.mins);
		antistatic.spinnerwheel.adapters.NumericWheelAdapter monthAdapter = new antistatic.spinnerwheel.adapters.NumericWheelAdapter(
				this, 1, 12);
		monthAdapter.setTextTypeface(font);
		if (SkinBuilder.isNight()) {
			monthAdapter.setTextColor(Color.parseColor("#bfbfbf"));
		} else {
			monthAdapter.setTextColor(Color.parseColor("#333333"));
		}
		months.setViewAdapter(monthAdapter);
		// Month wheel indices are zero-based, so March sits at index 2.
		months.setCurrentItem(date.month - 1);
		// Cyclic scrolling lets December wrap to January and back.
		months.setCyclic(true);
		popView.findViewById(R.id.cancelButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mPop.dismiss();
					}
				});
		popView.findViewById(R.id.okayButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Reads the label at the selected index and parses it back, so with a
						// start of 2015, index 3 gives "2018" and then 2018.
						date.year = Integer.parseInt(yearAdapter
								.getItemText(years.getCurrentItem()) + "");
						date.month = months.getCurrentItem() + 1;
						title.setText(date.year + "-" + date.month);
						// The title is updated first, then the calendar redraws for the chosen
						// month.
						calendarView.setShowDate(date);
						mPop.dismiss();
					}
				});
	}

	/**
	 * Colors each row's marker by whether its item is editable: orange (#ffa646) for editable,
	 * blue (#41a8ff) otherwise. Tapping an editable row opens the editor with the item and
	 * type=true under request 1000; any other row only shows a toast.
	 */
	class MatterAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return matterList.size();
		}

		@Override
		public Object getItem(int position) {
			return matterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder;
			// Recycled rows reuse the ViewHolder stored in their tag, so the child views are
			// looked up only when a row is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(CalendarActivity.this)
						.inflate(R.layout.matter_item, null);
				viewHolder.titleText = (TextView) convertView
						.findViewById(R.id.titleText);
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final ReminderItem item = matterList.get(position);

			SkinBuilder.setTitle(viewHolder.titleText);

			if (item.isEditor()) {
				viewHolder.image.setBackgroundColor(Color.parseColor("#ffa646"));
			} else {
				viewHolder.image.setBackgroundColor(Color.parseColor("#41a8ff"));
			}
			viewHolder.titleText.setText(item.getMatter());
			// The listener is set again on every bind, so a recycled row always acts on the item
			// now at its position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if (item.isEditor()) {
						Intent intent = new Intent(CalendarActivity.this,
								CalendarEditorActivity.class);
						intent.putExtra("item", item);
						intent.putExtra("type", true);
						startActivityForResult(intent, 1000);
					} else {
						Utils.toast("不可编辑");
					}

				}
			});

			return convertView;
		}

		public class ViewHolder {
			public TextView titleText;
			public ImageView image;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1000:
				if (clickDate != null) {
					calendarView.setShowDate(clickDate);
				}
				if (data != null) {
					int y = data.getIntExtra("YEAR", 0);
					int m = data.getIntExtra("MONTH", 0);
					int d = data.getIntExtra("DAY", 0);
					if (clickDate != null && clickDate.year == y && clickDate.month == m
							&& clickDate.day != d) {
						calendarView.setClickCell(d);
					}
				}
				break;
			default:
				break;
			}
		}
	}

}
