/*
 * Lists question titles in a pull-to-refresh XListView, loading pages with GET requests (action
 * understand_mba, page number p) under request id 1009. JSON cached under the
 * "CommonProblemsActivity" preference is shown first when present, but page 1 is requested either
 * way. The isEnd flag records whether the pending request is a load-more. When it is, setData
 * appends; otherwise setData replaces the list and refreshes the cache, and a failed load-more
 * rolls page back. Rows grey out titles whose id is marked true in the "have_Read" preferences,
 * and tapping a row opens the detail screen and sets that mark.
 */
package com.lantania.mba.v2.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.bean.CommonProblemItem;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class CommonProblemsActivity extends BaseActivity implements MBACallback, XListView.IXListViewListener {

    private XListView listView;
    private List<CommonProblemItem> list = new ArrayList<CommonProblemItem>();
    private Adapter adapter;
    /**
     * One-based page number sent as p; onRefresh resets it to 1 and onLoadMore increments it
     * before requesting.
     */
    private int page = 1;

    /**
     * True while the latest request came from onLoadMore. It decides between appending and
     * replacing in setData, and whether a failure undoes the page increment.
     */
    private boolean isEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_fragment_layout);
        setTitle("MBA百科");
        loading();
        initView();
        String json = PreferenceUtil.getInstance().getString("CommonProblemsActivity", "");
        if (TextUtils.isEmpty(json)) {
            HttpParameters parameters = new HttpParameters();
            parameters.add("action", "understand_mba");
            parameters.add("p", page);
            MBAApplication
                    .getInstance()
                    .request(HttpManager.HttpType.GET, 1009,
                            "http://app.service.example/mba/api/v1/?", parameters, this);
        } else {
            // The cached list is shown at once and page 1 is still fetched; because isEnd is
            // false, that result replaces the list and rewrites the cache.
            setData(json);
            HttpParameters parameters = new HttpParameters();
            parameters.add("action", "understand_mba");
            parameters.add("p", page);
            MBAApplication
                    .getInstance()
                    .request(HttpManager.HttpType.GET, 1009,
                            "http://app.service.example/mba/api/v1/?", parameters, this);
        }
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.listView);
        adapter = new Adapter();
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until setData sees a full page.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
    }

    @Override
    public void setNight() {
        super.setNight();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setData(String json) {
        removeLoading();
        List<CommonProblemItem> problemItems = ParserJson.getInstance()
                .getNewsList(json);
        if (problemItems != null) {
            // A page of 20 or more items is taken to mean more may follow. For example, 20 items
            // enables load-more, while 12 items disables it and marks the list as ending.
            if (problemItems.size() >= 20) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
                listView.setNoMore(true);
            }
            if (isEnd) {
                list.addAll(problemItems);
                adapter.notifyDataSetChanged();
            } else {
                // Only non-load-more results are cached, and those always request page 1, so the
                // stored JSON holds the first page.
                PreferenceUtil.getInstance().saveString("CommonProblemsActivity", json);
                // The field is reassigned rather than filled in place; the adapter reads the field
                // on every call, so it sees the new list.
                list = problemItems;
                adapter.notifyDataSetChanged();
            }
        } else {
            // A failed parse during load-more ends paging; during a first-page load the current
            // list is kept unchanged.
            if (isEnd) {
                listView.setPullLoadEnable(false);
                listView.setNoMore(true);
            }
        }
    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            case 1009:
                // Both indicators are stopped whichever gesture started the request, since one id
                // serves both refresh and load-more.
                listView.stopLoadMore();
                listView.stopRefresh();
                setData(result.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onException(int id, Throwable throwable) {
        switch (id) {
            case 1009:
                listView.stopLoadMore();
                listView.stopRefresh();
                removeLoading();
                // Undoes onLoadMore's increment so the next attempt asks for the same page. For
                // example, a failed request for page 3 leaves page at 2, and the next load-more
                // asks for 3 again.
                if (isEnd && page > 1) {
                    page--;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    @Override
    public void onRefresh() {
        // Clearing isEnd makes the response replace the list instead of appending to it.
        isEnd = false;
        page = 1;
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "understand_mba");
        parameters.add("p", page);
        MBAApplication
                .getInstance()
                .request(HttpManager.HttpType.GET, 1009,
                        "http://app.service.example/mba/api/v1/?", parameters, this);
    }

    @Override
    public void onLoadMore() {
        isEnd = true;
        // Incremented before the request so p names the page being fetched; onException decrements
        // it on failure.
        page++;
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "understand_mba");
        parameters.add("p", page);
        MBAApplication
                .getInstance()
                .request(HttpManager.HttpType.GET, 1009,
                        "http://app.service.example/mba/api/v1/?", parameters, this);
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CommonProblemsActivity.this).inflate(R.layout.common_problems_item,
                        null);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.titleText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Skin and title colour are applied on every bind because a recycled row may still
            // carry another item's read colour.
            SkinBuilder.setListBackGround(convertView);
            final CommonProblemItem item = list.get(position);
            // Read state is looked up by item id each time a row binds, so marks stored earlier
            // show on any page.
            SharedPreferences preferences = getSharedPreferences("have_Read", MODE_PRIVATE);
            boolean b = preferences.getBoolean(list.get(position).getID(), false);
            if (b) {
                holder.titleText.setTextColor(Color.parseColor("#999999"));
            } else {
                SkinBuilder.setTitle(holder.titleText);
            }
            SkinBuilder.setTitleSize(holder.titleText);
            holder.titleText.setText(item.getPost_title());
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CommonProblemsActivity.this, DetialActivity.class);
                    intent.putExtra("type", true);
                    intent.putExtra("id", item.getID());
                    startActivity(intent);
                    // The id is committed as read and the adapter notified, so the row is redrawn
                    // in the read colour.
                    SharedPreferences preferences = getSharedPreferences("have_Read", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(item.getID(), true);
                    editor.commit();
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView titleText;
        }
    }
}
