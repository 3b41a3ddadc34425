/*
 * Shows a tab strip bound to a ViewPager of five pages, each page an AnswersFragment built from
 * its position. initView creates the adapter and links the strip to the pager. When a callback
 * with id 1011 succeeds, setData parses the result; if the parser returns a list, setData stores
 * it and rebuilds the adapter and strip binding.
 */
package com.lantania.mba.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantania.mba.activity.individual.AnswersFragment;
import com.lantania.mba.bean.InformationItem;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class AnswersView2 extends Fragment implements MBACallback {
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    private Context mContext;

    private List<InformationItem> list = new ArrayList<InformationItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because setData casts it to FragmentActivity to reach its fragment manager.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.answers_list_layout2, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.indicator2);
        pager = (ViewPager) view.findViewById(R.id.pager2);
        // The pages are held by the activity's fragment manager, not by this fragment's child
        // manager.
        adapter = new MyPagerAdapter(getActivity().getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);

        LogUtil.getInstance().e("initView");
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Both the page count and the titles come from this array, so positions run from 0 to 4.
         */
        private final String[] TITLES = {"全部2", "词汇2", "完形填空2", "阅读理解2",
                "翻译2"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            LogUtil.getInstance().e("getItem");
            // FragmentPagerAdapter calls this only when the manager holds no fragment for that
            // position yet; the page's content is chosen from the index alone.
            return AnswersFragment.newInstance(position);

        }
    }

    void setData(String result) {
        List<InformationItem> list = ParserJson.getInstance()
                .getInformationList(result);
        // A null parse result leaves the stored list and the current pager as they were.
        if (list != null) {
            this.list = list;
            // Rebinding a fresh adapter and the strip refreshes the pages and titles; this needs
            // onCreateView to have run first, so that pager and tabs are set.
            adapter = new MyPagerAdapter(((FragmentActivity) mContext).getSupportFragmentManager());
            pager.setAdapter(adapter);
            tabs.setViewPager(pager);
        }
    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            // Only request id 1011 is handled; results for any other id are ignored.
            case 1011:
                setData(result.toString());
                break;

            default:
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

}
