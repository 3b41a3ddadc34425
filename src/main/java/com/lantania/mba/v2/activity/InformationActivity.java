/*
 * Shows news categories as tabs over a ViewPager, with one InformationFragment per category id.
 * The category JSON is read from the POSTCATES preference, and only when it is empty is a
 * postcates request sent. That request's reply (id 1011) goes through the same setData path.
 * setData replaces the list and builds a new adapter only on a non-null parse, and the adapter
 * reads the shared list for titles, count and fragments.
 */
package com.lantania.mba.v2.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.lantania.mba.v2.base.BaseFragmentActivity;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.bean.InformationItem;
import com.lantania.mba.v2.fragment.InformationFragment;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.view.PagerSlidingTabStrip;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class InformationActivity extends BaseFragmentActivity implements
		MBACallback {
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private PagerSlidingTabStrip tabs;
	/**
	 * Starts empty and is replaced wholesale in setData. The adapter reads it live, so any change
	 * to it needs a new or notified adapter.
	 */
	private List<InformationItem> list = new ArrayList<InformationItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_layout);
		setTitle("每日资讯");
		tabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		tabs.setTextColor(Color.parseColor("#8B96A8"));
		String json = PreferenceUtil.getInstance().getString("POSTCATES","");
		if (TextUtils.isEmpty(json)) {
			HttpParameters parameters = new HttpParameters();
			parameters.add("action", "postcates");
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1011, "http://app.example/mba/api/v1/?",
					parameters, InformationActivity.this);
		}else {
			setData(json);
		}
	}
	
	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setContentBackGround(findViewById(R.id.layouttab));
		// The adapter stays null until the first successful setData, so before that only the
		// background changes.
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}

	void setData(String result) {
		List<InformationItem> temp = ParserJson.getInstance().getInformationList(result);
		if (temp!=null) {
			list = temp;
			adapter = new MyPagerAdapter(getSupportFragmentManager());
			pager.setAdapter(adapter);
			tabs.setViewPager(pager);
		}
	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1011:
			setData(result.toString());
			break;
		}
	}

	/**
	 * Failures leave the tabs empty and show no message.
	 */
	@Override
	public void onException(int id, Throwable error) {
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * A state-saving pager adapter, so fragments for off-screen pages may be destroyed and rebuilt
	 * later through getItem with the same position.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return list.get(position).getName();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return InformationFragment.newInstance(list.get(position).getId());
		}
	}
}
