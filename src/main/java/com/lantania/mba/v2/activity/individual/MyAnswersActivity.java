/*
 * Hosts three swipeable tabs, one per title in str, with a tab strip bound to the pager. Each page
 * is an AnswersFragment built from its tab position.
 */
package com.lantania.mba.v2.activity.individual;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.lantania.mba.v2.base.BaseFragmentActivity;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.view.PagerSlidingTabStrip;
import com.lantania.mbabao.R;

public class MyAnswersActivity extends BaseFragmentActivity {

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	/**
	 * The order sets the positions 0 to 2 that getItem passes to AnswersFragment.newInstance, and
	 * also the number of pages.
	 */
	private String[] str = {"提问", "回答", "关注"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answers_list_layout);
		setTitle("我的问答");

		tabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		tabs.setTextColor(Color.parseColor("#8B96A8"));
		adapter = new MyPagerAdapter(getSupportFragmentManager());

		pager.setAdapter(adapter);

		// Bound only after the pager has its adapter, so the strip can read the page titles and
		// count.
		tabs.setViewPager(pager);
	}
	
	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setContentBackGround(tabs);
		// The adapter is null until onCreate creates it; otherwise the pager is told to refresh
		// its pages after the skin changes.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return str[position];
		}

		@Override
		public int getCount() {
			return str.length;
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is created for each request; FragmentStatePagerAdapter decides when
			// to call this.
			return AnswersFragment.newInstance(position);
		}

	}

	
	
}
