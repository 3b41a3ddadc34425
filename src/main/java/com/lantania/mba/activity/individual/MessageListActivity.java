/*
 * Lists the user's notice messages in pages, tracks which are read, and lets the user mark one or
 * all as read. Requests with id 1054 fetch a page (from onCreate, onRefresh and onLoadMore) and
 * feed setData, which replaces or appends to list according to isEnd. Requests with id 1055 report
 * reads, and their replies are not handled here. isRedList runs parallel to list, one flag per row
 * where true means read, and CollectAdapter reads both at the same position, so any change to list
 * must keep isRedList aligned. When opened with the "isPush" extra, Back goes to MainActivity.
 */
package com.lantania.mba.activity.individual;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.school.SchoolitemActivity;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.MessageListitem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity implements MBACallback,
    XListView.IXListViewListener {
    private CollectAdapter adapter;
    private XListView listView;
    /**
     * Set when the intent carries "isPush"; onBackPressed then opens MainActivity before
     * finishing.
     */
    boolean isFinish = false;
    /**
     * 1-based page sent as "p". It is raised by onLoadMore and lowered again by onException when a
     * load-more fails.
     */
    private int page = 1;
    /**
     * True while the latest page request is a load-more, whose rows are appended. False for the
     * first load or a refresh, whose rows replace the list.
     */
    private boolean isEnd = false;
    private List<MessageListitem> list = new ArrayList<MessageListitem>();
    /**
     * One flag per row of list, true once the message is read. The adapter shows the unread dot
     * only where the flag is false.
     */
    private List<Boolean> isRedList = new ArrayList<Boolean>();

    LinearLayout null_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息");
        setContentView(R.layout.information_fragment_layout);
        // Only the presence of the extra is checked, not its value.
        if(getIntent().hasExtra("isPush")){
            isFinish = true;
        }
        // The right header button marks everything as read through headerRightButtonClick.
        setRightButtonText("全部已读");
        initView();
        loading();
        HttpParameters params = new HttpParameters();
        params.add("action", "user_msg");
        params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        params.add("p", page);
        params.add("msg_type", "notice");
        MBAApplication.getInstance().request(
                HttpManager.HttpType.GET,
                1054,
                "http://api.learning.example/v1.4/?", params, this);
    }

    @Override
    public void headerRightButtonClick(View view) {
        // Flags are flipped locally first so every dot disappears at once; the server is then sent
        // readall=1 under id 1055.
        for (int i = 0; i < isRedList.size(); i++) {
            isRedList.set(i, true);
        }
        HttpParameters params = new HttpParameters();
        params.add("action", "usermsg_set_isread");
        params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        params.add("readall", "1");
        MBAApplication.getInstance().request(
                HttpManager.HttpType.GET,
                1055,
                "http://api.learning.example/v1.4/?", params, MessageListActivity.this);
        // Rebinds the rows so the now-read flags hide their dots.
        adapter.notifyDataSetChanged();
    }
    private void initView() {
        null_layout = (LinearLayout) findViewById(R.id.null_layout);
        listView = (XListView)findViewById(R.id.listView);
        adapter = new CollectAdapter();
        listView.setAdapter(adapter);
        // Load-more stays off until a reply brings a full page.
        listView.setPullLoadEnable(false);
        // Semi-transparent black divider between messages.
        ColorDrawable divierColor = new ColorDrawable(Color.parseColor("#38000000"));
        listView.setDivider(divierColor);
        listView.setXListViewListener(this);
    }

    @Override
    public void setNight() {
        super.setNight();
        // The night skin also restyles the list's background.
        SkinBuilder.setBackGround(findViewById(R.id.listView));
    }


    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            case 1054:
                listView.stopLoadMore();
                listView.stopRefresh();
                // Clears the loading state put up in onCreate.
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
        List<MessageListitem> problemItems = ParserJson.getInstance().getMessageList(json);
        // A page of 20 or more rows enables load-more. For example, 20 rows turn it on, while 5
        // turn it off and mark the end.
        if (problemItems != null&&problemItems.size() > 0) {
            if (problemItems.size() >= 20) {
                listView.setPullLoadEnable(true);

            } else {
                listView.setPullLoadEnable(false);
                listView.setNoMore(true);
            }
            // On append, flags are added in the same order as the new rows so isRedList stays
            // aligned. An is_read of "0" means unread (false) and any other value means read; for
            // example, "0" and "1" give false and true.
            if (isEnd) {
                for(int i = 0 ; i<problemItems.size(); i++){
                    if(problemItems.get(i).getIs_read().equals("0")){
                        isRedList.add(false);
                    }else{
                        isRedList.add(true);
                    }
                }
                list.addAll(problemItems);
                adapter.notifyDataSetChanged();
            } else {
                // On replace, the flags are rebuilt from scratch before list is pointed at the new
                // rows.
                isRedList.clear();
                for(int i = 0 ; i<problemItems.size(); i++){
                    if(problemItems.get(i).getIs_read().equals("0")){
                        isRedList.add(false);
                    }else{
                        isRedList.add(true);
                    }
                }
                list = problemItems;
                adapter.notifyDataSetChanged();
            }
        } else if (isEnd) {
            listView.setPullLoadEnable(false);
            listView.setNoMore(true);
        } else {
            // An empty first page clears list so earlier messages are not shown.
            list.clear();
            adapter.notifyDataSetChanged();
        }
        if(null != list && list.size() > 0){
            null_layout.setVisibility(View.GONE);
        }else{
            null_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onException(int id, Throwable throwable) {
        switch (id) {
            case 1054:
                listView.stopLoadMore();
                listView.stopRefresh();
                // Undoes the page++ from onLoadMore so the retry requests the same page again.
                if (isEnd) {
                    page--;
                }
                // nullLoading shows the error state, and its retry reloads from page 1.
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
        // Resets to first-page mode so setData replaces the list and rebuilds the flags.
        isEnd = false;
        page = 1;
        HttpParameters params = new HttpParameters();
        params.add("action", "user_msg");
        params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        params.add("p", page);
        params.add("msg_type", "notice");
        MBAApplication.getInstance().request(
                HttpManager.HttpType.GET,
                1054,
                "http://api.learning.example/v1.4/?", params, this);
    }

    @Override
    public void onLoadMore() {
        // Set before sending so setData appends the reply and its flags; page moves on by one.
        isEnd = true;
        page++;
        HttpParameters params = new HttpParameters();
        params.add("action", "user_msg");
        params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        params.add("p", page);
        params.add("msg_type", "notice");
        MBAApplication.getInstance().request(
                HttpManager.HttpType.GET,
                1054,
                "http://api.learning.example/v1.4/?", params, this);
    }

    @Override
    public void onBackPressed() {
        // A pushed launch starts MainActivity with NEW_TASK, CLEAR_TOP and REORDER_TO_FRONT, then
        // finishes. In both branches super.onBackPressed still runs afterwards.
        if(isFinish){
            Intent intent = new Intent();
            intent.setClass(MessageListActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        }else{
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Binds each message row from list and isRedList at the same position, reusing views through
     * ViewHolder tags.
     */
    class CollectAdapter extends BaseAdapter {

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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MessageListActivity.this).inflate(
                    R.layout.msg_list_item, null);
                holder.titleText = (TextView) convertView
                    .findViewById(R.id.tv_manager1);
                holder.contentText = (TextView) convertView
                        .findViewById(R.id.tv_manager2);
                holder.timeText = (TextView) convertView
                        .findViewById(R.id.tv_manager3);
                holder.dot2 = convertView.findViewById(R.id.dot2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SkinBuilder.setListBackGround(convertView);
            // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift
            // when a message is read.
            if(isRedList.get(position)){
                holder.dot2.setVisibility(View.INVISIBLE);
            }else{
                holder.dot2.setVisibility(View.VISIBLE);
            }
            holder.titleText.setText(list.get(position).getMsg_title());
            holder.contentText.setText(list.get(position).getMessage());
            SkinBuilder.setTitle(holder.titleText);
            // The row shows getMessage as its body text and getDateline as its time.
            holder.timeText.setText(list.get(position).getDateline());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an unread row sends the single-message read request (id 1055 with the
                    // message id). Read rows skip it and just open the message.
                    if(!isRedList.get(position)) {
                        isRedList.set(position, true);
                        HttpParameters params = new HttpParameters();
                        params.add("action", "usermsg_set_isread");
                        params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                        params.add("id", list.get(position).getId());
                        MBAApplication.getInstance().request(
                                HttpManager.HttpType.GET,
                                1055,
                                "http://api.learning.example/v1.4/?", params, MessageListActivity.this);
                    }
                    Intent intent = new Intent(MessageListActivity.this,SchoolitemActivity.class);
                    // The message title goes into both "type" and "title", and the body passed on
                    // comes from getMsg_content.
                    intent.putExtra("type",list.get(position).getMsg_title());
                    intent.putExtra("title",list.get(position).getMsg_title());
                    intent.putExtra("content",list.get(position).getMsg_content());
                    startActivity(intent);
                    // Rebinds the rows so this row's dot is hidden.
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Holds the looked-up child views of one message row, kept in its tag.
         */
        public class ViewHolder {
            public TextView titleText;
            public TextView contentText;
            public TextView timeText;
            public View dot2;
        }
    }
}
