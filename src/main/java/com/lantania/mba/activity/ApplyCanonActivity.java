/*
 * Shows a tabbed pager of information categories for the apply-canon section. On create it reads
 * cached JSON under the preference key "APPLY_CANON". If that is empty it sends a GET with
 * action=apply_canon, and the response comes back through onSuccess. Either way the JSON goes to
 * setData, which parses it into InformationItem entries. MyPagerAdapter then turns each entry into
 * one InformationFragment, titled by its name. The tab strip is bound only after the pager has its
 * adapter.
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

/**
 * 报考宝典
 *
 */

public class ApplyCanonActivity extends BaseFragmentActivity implements MBACallback{
	
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	/**
	 * Backs the adapter's count, titles and fragments. It starts empty and is replaced as a whole
	 * by setData, never edited in place.
	 */
	private List<InformationItem> list = new ArrayList<InformationItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_layout);
		setTitle("报考宝典");
		tabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		
		tabs.setTextColor(Color.parseColor("#8B96A8"));
		// A missing or empty cached value triggers a network fetch. Otherwise the cached JSON is
		// shown and no request is made.
		String apply_canon = PreferenceUtil.getInstance().getString("APPLY_CANON", "");
		if(TextUtils.isEmpty(apply_canon)){
			HttpParameters params = new HttpParameters();
			params.add("action", "apply_canon");
			// Request code 1025 is the value onSuccess matches to route this response into
			// setData.
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1025, "http://api.exam-prep.example/v1.4/?", params, this);
		}else{   
			setData(apply_canon);
		}
	}
	
	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setContentBackGround(findViewById(R.id.layouttab));
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * A null parse result leaves the previous list and adapter untouched. Otherwise a new adapter
	 * is built each time, so the pager reloads every page.
	 */
	private void setData(String value){
		List<InformationItem> list = ParserJson.getInstance().getInformationList(value);
		if(list!=null){
			this.list = list;
			adapter = new MyPagerAdapter(getSupportFragmentManager());
			pager.setAdapter(adapter);
			//一定要放在pager.setAdapter下面
			tabs.setViewPager(pager);
		}
	}
	
	/**
	 * Reads the outer list field on every call, so its count and titles follow whatever list
	 * setData last stored. Each page's fragment is created from the item's id.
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

	@Override
	public void onException(int request, Throwable exception) {
		
	}

	@Override
	public void onSuccess(int request, Object value) {
		// Only request 1025 is handled; its value is turned into a string and parsed as JSON.
		switch (request) {
		case 1025:
			setData(value.toString());
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}
}
