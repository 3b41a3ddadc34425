/*
 * Lists recommended apps fetched page by page from the server and opens an app's link when its row
 * is tapped. onCreate first shows the last cached response from preferences, then asks for page 1.
 * Every response with request id 1036 goes through onSuccess into setData. onRefresh and
 * onLoadMore share the page and isEnd fields: refresh goes back to page 1 and replaces the list,
 * while load-more moves to the next page and appends.
 */
package com.lantania.mba.activity.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.dao.AppRecommenditem;
import com.lantania.mba.dao.RecommendItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBAApplication;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class App_Recommend extends BaseActivity implements MBACallback, XListView.IXListViewListener {

    private XListView listView;

    private RecommendAdapter adapter;

    private List<RecommendItem> list = new ArrayList<RecommendItem>();

    /**
     * The page number sent as p; it is 1 on start and on refresh, and goes up by one on each
     * load-more.
     */
    private int page = 1; // 页数

    /**
     * True while the last request was a load-more, which tells setData to append instead of
     * replacing and caching.
     */
    private boolean isEnd = false;

    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setBackGround(findViewById(R.id.container));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_fragment_layout);
        setTitle("其他精彩APP推荐");
        listView = (XListView) findViewById(R.id.listView);
        adapter = new RecommendAdapter();
        listView.setAdapter(adapter);
        // Both pull gestures start off; setData turns load-more on once a page brings at least 20
        // items.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        // Shows the cached response at once, so the list has content before the request for page 1
        // returns.
        String json = PreferenceUtil.getInstance().getString("app_recommend", "");
        setData(json);
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "apps");
        parameters.add("device" , "Android");
        parameters.add("p", page);
        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1036, "http://api.example/mba/api/v1/?", parameters, this);
    }

    /**
     * 解析其他App推荐数据
     */
    private void setData(String json) {
        // Any exception while parsing or updating is caught and ignored, and the list stays as it
        // was.
        try {
            AppRecommenditem problemItems = ParserJson.getInstance().getAppRecommendList(json);
            if (problemItems != null) {
                List<RecommendItem> apps_list = problemItems.getApps_list();
                if (apps_list != null) {
                    // In load-more mode the items are appended and the cache is left alone.
                    // Otherwise the list is replaced and the raw JSON is saved as the new cache,
                    // so the cache only holds a page-1 response. A page of 20 or more items
                    // enables pull-to-load; a shorter page leaves that setting as it was.
                    if (isEnd) {
                        if (apps_list.size() >= 20) {
                            listView.setPullLoadEnable(true);
                        }
                        list.addAll(apps_list);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (apps_list.size() >= 20) {
                            listView.setPullLoadEnable(true);
                        }
                        PreferenceUtil.getInstance().saveString("app_recommend", json);
                        // Replaces the field itself, not its contents. The adapter still sees the
                        // new items because it reads list on every call.
                        list = apps_list;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            case 1036:
                // Both spinners are stopped on success and on failure alike, whichever gesture
                // started the request.
                listView.stopLoadMore();
                listView.stopRefresh();
                setData(result.toString());
                break;
        }
    }

    @Override
    public void onException(int id, Throwable error) {
        switch (id) {
            case 1036:
                listView.stopLoadMore();
                listView.stopRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        isEnd = false;
        page = 1;
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "apps");
        parameters.add("device" , "Android");
        parameters.add("p", page);
        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1036, "http://api.example/mba/api/v1/?", parameters, this);
    }

    @Override
    public void onLoadMore() {
        isEnd = true;
        // Starting from page 1, the first load-more asks for p=2 and the second for p=3; a refresh
        // sets it back to 1.
        page++;
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "apps");
        parameters.add("device" , "Android");
        parameters.add("p", page);
        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1036, "http://api.example/mba/api/v1/?", parameters, this);
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    class RecommendAdapter extends BaseAdapter {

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
            // Reuses the holder when convertView is recycled. The content background is applied
            // only when a row is first inflated, while the texts and title style are set on every
            // bind.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(App_Recommend.this).inflate(R.layout.app_recommend_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.app_item_tv1);
                holder.contentText = (TextView) convertView.findViewById(R.id.app_item_tv2);
                holder.iv1 = (ImageView) convertView.findViewById(R.id.app_item_iv1);
                SkinBuilder.setContentBackGround(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleText.setText(list.get(position).getAppName());
            SkinBuilder.setTitle(holder.titleText);
            holder.contentText.setText(list.get(position).getAppDesc());
            // Loads the icon through the application's shared bitmap loader; a null bitmap shows
            // the button_free drawable instead.
            MBAApplication.getInstance().getFinalBitmap().display(holder.iv1, list.get(position).getAppIcon(), new ImageCallback() {
                @Override
                public void setImage(Bitmap bitmap, ImageView imageView) {
                    if (bitmap!=null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageResource(R.drawable.button_free);
                    }
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time and reads list when tapped, then
                    // hands the app URL to the system with a view intent.
                    Uri uri = Uri.parse(list.get(position).getAppUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView titleText, contentText;
            public ImageView iv1;
        }
    }

}
