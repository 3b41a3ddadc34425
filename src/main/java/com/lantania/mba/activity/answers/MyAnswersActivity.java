/*
 * Shows the user's questions and answers as two swipeable fragment pages under a tab strip. The
 * titles array sets both the tab labels and the page count. MyPagerAdapter maps position 0 to
 * AnswersFragment.newInstance(false) and every other position to newInstance(true), so the titles
 * and the pages must stay in the same order.
 */
package com.lantania.mba.activity.answers;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lantania.mba.activity.base.BaseFtagment;
import com.lantania.mba.fragment.AnswersFragment;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.PagerSlidingTabStrip;
import com.lantania.mbabao.R;

/**
 * 我的问答
 *
 */
public class MyAnswersActivity extends BaseFtagment {

    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private MyPagerAdapter adapter;

    String[] titles = new String[] {"提问", "回答"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answers_list_layout);
        setTitle("我的问答");
        tabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        pager = (ViewPager) findViewById(R.id.pager);
        SkinBuilder.setContentBackGround(tabs);
        // Only night mode changes the tab divider and text colours; day keeps the strip's own
        // defaults.
        if (SkinBuilder.isNight()) {
            tabs.setDividerColor(Color.parseColor("#404040"));
            tabs.setTextColor(Color.parseColor("#999999"));
        }
        adapter = new  MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // 将ViewPager和PagerSlidingTabStrip绑定起来
        tabs.setViewPager(pager);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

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

        /**
         * FragmentPagerAdapter calls this only when it holds no fragment yet for the position, so
         * each page is built once and then reused.
         */
        @Override
        public Fragment getItem(int position) {
            // 返回每一页显示的fragment对象
            return position == 0 ? AnswersFragment.newInstance(false) : AnswersFragment.newInstance(true);
        }
    }

}
