/*
 * Shows a paged, pull-to-refresh list of test papers from the server. Each row's button leads to
 * answering, a free-access dialog, purchase or login. onResume calls onRefresh, which resets the
 * page counter p to 1, and onLoadMore increments p; both send request id 1084. onSuccess stops the
 * list indicators and passes the reply to setData, which replaces or appends rows depending on p,
 * so p must still hold the requested page when the reply arrives. onException rolls p back so a
 * failed page can be requested again.
 */
package com.lantania.mba.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.activity.question.QuestionsActivity;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.FuFei_list;
import com.lantania.mba.dialog.WenJuanDialog;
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

public class FuFeiActivity extends BaseActivity implements MBACallback,XListView.IXListViewListener{
    /**
     * Rows read by FuFeiAdapter. setData swaps in a new list on page 1 and appends on later pages,
     * so the adapter reads this field on every call instead of keeping its own reference.
     */
    private List<FuFei_list> list = new ArrayList<FuFei_list>();
    private XListView listView;
    private FuFeiAdapter adapter;
    /**
     * One-based number of the last requested page. onRefresh, onLoadMore, setData and onException
     * all read or change it.
     */
    private int p=1;
    /**
     * Empty-state view. setData shows it whenever list ends up empty.
     */
    private LinearLayout null_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_fragment_layout);
        setTitle("模拟试卷");
        // Paired with removeLoading in onSuccess.
        loading();
        null_layout = (LinearLayout) findViewById(R.id.null_layout);
        listView = (XListView) findViewById(R.id.listView);
        // Pull-up paging stays off until setData receives a full page of 20 rows.
        listView.setPullLoadEnable(false);
        // No request is sent here; the first load comes from onResume, which runs after onCreate
        // and calls onRefresh.
        listView.setXListViewListener(this);
        adapter = new FuFeiAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Reset before sending so that setData treats the reply as page 1 and replaces the rows
        // instead of appending.
        p = 1;
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "test_paper_list");
        parameters.add("p",p);
        parameters.add("uid",PreferenceUtil.getInstance().getString("user_id",""));
        // Id 1084 is the case that onSuccess and onException switch on to route the reply back to
        // this list.
        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1084,
                "http://api.quizapp.example/v1.4/?", parameters, this);
    }
    protected void onResume() {
        super.onResume();
        onRefresh();
    };

    @Override
    public void onLoadMore() {
        // Advanced before the request goes out, and undone by onException if it fails. For
        // example, p is 2 and the user pulls up, so p becomes 3 and page 3 is requested; if that
        // fails, p returns to 2.
        p++;
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "test_paper_list");
        parameters.add("p",p);
        parameters.add("uid",PreferenceUtil.getInstance().getString("user_id",""));
        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1084,
                "http://api.quizapp.example/v1.4/?", parameters, this);
    }

    private void setData(String s) {
        List<FuFei_list> fuFeiList = ParserJson.getInstance().gettest_paper_list(s);
        // A null or empty result leaves list untouched, so the rows already shown stay.
        if (fuFeiList != null && fuFeiList.size() > 0) {
            // A page of 20 or more rows may have another page after it; a shorter page is the last
            // one. For example, 20 rows enables pull-up loading, while 7 rows disables it and
            // marks the list as having no more.
            if (fuFeiList.size() >= 20) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
                listView.setNoMore(true);
            }
            // Page 1 replaces the field the adapter reads; later pages are appended to it.
            if (p == 1) {
                list = fuFeiList;
                adapter.notifyDataSetChanged();
            } else {
                list.addAll(fuFeiList);
                adapter.notifyDataSetChanged();
            }
        }
        // Checked after the merge, so the empty view reflects all loaded rows, not just this page.
        if(list!=null && list.size()>0){
            null_layout.setVisibility(View.GONE);
        }else{
            null_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onException(int id, Throwable cause) {
        switch (id) {
            case 1084:
                // Both indicators are stopped because the failed call may have come from either a
                // pull-down or a pull-up.
                listView.stopLoadMore();
                listView.stopRefresh();
                // Page 1 is never decremented, so p stays at least 1.
                if (p > 1) {
                    p--;
                }
                // The retry callback restarts from page 1 through onRefresh.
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
    public void onSuccess(int id, Object object) {
        switch (id) {
            case 1084:
                listView.stopLoadMore();
                listView.stopRefresh();
                removeLoading();
                setData(object.toString());
                break;
        }
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    class FuFeiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Size is read live from list, so the count follows the field after setData reassigns
            // it.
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
            // Views are inflated only when there is nothing to recycle; a recycled view brings its
            // ViewHolder back through the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(FuFeiActivity.this)
                        .inflate(R.layout.shijuan_list_item, null);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_manager1);
                holder.contentText = (TextView) convertView
                        .findViewById(R.id.tv_manager2);
                holder.goumai = (TextView) convertView
                        .findViewById(R.id.goumai);
                holder.iamge =  (ImageView) convertView
                        .findViewById(R.id.iamge);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Applied on every bind, so recycled rows follow the current skin.
            SkinBuilder.setListBackGround(convertView);
            final FuFei_list item = list.get(position);
            holder.titleText.setText(item.getTitle());
            holder.contentText.setText(item.getSummary());
            // The button state comes from the first matching rule, in this order: tested,
            // purchased, price exactly "0.00", otherwise paid. An item with tested and purchased
            // both "1" gets the retake state. The price is compared as a string, so "0" would fall
            // through to the paid branch.
            if(item.getTested().equals("1")){
                holder.iamge.setImageResource(R.drawable.yigou);
                holder.goumai.setTextColor(Color.parseColor("#ffffff"));
                holder.goumai.setBackgroundResource(R.drawable.solid_rectangle_grey_corners3);
                holder.goumai.setText("重新作答");
                // This replaces the summary only for completed rows; every bind sets the summary
                // again first, so recycled rows get their own text back.
                holder.contentText.setText("已完成");
            }else if(item.getPurchased().equals("1")){
                holder.iamge.setImageResource(R.drawable.yigou);
                holder.goumai.setTextColor(Color.parseColor("#ffffff"));
                holder.goumai.setBackgroundResource(R.drawable.solid_rectangle_blue_corners);
                holder.goumai.setText("开始作答");
            }else if(item.getPrice().equals("0.00")){
                // The boolean "wenjuan" in the "use" preferences decides whether free papers show
                // as open or as claimable. onClick checks the same flag.
                boolean Is_wenjuan = getSharedPreferences("use", MODE_PRIVATE).getBoolean("wenjuan", false);
                if(!Is_wenjuan){
                    holder.goumai.setBackgroundResource(R.drawable.solid_rectangle_org_corners);
                    holder.goumai.setText("免费获取");
                    holder.iamge.setImageResource(R.drawable.moni);
                }else{
                    holder.iamge.setImageResource(R.drawable.yigou);
                    holder.goumai.setBackgroundResource(R.drawable.solid_rectangle_blue_corners);
                    holder.goumai.setText("开始作答");
                }
                holder.goumai.setTextColor(Color.parseColor("#ffffff"));
            }else{
                holder.goumai.setText("￥"+item.getPrice());
                holder.goumai.setTextColor(Color.parseColor("#41a8ff"));
                holder.goumai.setBackgroundResource(R.drawable.stroke_rectangle_blue_corners);
                holder.iamge.setImageResource(R.drawable.moni);
            }

            // A new listener is set on every bind and captures this row's item, so a recycled view
            // never acts on an earlier row.
            holder.goumai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Clicks do not look at getTested. They route by login, then purchased, then
                    // price, so a row shown as completed follows its purchase state.
                    if(PreferenceUtil.getInstance().isLogin()){
                        if(item.getPurchased().equals("1")){
                            Intent intent = new Intent(FuFeiActivity.this,QuestionsActivity.class);
                            intent.putExtra("type", "test_paper_questions");
                            intent.putExtra("yid", item.getId());
                            startActivity(intent);
                        }else if(item.getPrice().equals("0.00")){

                            boolean Is_wenjuan = getSharedPreferences("use", MODE_PRIVATE).getBoolean("wenjuan", false);
                            // Without the flag, only the dialog opens and return ends the handler
                            // without starting a screen.
                            if(!Is_wenjuan){
                                WenJuanDialog dialog = new WenJuanDialog(FuFeiActivity.this);
                                dialog.show();
                                return;
                            }else{
                                Intent intent = new Intent(FuFeiActivity.this,QuestionsActivity.class);
                                intent.putExtra("type", "test_paper_questions");
                                intent.putExtra("yid", item.getId());
                                startActivity(intent);
                            }

                        }else{
                            // Paid papers pass their id under "id" to ShijuanGoumaiActivity, while
                            // QuestionsActivity receives it as "yid" together with the type extra.
                            Intent intent = new Intent(FuFeiActivity.this,ShijuanGoumaiActivity.class);
                            intent.putExtra("id", item.getId());
                            startActivity(intent);
                        }
                    }else{
                        Intent intent = new Intent(FuFeiActivity.this,Login_Page.class);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView titleText;
            public TextView contentText;
            public TextView goumai;
            public ImageView iamge;
        }
    }
}
