/*
 * Shows the user's followed schools in a paged list. Tapping a row opens the school's detail
 * screen, and a row's quxiao button cancels the follow. onCreate, onRefresh and onLoadMore all
 * send the same GET request with id 1020; they differ only in the page number and the isEnd flag
 * they set first. onSuccess and onException match that id and send the reply to setData or to the
 * error view. setData replaces or appends to the shared list according to isEnd, and FollowAdapter
 * reads that same list, so each change to it must be followed by notifyDataSetChanged.
 */
package com.lantania.mba.activity.individual;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.activity.school.SchoolDetailActivity;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.FollowItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.RoundImageView;
import com.lantania.mba.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class FollowActivity extends BaseActivity implements MBACallback,
        XListView.IXListViewListener {

    /**
     * Reads the list field directly on every call, so it follows list even after setData points it
     * at a new object.
     */
    private FollowAdapter adapter;
    private XListView listView;
    /**
     * Rows behind the adapter: replaced on a first-page load, appended to on later pages, and
     * shrunk when a follow is cancelled.
     */
    private List<FollowItem> list = new ArrayList<FollowItem>();
    /**
     * 1-based page number sent as "p". onLoadMore raises it before sending, and onException lowers
     * it again when a load-more fails.
     */
    private int page = 1;
    /**
     * True while the latest request is a load-more, whose rows are appended. False for the first
     * load or a refresh, whose rows replace the list.
     */
    private boolean isEnd = false;
    /**
     * The null_* views form the empty-state placeholder that setData shows when list has no rows.
     */
    ImageView null_image;
    TextView null_text;
    LinearLayout null_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because initView looks up its views.
        setContentView(R.layout.information_fragment_layout);
        setTitle("关注");
        initView();
        // Shows the loading state, which onSuccess clears with removeLoading.
        loading();
        // First page request: page is still 1 and isEnd is false, so the reply replaces the list.
        HttpParameters params=new HttpParameters();
        params.add("action","myfollow_school");
        params.add("uid", PreferenceUtil.getInstance().getString("user_id","") );
        params.add("p",page );
        // The id 1020 is what onSuccess and onException switch on.
        MBAApplication.getInstance().request(
                HttpManager.HttpType.GET,
                1020,
                "http://api.learning.example/v1.4/?", params, this);
    }

    private void initView(){
        null_layout = (LinearLayout) findViewById(R.id.null_layout);
        null_image = (ImageView) findViewById(R.id.null_image);
        null_text = (TextView) findViewById(R.id.null_text);
        null_text.setText("去关注你心仪的院校吧");
        null_image.setImageResource(R.drawable.mba_pro_fou);
        listView = (XListView)findViewById(R.id.listView);
        adapter = new FollowAdapter();
        listView.setAdapter(adapter);
        // Load-more stays off until a reply brings a full page. Pull refresh is off too, so
        // onRefresh is reached here through the error retry.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
    }
    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            case 1020:
                // Both indicators are stopped because the reply may answer either a refresh or a
                // load-more.
                listView.stopLoadMore();
                listView.stopRefresh();
                removeLoading();
                setData(result.toString());
                break;
            default:
                break;
        }
    }

    /**
     * 显示数据
     *
     * @param json
     */
    private void setData(String json) {
        List<FollowItem> problemItems = ParserJson.getInstance().getFollowList(json);
        // A null or empty reply on a load-more means no further pages. On a first load it leaves
        // list and its rows as they were.
        if (problemItems != null&&problemItems.size() > 0) {
            // A page of 20 or more rows suggests more may follow. For example, 20 rows enable
            // load-more, while 7 rows turn it off and mark the end.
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
                // On a first page the raw JSON is stored under "getCollectList", then list is
                // pointed at the parsed rows rather than filled from them.
                PreferenceUtil.getInstance().saveString("getCollectList", json);
                list = problemItems;
                adapter.notifyDataSetChanged();
            }
        } else if (isEnd) {
            listView.setPullLoadEnable(false);
            listView.setNoMore(true);
        }
        // The placeholder shows whenever list ends up empty, including after cancelling the last
        // followed school and reloading.
        if(null != list && list.size() > 0){
            null_layout.setVisibility(View.GONE);
        }else{
            null_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onException(int id, Throwable throwable) {
        switch (id) {
            case 1020:
                listView.stopLoadMore();
                listView.stopRefresh();
                // Undoes the page++ from onLoadMore so the next attempt asks for the same page.
                // For example, a failed page 3 sets page back to 2, and the next load-more asks
                // for 3 again.
                if (isEnd) {
                    page--;
                }
                // nullLoading shows the error state, and its retry reloads from page 1 through
                // onRefresh.
                nullLoading(new RefreshLoadingListener() {
                                @Override
                                public void refreshLoading() {
                                    onRefresh();
                                }
                            }
                );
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
        // Resets to first-page mode so setData replaces the list instead of appending.
        isEnd = false;
        page = 1;
        HttpParameters params=new HttpParameters();
        params.add("action", "myfollow_school");
        params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        params.add("p", page);
        MBAApplication.getInstance().request(
                HttpManager.HttpType.GET,
                1020,
                "http://api.learning.example/v1.4/?", params, this);
    }

    @Override
    public void onLoadMore() {
        // Set before sending so setData appends the reply; page moves on by one, for example from
        // 1 to 2.
        isEnd = true;
        page++;
        HttpParameters params=new HttpParameters();
        params.add("action", "myfollow_school");
        params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        params.add("p", page);
        MBAApplication.getInstance().request(
                HttpManager.HttpType.GET,
                1020,
                "http://api.learning.example/v1.4/?", params, this);
    }


    /**
     * Binds each row of list to a follow_item view, reusing inflated views through the ViewHolder
     * stored in their tag.
     */
    class FollowAdapter extends BaseAdapter {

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
            ViewHolder holder = null;
            // Only a freshly inflated row looks up its child views and hides contentText. Recycled
            // rows take the holder already stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(FollowActivity.this).inflate(
                        R.layout.follow_item, null);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.follow_title);
                holder.contentText = (TextView) convertView
                        .findViewById(R.id.content_text);
                holder.quxiao = (TextView) convertView.findViewById(R.id.quxiao);
                holder.image = (RoundImageView) convertView.findViewById(R.id.follow_image);
                holder.layout_right = (LinearLayout)convertView.findViewById(R.id.layout_right);
                holder.contentText.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The skin is reapplied on every bind, since a recycled view may have been styled
            // earlier.
            SkinBuilder.setListBackGround(convertView);
            // The item is captured as final so the click handlers act on the row bound now.
            final FollowItem item = list.get(position);
            holder.titleText.setText(item.getXuexiaoname());
            SkinBuilder.setTitle(holder.titleText);
            // Listeners are replaced on each bind, so a recycled view never keeps an earlier
            // item's handler.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FollowActivity.this, SchoolDetailActivity.class);
                    intent.putExtra("schoolId", item.getId());
                    intent.putExtra("title", item.getXuexiaoname());
                    startActivity(intent);
                }
            });

            // Loads the logo from getXiaohui. A null bitmap is ignored, leaving whatever the image
            // view already shows.
            MBAApplication.getInstance()
                    .getFinalBitmap()
                    .display(holder.image, item.getXiaohui(),
                            new ImageCallback() {
                                @Override
                                public void setImage(Bitmap bitmap, ImageView view) {
                                    if (bitmap == null) {
                                        return;
                                    }
                                    view.setImageBitmap(bitmap);
                                }
                            });

            // A click listener with no action makes this area clickable, so taps here do not reach
            // the row's detail listener.
            holder.layout_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends follow_school_cancel with id 1019, which onSuccess and onException do
                    // not handle. The row is removed locally at once, without waiting for the
                    // reply.
                    HttpParameters params = new HttpParameters();
                    params.add("action", "follow_school_cancel");
                    params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                    params.add("school_id", item.getId());
                    MBAApplication.getInstance().request(
                            HttpManager.HttpType.GET,
                            1019,
                            "http://api.learning.example/v1.4/?", params, FollowActivity.this);
                    // Removes by the position captured at bind time. notifyDataSetChanged then
                    // rebinds the rows, so the later rows move up by one.
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Holds the looked-up child views of one row, kept in the row view's tag.
         */
        public class ViewHolder {
            public TextView titleText;
            public TextView contentText;
            public TextView quxiao;
            public RoundImageView image;
            public LinearLayout layout_right;
        }
    }
}
