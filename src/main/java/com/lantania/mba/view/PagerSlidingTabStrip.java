/*
 * Shows a scrollable row of text tabs for a ViewPager, and draws dividers plus an underline that
 * slides with the pages. setViewPager must run first: it installs the pager's page listener and
 * builds one TextView per page title. onPageScrolled feeds currentPosition and
 * currentPositionOffset. onDraw uses them to move the underline between two tabs, and
 * scrollToChild uses them to keep the tab in view. onPageSelected recolors the titles.
 */
package com.lantania.mba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与ViewPager绑定的标签栏，标题取自适配器的getPageTitle，当前页下方画指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private LinearLayout tabsContainer;
	private ViewPager pager;
	private int currentPosition = 0;
	/**
	 * Fraction from 0 to 1 of the way from currentPosition to the next page, as ViewPager reports
	 * it.
	 */
	private float currentPositionOffset = 0f;

	private int textColor = Color.parseColor("#666666");
	private int indicatorColor = Color.parseColor("#0084EE");
	private int dividerColor = Color.parseColor("#1A000000");
	private Paint paint = new Paint();
	private float density;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		// Stretches the tab row to at least the strip's width, so weighted tabs can fill it.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// HorizontalScrollView skips onDraw by default; this turns it on for the dividers and the
		// underline.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		paint.setAntiAlias(true);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// setOnPageChangeListener replaces any single listener already set on the pager.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentPositionOffset = positionOffset;
				scrollToChild(position, positionOffset);
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				currentPositionOffset = 0f;
				updateTabStyles();
				invalidate();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		// A pager with no adapter gives an empty strip.
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		int padding = (int) (12 * density);
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click only changes the pager's page; the colors and underline then follow
					// from the listener callbacks.
					pager.setCurrentItem(position);
				}
			});
			// 标签少时平分宽度，多时可横向滚动
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		}
		// The underline starts under the pager's current page.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		updateTabStyles();
		invalidate();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// The color follows the pager's current item, not currentPosition, so it changes only
			// when a page is selected, not while swiping.
			tab.setTextColor(i == pager.getCurrentItem() ? indicatorColor : textColor);
		}
	}

	private void scrollToChild(int position, float offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab == null)
			return;
		// Example: a tab at left 200 with width 100 and offset 0.5 gives x = 250. In a 400 px
		// strip it scrolls to 250 - 150 = 100.
		int x = tab.getLeft() + (int) (offset * tab.getWidth());
		// 当前标签尽量居中
		smoothScrollTo(x - (getWidth() - tab.getWidth()) / 2, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (count == 0)
			return;
		int height = getHeight();
		// 标签之间的分隔线
		paint.setColor(dividerColor);
		paint.setStrokeWidth(Math.max(1, density));
		int dividerPadding = (int) (12 * density);
		for (int i = 0; i < count - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, paint);
		}
		// 指示线，翻页时在两个标签之间移动
		View current = tabsContainer.getChildAt(currentPosition);
		if (current == null)
			return;
		float left = current.getLeft();
		float right = current.getRight();
		// Example: offset 0.25 from a tab spanning 0..100 toward one spanning 100..250 gives left
		// 25 and right 137.5.
		if (currentPositionOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - 2 * density, right, height, paint);
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		// Before a pager is attached the color is only stored; notifyDataSetChanged applies it
		// when it styles the tabs.
		if (pager != null)
			updateTabStyles();
	}
}
