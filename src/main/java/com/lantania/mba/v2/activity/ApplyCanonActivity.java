/*
 * Shows a tabbed pager with one InformationFragment per item of a parsed information list. On
 * creation it uses the JSON stored under the "APPLY_CANON" preference when present. Otherwise it
 * sends a GET request with action apply_canon under request id 1025 and builds the pager when
 * onSuccess receives that id. setData parses the JSON, replaces the list, creates a fresh adapter
 * and then binds the tab strip to the pager.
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

public class ApplyCanonActivity extends BaseFragmentActivity implements MBACallback {

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;

    /**
     * Starts empty, so nothing is paged until setData supplies a parsed list.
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

        // The empty-string default makes a missing key take the network branch.
        String json = PreferenceUtil.getInstance().getString("APPLY_CANON", "");
        if (TextUtils.isEmpty(json)) {
            HttpParameters parameters = new HttpParameters();
            parameters.add("action", "apply_canon");
            MBAApplication
                    .getInstance()
                    .request(HttpManager.HttpType.GET, 1025,
                            "http://app.service.example/mba/api/v1/?", parameters, this);
        } else {
            setData(json);
        }
    }

    @Override
    public void setNight() {
        super.setNight();
        // The adapter is null until a list has been parsed, hence the check.
        SkinBuilder.setContentBackGround(findViewById(R.id.layouttab));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setData(String result) {
        List<InformationItem> list = ParserJson.getInstance()
                .getInformationList(result);
        // A null parse result leaves the previous list and adapter untouched, so the pager keeps
        // whatever it already showed.
        if (list != null) {
            this.list = list;
            adapter = new MyPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(adapter);
            // The tab strip is bound again after each new adapter is set on the pager.
            tabs.setViewPager(pager);
        }
    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            // Only request id 1025 is handled; responses for other ids are ignored.
            case 1025:
                setData(result.toString());
                break;
        }
    }

    @Override
    public void onException(int id, Throwable throwable) {

    }

    @Override
    public boolean isValidate() {
        return true;
    }

    /**
     * Reads the activity's list field on every call, so titles, count and fragments follow
     * whichever list setData last assigned.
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
            // One fragment per position is built from that item's id; being a state adapter, it
            // may destroy and recreate the fragment as pages leave the screen.
            return InformationFragment.newInstance(list.get(position)
                    .getId());
        }

    }
}
