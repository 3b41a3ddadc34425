/*
 * Shows a read-only list of past admission score lines for a school, taken from the serialized
 * list passed in the launching intent under "list". onCreate reads that list before initView, so
 * the adapter built there sees the populated field. Both XListView pull gestures are switched off
 * and no listener is set, so the data is never refetched here. Each row shows a year heading,
 * three scores and an optional remark, with colours applied through SkinBuilder.
 */
package com.lantania.mba.activity.school;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.bean.Historymark;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;

public class LuquxianActivity extends BaseActivity {

    private ArrayList<Historymark> historymarks = new ArrayList<>();

    private XListView listView;

    @Override
    public void setNight() {
        super.setNight();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_fragment_layout);
        setTitle("往年录取线");
        // Replaces the empty initial list with the intent's list; this must happen before initView
        // because setAdapter makes the list view query getCount, which reads this field.
        historymarks = (ArrayList<Historymark>) getIntent().getSerializableExtra("list");
        initView();
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.listView);
        // Both gestures are disabled because the whole list arrives with the intent and there is
        // nothing to page or reload.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAdapter(new LuquAdapter());
    }

    /**
     * Adapter over historymarks; positions map straight to list indices, so getItemId simply
     * returns the position.
     */
    class LuquAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historymarks.size();
        }

        @Override
        public Object getItem(int position) {
            return historymarks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is given and caches its TextViews in a
            // ViewHolder tag, so recycled rows skip the findViewById lookups. The three fixed
            // label views text1 to text3 are styled only here because their text never changes.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(LuquxianActivity.this).inflate(R.layout.school_detail_historymark_item, null);
                holder.luquxian = (TextView) convertView.findViewById(R.id.luquxian);
                holder.school_English = (TextView) convertView.findViewById(R.id.school_English);
                holder.school_Comprehensive = (TextView) convertView.findViewById(R.id.school_Comprehensive);
                holder.school_Out = (TextView) convertView.findViewById(R.id.school_Out);
                holder.beizhu = (TextView) convertView.findViewById(R.id.beizhu);
                SkinBuilder.setTitle((TextView) convertView.findViewById(R.id.text1));
                SkinBuilder.setTitle((TextView) convertView.findViewById(R.id.text2));
                SkinBuilder.setTitle((TextView) convertView.findViewById(R.id.text3));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Background and title styling are reapplied on every bind so a recycled row picks up
            // the current skin.
            SkinBuilder.setListBackGround(convertView);
            Historymark infos = historymarks.get(position);
            // The heading is the year value with 年录取线 appended.
            holder.luquxian.setText(infos.getNianfen() + "年录取线");
            holder.school_English.setText(infos.getYingyufen());
            holder.school_Comprehensive.setText(infos.getZonghefen());
            holder.school_Out.setText(infos.getZongfen());
            SkinBuilder.setTitle(holder.luquxian);
            SkinBuilder.setTitle(holder.school_English);
            SkinBuilder.setTitle(holder.school_Comprehensive);
            SkinBuilder.setTitle(holder.school_Out);
            // An empty or null remark is hidden and cleared; otherwise it is shown in parentheses,
            // e.g. bz "A" displays "(A)". Both branches set visibility because a recycled row may
            // carry the other state.
            if(TextUtils.isEmpty(infos.getBz())) {
                holder.beizhu.setVisibility(View.GONE);
                holder.beizhu.setText("");
            } else {
                holder.beizhu.setVisibility(View.VISIBLE);
                holder.beizhu.setText("(" + infos.getBz() + ")");
            }


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public TextView luquxian, school_English, school_Comprehensive, school_Out, beizhu;
        }
    }



}
