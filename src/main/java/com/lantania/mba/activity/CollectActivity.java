/*
 * Shows the user's favorited posts in a pull-to-refresh list, paging through them with request id
 * 1015. onCreate first fills the list from the last cached first-page JSON, then asks the server
 * for page 1. onRefresh and onLoadMore send the same request with a reset or an advanced page
 * number. Every response, success or failure, stops both list spinners, and successful ones go
 * through setData, where isEnd decides whether the page replaces the shown list or extends it. The
 * adapter reads the list field on every call, so replacing that field and notifying is enough to
 * show new data.
 */
package com.lantania.mba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantania.mba.activity.base.BaseActivity;
import com.lantania.mba.dao.CollectItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBAApplication;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity implements MBACallback,XListView.IXListViewListener{
    private CollectAdapter adapter;
    /**
     * Shared with CollectAdapter, which indexes into it directly; setData either appends to it or
     * swaps it for a newly parsed list.
     */
    private List<CollectItem> list = new ArrayList<CollectItem>();
    private XListView listView;
    /**
     * Page number sent as "p"; it starts at 1, is reset by onRefresh and is advanced by
     * onLoadMore.
     */
    private int page = 1;
    /**
     * Set before each request so the response can tell a refresh (false) from a next-page load
     * (true); it is read only when the response arrives.
     */
    private boolean isEnd = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_fragment_layout);
        setTitle("收藏");
        initView();
        // The cached page shows at once on open; with no cache the empty default goes to setData,
        // which returns early when the parser gives null.
        String json = PreferenceUtil.getInstance().getString("getCollectList","");
        setData(json);
        HttpParameters params = new HttpParameters();
        params.add("action", "myfav_posts");
        params.add("uid", PreferenceUtil.getInstance().getString("user_id",""));
        params.add("p", page);
        MBAApplication.getInstance().request(
                HttpManager.HttpType.GET,
                1015, "http://app.example/mba/api/v1/?", params, this);
    }
    private void initView(){
        listView = (XListView) findViewById(R.id.listView);
        adapter = new CollectAdapter();
        listView.setAdapter(adapter);
        // Loading more stays off until setData sees a page of 20 or more items.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }
    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            case 1015:
                listView.stopLoadMore();
                listView.stopRefresh(); 
                setData(result.toString());
                break;

            default:
                break;
        }
    }
    // isEnd 为 true 时追加下一页，否则替换列表并缓存第一页的数据
    private void setData(String jsonString){
        // This local variable shadows the field; this.list below is the field the adapter reads.
        List<CollectItem> list = ParserJson.getInstance().getCollectList(jsonString);
        if (list == null){
            return;
        }
        if (isEnd){
            // A page of 20 items is taken as a sign that more pages may follow, e.g. 20 items on
            // page 2 turns pull-load on, while 7 items leaves it as it was.
            if (list.size() >= 20){
                listView.setPullLoadEnable(true);
            }
            this.list.addAll(list);
            adapter.notifyDataSetChanged();
        }else{
            if (list.size() >= 20){
                listView.setPullLoadEnable(true);
            }
            // Only replacing responses are cached, so the cache holds page-1 data from onCreate or
            // onRefresh.
            PreferenceUtil.getInstance().saveString("getCollectList", jsonString);
            this.list = list;
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onException(int id, Throwable ex) {
        switch (id) {
            case 1015:
                // On failure only the spinners stop; the shown list is kept.
                listView.stopLoadMore();
                listView.stopRefresh();
                break;

            default:
                break;
        }
    }
    @Override
    public boolean isValidate() {
        return true;
    }
    class CollectAdapter extends BaseAdapter{
        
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
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CollectActivity.this).inflate(R.layout.collect_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.collect_title);
                holder.timeText = (TextView) convertView.findViewById(R.id.collect_time);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleText.setText(list.get(position).getPost_title());
            holder.timeText.setText(list.get(position).getFav_time());
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CollectActivity.this,DetialActivity.class);
                    // The item is read at click time, from whatever list the field holds then.
                    intent.putExtra("id", list.get(position).getID());
                    // Posts of type "words" also pass their title as "wiki".
                    if (list.get(position).getType().equals("words")){
                        intent.putExtra("wiki", list.get(position).getPost_title());
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }
        
        public class ViewHolder{
            public TextView timeText;
            public TextView titleText;
        }
    }
    @Override
    public void onRefresh() {
        isEnd = false;
        page = 1;
        HttpParameters params = new HttpParameters();
        params.add("action", "myfav_posts");
        params.add("uid", PreferenceUtil.getInstance().getString("user_id",""));
        params.add("p", page);
        MBAApplication.getInstance().request(
                HttpManager.HttpType.GET,
                1015, "http://app.example/mba/api/v1/?", params, this);
    }
    @Override
    public void onLoadMore() {
        isEnd = true;
        // E.g. after the first load page is 1, so the first pull-up requests p=2 and the next one
        // p=3.
        page ++;
        HttpParameters params = new HttpParameters();
        params.add("action", "myfav_posts");
        params.add("uid", PreferenceUtil.getInstance().getString("user_id",""));
        params.add("p", page);
        MBAApplication.getInstance().request(
                HttpManager.HttpType.GET,
                1015, "http://app.example/mba/api/v1/?", params, this);
    }
}
