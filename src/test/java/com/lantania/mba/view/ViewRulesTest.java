/*
 * Tests the app's own views on their own, built on a bare Activity, sized with exact measure specs
 * and driven by made-up touch events. layout, touch and drag are the shared helpers. A view has to
 * be laid out before touches can land on the right cell or row. drag moves in ten even steps, so
 * move-based thresholds see a gradual pull. dp turns the list's thresholds, given in dp, into
 * pixels.
 */
package com.lantania.mba.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.lantania.mba.network.ParserJson;
import com.lantania.mba.view.calendar.CalendarView;
import com.lantania.mba.view.calendar.CalendarView2;
import com.lantania.mba.view.calendar.CustomDate;
import com.lantania.mba.view.indexer.PinyinComparator;
import com.lantania.mba.view.indexer.SideBar;
import com.lantania.mba.view.indexer.SortAdapter;
import com.lantania.mba.view.indexer.SortModel;

/** The rules of the app's own views that the list, word and calendar screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Pixels per dp, used to turn the list's thresholds into drag distances.
	 */
	private final float dp = activity.getResources().getDisplayMetrics().density;

	static void layout(View v, int w, int h) {
		// EXACTLY fixes the size whatever the view would prefer, so cell and row sizes can be
		// known in advance.
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The down time and the event time are the same; x and y are in the view's own
		// coordinates, and the meta state is 0.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** A drag from y0 to y1 in steps, then release. */
	static void drag(View v, float y0, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, 50, y0);
		for (int i = 1; i <= 10; i++) {
			// Each move covers a tenth of the distance; for example, a drag from 700 to 640 moves
			// in 6 px steps.
			touch(v, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10);
		}
		touch(v, MotionEvent.ACTION_UP, 50, y1);
	}

	@Test
	public void xListViewCallsRefreshAndLoadMoreOnceUntilStopped() {
		XListView list = new XListView(activity, null);
		final int[] calls = new int[2];
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls[0]++;
			}

			public void onLoadMore() {
				calls[1]++;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		activity.setContentView(list);
		layout(list, 480, 800);
		// The footer is the list's last child, a container whose first child is the text.
		TextView footer = (TextView) ((android.view.ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0);
		// load-more is off by default: no footer, a tap or a pull-up loads nothing
		assertEquals(View.GONE, footer.getVisibility());
		drag(list, 700, 700 - 60 * dp);
		assertEquals(0, calls[1]);

		list.setPullLoadEnable(true);
		assertEquals("查看更多", footer.getText().toString());
		footer.performClick();
		footer.performClick();
		// Two taps give a single load: another load waits until stopLoadMore.
		assertEquals(1, calls[1]);
		assertEquals("正在加载...", footer.getText().toString());
		list.stopLoadMore();
		// a pull-up of 30dp or less does not load, more than 30dp does
		drag(list, 700, 700 - 25 * dp);
		assertEquals(1, calls[1]);
		drag(list, 700, 700 - 60 * dp);
		assertEquals(2, calls[1]);
		list.stopLoadMore();

		list.setNoMore(true);
		assertEquals("已显示全部", footer.getText().toString());
		footer.performClick();
		// With nothing more to load, the footer shows the end text and tapping it loads nothing.
		assertEquals(2, calls[1]);
		list.setNoMore(true, "已显示全部回答");
		assertEquals("已显示全部回答", footer.getText().toString());

		// pull-to-refresh is on: 60dp of header (the pull is damped 1.8 times) refreshes once
		drag(list, 10, 10 + 50 * 1.8f * dp);
		assertEquals(0, calls[0]);
		drag(list, 10, 10 + 80 * 1.8f * dp);
		assertEquals(1, calls[0]);
		// Pulling again while a refresh is still running does not call onRefresh a second time.
		drag(list, 10, 10 + 80 * 1.8f * dp);
		assertEquals(1, calls[0]);
		list.stopRefresh();
		list.setPullRefreshEnable(false);
		// With refresh turned off, even a full pull after stopRefresh calls nothing.
		drag(list, 10, 10 + 80 * 1.8f * dp);
		assertEquals(1, calls[0]);
	}

	@Test
	public void sideBarReportsTheTouchedRowsLetterWhenItChanges() {
		SideBar bar = new SideBar(activity, null);
		TextView shown = new TextView(activity);
		bar.setTextView(shown);
		final List<String> got = new ArrayList<String>();
		bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(String s) {
				got.add(s);
			}
		});
		layout(bar, 30, 270);
		// 27 rows of 10px: A..Z then #
		touch(bar, MotionEvent.ACTION_DOWN, 10, 5);
		// y 5 and y 9 are both in row 0, A; the repeated letter is not reported again.
		touch(bar, MotionEvent.ACTION_MOVE, 10, 9);
		// y 25 is row 2, which is C, and y 265 is row 26, which is #; y 300 is below the bar and
		// adds nothing.
		touch(bar, MotionEvent.ACTION_MOVE, 10, 25);
		touch(bar, MotionEvent.ACTION_MOVE, 10, 265);
		touch(bar, MotionEvent.ACTION_MOVE, 10, 300);
		assertEquals(Arrays.asList("A", "C", "#"), got);
		assertEquals("#", shown.getText().toString());
		assertEquals(View.VISIBLE, shown.getVisibility());
		touch(bar, MotionEvent.ACTION_UP, 10, 300);
		// Releasing hides the letter display.
		assertEquals(View.INVISIBLE, shown.getVisibility());
		// after a release the same letter is reported again
		touch(bar, MotionEvent.ACTION_DOWN, 10, 25);
		assertEquals(Arrays.asList("A", "C", "#", "C"), got);
	}

	@Test
	public void pinyinOrderPutsOtherFirstCharsLastAndTheAdapterFindsEachLetter() {
		StringBuilder words = new StringBuilder();
		String[][] rows = { { "1", "zoo" }, { "2", "1st" }, { "3", "apple" }, { "4", "Bag" }, { "5", "" }, { "6", "ant" } };
		for (String[] r : rows) {
			words.append(words.length() == 0 ? "" : ",").append("{\"id\":\"" + r[0] + "\",\"word\":\"" + r[1] + "\",\"sortLetters\":\"" + r[1] + "\"}");
		}
		// The rows go through the app's JSON parser in the same shape as a word list response.
		List<SortModel> list = ParserJson.getInstance().getSortModel("{\"isError\":\"0\",\"data\":{\"word_list\":[" + words + "]}}");
		Collections.sort(list, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (SortModel m : list) {
			order.append(m.getId());
		}
		// a and A sort together, the sort keeps their order; "1st" and "" are '#', last
		assertEquals("364125", order.toString());
		SortAdapter adapter = new SortAdapter(activity, list);
		// In the sorted order apple, ant, Bag, zoo, 1st and "", A starts at 0, B at 2 and # at 4;
		// a letter with no row gives -1.
		assertEquals(0, adapter.getPositionForSection('A'));
		assertEquals(2, adapter.getPositionForSection('B'));
		assertEquals(4, adapter.getPositionForSection('#'));
		assertEquals(-1, adapter.getPositionForSection('C'));
	}

	@Test
	public void calendarView2ShowsTheGivenMonthAndReportsItsDays() {
		final List<String> log = new ArrayList<String>();
		CalendarView2 calendar = new CalendarView2(activity, 0, new CalendarView2.CallBack() {
			public void clickDate(CustomDate date) {
				log.add("click " + date.year + "-" + date.month + "-" + date.day);
			}

			public void onMesureCellHeight(int cellSpace) {
			}

			public void changeDate(CustomDate date) {
				log.add("change " + date.year + "-" + date.month);
			}
		});
		CustomDate today = new CustomDate();
		// Without a set date the calendar opens on today.
		assertEquals(today.day, calendar.getShowDate().day);
		calendar.setShowDate(new CustomDate(2015, 3, 9), new ArrayList<String>(Arrays.asList("1", "5")));
		// setShowDate reports the new month once through changeDate.
		assertEquals(Arrays.asList("change 2015-3"), log);
		assertEquals(3, calendar.getShowDate().month);
		// 700px wide: cells of 100, a 70px header. 2015-3-1 is a Sunday (row 0, column 0)
		layout(calendar, 700, 670);
		// x 250 is column 2 and y 150 below the header is row 1, so the day is 1 + 7 + 2 = 10.
		touch(calendar, MotionEvent.ACTION_DOWN, 250, 70 + 150);
		touch(calendar, MotionEvent.ACTION_UP, 250, 70 + 150);
		assertEquals("click 2015-3-10", log.get(1));
		// row 5 lies after the 31st, the header is no day
		touch(calendar, MotionEvent.ACTION_DOWN, 650, 70 + 550);
		touch(calendar, MotionEvent.ACTION_UP, 650, 70 + 550);
		touch(calendar, MotionEvent.ACTION_DOWN, 50, 30);
		touch(calendar, MotionEvent.ACTION_UP, 50, 30);
		assertEquals(2, log.size());
		calendar.setShowDate(new CustomDate(2015, 2, 1), new ArrayList<String>());
		assertEquals("change 2015-2", log.get(2));
		// February 2015 starts on a Sunday too and has 28 days
		touch(calendar, MotionEvent.ACTION_DOWN, 50, 70 + 450);
		touch(calendar, MotionEvent.ACTION_UP, 50, 70 + 450);
		touch(calendar, MotionEvent.ACTION_DOWN, 650, 70 + 350);
		touch(calendar, MotionEvent.ACTION_UP, 650, 70 + 350);
		assertEquals(Arrays.asList("change 2015-3", "click 2015-3-10", "change 2015-2", "click 2015-2-28"), log);
	}

	@Test
	public void calendarViewKeepsThePickedDayInsideTheShownMonth() {
		final List<String> log = new ArrayList<String>();
		CalendarView calendar = new CalendarView(activity, 0, new CalendarView.CallBack() {
			public void clickDate(CustomDate date) {
				log.add(date.year + "-" + date.month + "-" + date.day);
			}

			public void onMesureCellHeight(int cellSpace) {
			}

			public void changeDate(CustomDate date) {
			}
		});
		// the calendar's month picker passes the day shown before: the 31st becomes February's last
		calendar.setShowDate(new CustomDate(2015, 2, 31));
		calendar.setClickCell(29);
		calendar.setClickCell(0);
		calendar.setClickCell(14);
		assertEquals(Arrays.asList("2015-2-28", "2015-2-14"), log);
		// The last valid pick becomes the day of the shown date.
		assertEquals(14, calendar.getShowDate().day);
	}
}
