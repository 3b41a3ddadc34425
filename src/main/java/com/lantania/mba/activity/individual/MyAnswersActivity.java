/*
 * Hosts three tabbed pages in a ViewPager labelled by a PagerSlidingTabStrip, with one
 * AnswersFragment per tab. titles supplies both the tab labels and the page count. getItem passes
 * the tab position, 0 to 2, to AnswersFragment.newInstance, so reordering titles changes which
 * page each label sits over.
 */
package com.lantania.mba.activity.individual;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.lantania.mba.base.BaseFragmentActivity;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.PagerSlidingTabStrip;
import com.lantania.mbabao.R;

public class MyAnswersActivity extends BaseFragmentActivity {

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	/**
	 * The array length sets the page count, and each index is that page's label.
	 */
	private String[] titles = {"提问", "回答", "关注"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.answers_list_layout);
		setTitle("我的问答");

		tabs = (PagerSlidingTabStrip)findViewById(R.id.indicator);
		pager = (ViewPager)findViewById(R.id.pager);

		tabs.setTextColor(Color.parseColor("#8B96A8"));

		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// The strip is bound only after the pager has its adapter, since the strip reads its
		// titles from the adapter.
		tabs.setViewPager(pager);
	}

	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setContentBackGround(tabs);
		// After the strip is restyled, the pager is refreshed; this is skipped while no adapter
		// exists yet.
		if(null != adapter){
			adapter.notifyDataSetChanged();
		}
	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			return AnswersFragment.newInstance(position);
		}
	}

}
