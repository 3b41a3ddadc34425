/*
 * Lists a school's common questions fetched page by page from the school_problem_list API and
 * opens one in SchoolitemActivity when tapped. onCreate, onRefresh and onLoadMore each send the
 * same GET with tag 1026 and the current page, and onSuccess and onException handle that tag. The
 * isEnd flag set by the sender decides whether setData appends the page or replaces the list.
 * Load-more stays enabled only while full pages arrive, and per-item read state kept in the
 * have_Read_Schoo preferences greys out titles the user has opened.
 */
package com.lantania.mba.activity.school;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.SchooProblemItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class SchooProblemActivity extends BaseActivity implements MBACallback, XListView.IXListViewListener {

    private String schoolId;
    private List<SchooProblemItem> list = new ArrayList<>();
    private XListView listView;
    private Adapter adapter;
    /**
     * 1-based page number sent as p; refresh resets it to 1 and load-more advances it.
     */
    private int page = 1;
    /**
     * True while the pending request is a load-more, so its result is appended and a failure rolls
     * page back; false for the first load and for refreshes, whose result replaces the list.
     */
    private boolean isEnd = false;

    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setListBackGround(listView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_fragment_layout);
        setTitle("常见问题");
        initView();
        // Shows the loading overlay that onSuccess removes. The school id is read before the
        // parameters are built because every request sends it.
        loading();
        schoolId = getIntent().getStringExtra("school_id");
        HttpParameters p = new HttpParameters();
        p.add("action", "school_problem_list");
        p.add("school_id", schoolId);
        p.add("p", page);
        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1026, "http://api.example/v1.4/?", p, this);
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        // Load-more starts off and is turned on by setData only after a full page arrives.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new Adapter();
        listView.setAdapter(adapter);
    }


    private void setData(String response) {
        List<SchooProblemItem> newlist = ParserJson.getInstance().getSchooProblemList(response);
        // A null parse result leaves both the list and the load-more state unchanged.
        if (newlist != null) {
            // a full page of 20 items means more may follow
            if (newlist.size() >= 20) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
                // A page of 7 items, for instance, turns load-more off and shows the no-more
                // footer.
                listView.setNoMore(true);
            }
            if (isEnd) {
                list.addAll(newlist);
                adapter.notifyDataSetChanged();
            } else {
                // Swapping the reference is enough because the adapter reads the list field on
                // every call.
                list = newlist;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSuccess(int tag, Object o) {
        switch (tag) {
            case 1026:
                // Both indicators are stopped whichever gesture started the request.
                listView.stopLoadMore();
                listView.stopRefresh();
                removeLoading();
                setData(o.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onException(int tag, Throwable t) {
        switch (tag) {
            case 1026:
                listView.stopLoadMore();
                listView.stopRefresh();
                // Undoes the increment made in onLoadMore so the next load-more asks for the same
                // page again, e.g. a failed request for page 3 leaves page at 2.
                if (isEnd) {
                    page--;
                }
                // The retry action on the error view runs a full refresh from page 1 rather than
                // repeating the failed load-more.
                nullLoading(new RefreshLoadingListener() {
                    @Override
                    public void refreshLoading() {
                        onRefresh();
                    }
                });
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
        isEnd = false;
        page = 1;
        HttpParameters p = new HttpParameters();
        p.add("action", "school_problem_list");
        p.add("school_id", schoolId);
        p.add("p", page);
        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1026, "http://api.example/v1.4/?", p, this);
    }

    @Override
    public void onLoadMore() {
        isEnd = true;
        // The page is increased before sending; onException reverses this if the request fails.
        page++;
        HttpParameters p = new HttpParameters();
        p.add("action", "school_problem_list");
        p.add("school_id", schoolId);
        p.add("p", page);
        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1026, "http://api.example/v1.4/?", p, this);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SchooProblemActivity.this).inflate(R.layout.common_problems_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
                SkinBuilder.setContentBackGround(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final SchooProblemItem item = list.get(position);
            // items already opened are shown greyed out
            SharedPreferences sharedPreferences = getSharedPreferences("have_Read_Schoo", Context.MODE_PRIVATE);
            boolean isRead = sharedPreferences.getBoolean(item.getId(), false);
            if (isRead) {
                holder.titleText.setTextColor(Color.parseColor("#999999"));
            } else {
                SkinBuilder.setTitle(holder.titleText);
            }
            holder.titleText.setText(item.getTitle());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPreferences = getSharedPreferences("have_Read_Schoo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(item.getId(), true);
                    // commit writes synchronously, so the flag is already stored when the rebind
                    // below reads it.
                    editor.commit();
                    Intent intent = new Intent(SchooProblemActivity.this, SchoolitemActivity.class);
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("time", item.getDate());
                    intent.putExtra("content", item.getContent());
                    startActivity(intent);
                    // Rebinds the visible rows so the tapped title is redrawn grey.
                    Adapter.this.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public TextView titleText;
        }
    }

}
