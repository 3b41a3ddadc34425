/*
 * Shows a paged list of items fetched with request id 1009, first drawing any cached page-1 JSON
 * from PreferenceUtil and then always requesting page 1 again. Pull-to-refresh resets page to 1
 * and replaces the list, while load-more increments page and appends. Both send their responses
 * through onSuccess to setData, which uses isEnd to choose between replace and append and to
 * decide whether to cache. Per-item read state lives in the "have_Read" SharedPreferences: a row
 * tap writes it, and getView reads it back to grey the title.
 */
package com.lantania.mba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.CommonProblemItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class CommonProblemsActivity extends BaseActivity implements MBACallback, XListView.IXListViewListener {
    private XListView listView;
    private List<CommonProblemItem> list = new ArrayList<CommonProblemItem>();
    private Adapter adapter;
    /**
     * 1-based page number sent as "p"; onLoadMore increments it before requesting and onException
     * decrements it on failure, so a failed load of page 3 leaves it at 2.
     */
    private int page = 1;
    /**
     * setData and onException read this flag when a response arrives, so it reflects the last
     * request started.
     */
    private boolean isEnd = false; // true 代表上拉加载更多，false 代表下拉刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_fragment_layout);
        setTitle("MBA百科");
        // The loading indicator started here is cleared by removeLoading in setData, whether the
        // data comes from the cache or from the first response.
        loading();
        initView();
        // setData writes this key only for non-append responses, so it always holds a page-1
        // payload.
        String result = PreferenceUtil.getInstance().getString("CommonProblemsActivity", "");
        if (TextUtils.isEmpty(result)) {
            HttpParameters params = new HttpParameters();
            params.add("action", "understand_mba");
            params.add("p", page);
            MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1009, "http://api.app.example/v1.4/?", params, this);
        } else {
            // Cached items appear at once; the request that follows still fetches page 1 and, on
            // success, replaces both the list and the cache.
            setData(result);
            HttpParameters params = new HttpParameters();
            params.add("action", "understand_mba");
            params.add("p", page);
            MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1009, "http://api.app.example/v1.4/?", params, this);
        }
    }

    private void initView() {

        listView = (XListView) findViewById(R.id.listView);
        adapter = new Adapter();
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until setData sees a page of at least 20 items.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
    }

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CommonProblemsActivity.this).inflate(
                        R.layout.common_problems_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
                holder.tianjia = (TextView) convertView.findViewById(R.id.tianjia);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the first row shows the tianjia view.
            if (position == 0) {
                holder.tianjia.setVisibility(View.VISIBLE);
            } else {
                holder.tianjia.setVisibility(View.GONE);
            }

            SkinBuilder.setListBackGround(convertView);
            final CommonProblemItem item = list.get(position);
            // Maps item ID to a read flag; IDs never tapped default to false, meaning unread.
            SharedPreferences mySharedPreferences = CommonProblemsActivity.this.getSharedPreferences("have_Read",
                    MODE_PRIVATE);
            boolean b = mySharedPreferences.getBoolean(list.get(position).getID(), false);
            if (b) {
                // Read titles get a fixed grey, while unread ones take SkinBuilder's title
                // styling.
                holder.titleText.setTextColor(Color.parseColor("#999999"));
            } else {
                SkinBuilder.setTitle(holder.titleText);
            }
            SkinBuilder.setTitleSize(holder.titleText);
            holder.titleText.setText(item.getPost_title());

            holder.tianjia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinQQGroup();

                }
            });

            // Opens DetialActivity with the item id, then marks the item read; commit writes
            // synchronously, and the redraw greys the row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CommonProblemsActivity.this, DetialActivity.class);
                    intent.putExtra("type", true);
                    intent.putExtra("id", item.getID());
                    startActivity(intent);
                    SharedPreferences mySharedPreferences = CommonProblemsActivity.this.getSharedPreferences(
                            "have_Read", MODE_PRIVATE);
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    editor.putBoolean(item.getID(), true);
                    editor.commit();
                    adapter.notifyDataSetChanged();

                }
            });

            return convertView;
        }

        public class ViewHolder {
            public TextView titleText;
            public TextView tianjia;
        }
    }

    @Override
    public void setNight() {
        super.setNight();
        // The adapter is assigned only in initView, so this skips the redraw if setNight runs
        // before then.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true if an activity accepted the intent; if startActivity throws, for example
     * because nothing handles the URI, it shows a toast and returns false.
     */
    public boolean joinQQGroup() {
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
        boolean ret = false;
        try {
            startActivity(intent);
            ret = true;
        } catch (Exception e) {
            Utils.toast("未安装手Q或安装的版本不支持!");
            ret = false;
        }
        return ret;
    }

    private void setData(String result) {
        removeLoading();
        // A null result means nothing was parsed; on a refresh the current list is then left as it
        // is.
        List<CommonProblemItem> data = ParserJson.getInstance().getNewsList(result);

        if (data != null) {

            // For example, 20 items enable load-more, while 7 items disable it and mark no more. A
            // page of exactly 20 can still be the last; the next load-more then returns fewer or
            // none.
            if (data.size() >= 20) {// 拿到的数量少于20条，则不显示加载更多
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
                listView.setNoMore(true);
            }

            if (isEnd) {
                // 如果是加载更多
                list.addAll(data);
                adapter.notifyDataSetChanged();
            } else {
                // Only refresh and initial responses are cached, never appended pages.
                PreferenceUtil.getInstance().saveString("CommonProblemsActivity", result);
                // The field is replaced by reference; Adapter reads the outer field on every call,
                // so it sees the new list.
                list = data;
                adapter.notifyDataSetChanged();
            }
        } else {
            if (isEnd) {
                // 如果是延迟加载并且list没数据取消上拉更多
                listView.setPullLoadEnable(false);
                listView.setNoMore(true);
            }
        }
    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
        case 1009:
            // Both stop calls run whatever gesture started the request.
            listView.stopLoadMore();
            listView.stopRefresh();
            setData(result.toString());
            break;
        }

    }

    @Override
    public void onException(int id, Throwable cause) {
        switch (id) {
        case 1009:
            listView.stopLoadMore();
            listView.stopRefresh();
            // Undoes onLoadMore's increment; the retry callback below calls onRefresh, which
            // restarts from page 1 anyway.
            if (isEnd) {
                page--;
            }
            nullLoading(new RefreshLoadingListener() {

                @Override
                public void refreshLoading() {
                    onRefresh();

                }
            });
            break;
        }

    }

    @Override
    public boolean isValidate() {
        return true;
    }

    @Override
    public void onRefresh() {
        isEnd = false;
        page = 1;
        HttpParameters params = new HttpParameters();
        params.add("action", "understand_mba");
        params.add("p", page);
        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1009, "http://api.app.example/v1.4/?", params, this);

    }

    @Override
    public void onLoadMore() {
        // Set before requesting so that setData appends the response.
        isEnd = true;
        page++;
        HttpParameters params = new HttpParameters();
        params.add("action", "understand_mba");
        params.add("p", page);
        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1009, "http://api.app.example/v1.4/?", params, this);

    }
}
