/*
 * Builds a tabbed pager of information categories, with one InformationFragment per category. The
 * category JSON comes from the "POSTCATES" preference when present; otherwise a request with id
 * 1011 fetches it and onSuccess passes the reply to setData. setData swaps in the parsed list and
 * binds a new adapter to the pager and tab strip.
 */
package com.lantania.mba.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.lantania.mba.base.BaseFragmentActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.InformationItem;
import com.lantania.mba.fragment.InformationFragment;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.PagerSlidingTabStrip;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class InformationActivity extends BaseFragmentActivity implements
		MBACallback {
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private List<InformationItem> list = new ArrayList<InformationItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_layout);
		setTitle("每日资讯");
		tabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		tabs.setTextColor(Color.parseColor("#8B96A8"));
		String postcates = PreferenceUtil.getInstance().getString(
				"POSTCATES", "");
		// The network is used only when nothing is stored. This class does not write the reply
		// back to the preference.
		if (TextUtils.isEmpty(postcates)) {
			HttpParameters parameters = new HttpParameters();
			parameters.add("action", "postcates");
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1011,
					"http://api.quizapp.example/v1.4/?", parameters, this);
		} else {
			setData(postcates);
		}

	}

	public void setNight() {
		super.setNight();
		SkinBuilder.setContentBackGround(findViewById(R.id.layouttab));
		// adapter stays null until setData has parsed a non-null list.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private MyPagerAdapter adapter;

	void setData(String s) {
		List<InformationItem> items = ParserJson.getInstance()
				.getInformationList(s);
		if (items != null) {
			list = items;
			// A new adapter is built on each call because the page count follows list.
			// tabs.setViewPager comes after pager.setAdapter so the strip can read the pages.
			adapter = new MyPagerAdapter(getSupportFragmentManager());
			pager.setAdapter(adapter);
			tabs.setViewPager(pager);

		}
	}

	@Override
	public void onException(int id, Throwable cause) {
	}

	@Override
	public void onSuccess(int id, Object object) {
		switch (id) {
		case 1011:
			setData(object.toString());
			break;

		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}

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
			// FragmentStatePagerAdapter may destroy and recreate pages, and each page is rebuilt
			// from its category id alone.
			return InformationFragment.newInstance(list.get(position).getId());
		}
	}
}
