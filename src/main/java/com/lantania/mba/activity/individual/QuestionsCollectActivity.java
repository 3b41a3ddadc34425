/*
 * Shows the user's collected (favourited) questions as two lists of categories, one for English
 * and one for the second group, and opens a per-category screen on tap. Each onResume sends
 * request 1050 with the stored user id, and the reply comes back through the MBACallback methods.
 * onSuccess parses the JSON in setData, drops categories whose count is "0", and hands the
 * filtered lists to two ClassAdapter instances. When both lists are empty, an empty-state layout
 * is shown instead; when the request fails, a retry view repeats the same request.
 */
package com.lantania.mba.activity.individual;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.ErrorQuestionsItem;
import com.lantania.mba.bean.FavQuestionsItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionsCollectActivity extends BaseActivity implements MBACallback {

    /**
     * Backing lists for the two adapters; setData replaces these fields with new lists, so the
     * adapters only see the new data through ClassAdapter.setData.
     */
    private List<ErrorQuestionsItem> englishList = new ArrayList<>();
    private List<ErrorQuestionsItem> complexList = new ArrayList<>();
    /**
     * Last parsed response, or null when parsing failed.
     */
    private FavQuestionsItem item;
    private ClassAdapter englishAdapter;
    private ClassAdapter complexAdapter;
    TextView numText_en;
    TextView numText_zh;
    LinearLayout null_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_questions_list_layout);
        setTitle("题目收藏");
        // Starts the loading indicator before the first request; onSuccess removes it with
        // removeLoading.
        loading();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched on every resume rather than once in onCreate, so it is rebuilt after
        // returning from a category screen.
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "mba_test_fav_lists");
        parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        // Id 1050 routes the response to the matching case in onSuccess and onException.
        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1050, "http://api.exam-app.example/v1.4/?", parameters, this);
    }

    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setTitle((TextView) findViewById(R.id.titleText_en));
        SkinBuilder.setTitle((TextView) findViewById(R.id.titleText_zh));
        SkinBuilder.setContentBackGround(findViewById(R.id.englishListView));
        SkinBuilder.setContentBackGround(findViewById(R.id.complexListView));
    }

    private void initView() {
        null_layout = (LinearLayout) findViewById(R.id.null_layout);
        numText_en = (TextView) findViewById(R.id.numText_en);
        numText_zh = (TextView) findViewById(R.id.numText_zh);
        ListView englishListView = (ListView) findViewById(R.id.englishListView);
        ListView complexListView = (ListView) findViewById(R.id.complexListView);
        // Type 0 marks the English list and type 1 the other list; the value is forwarded to the
        // next screen as the "type" extra.
        englishAdapter = new ClassAdapter(englishList, 0);
        complexAdapter = new ClassAdapter(complexList, 1);
        englishListView.setAdapter(englishAdapter);
        complexListView.setAdapter(complexAdapter);

    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            case 1050:
                setData(result.toString());
                removeLoading();
                // The empty-state layout is visible only when both filtered lists are empty; one
                // non-empty list is enough to hide it.
                if (englishList.size() > 0 || complexList.size() > 0) {
                    null_layout.setVisibility(View.GONE);
                } else {
                    null_layout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void setData(String json) {
        item = ParserJson.getInstance().getFAVQuestionsList(json);
        // Both sections start hidden on each response, so a section that had items before and now
        // has none does not stay visible.
        findViewById(R.id.en_layout).setVisibility(View.GONE);
        findViewById(R.id.zh_layout).setVisibility(View.GONE);
        if (item != null) {
            // Only categories that actually contain collected questions are shown
            List<ErrorQuestionsItem> list = item.getMba_fav_en_questions();
            englishList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // Counts are compared as strings: for categories with counts "3", "0" and "5",
                // only the first and third become rows.
                if (!list.get(i).getNum().equals("0")) {
                    englishList.add(list.get(i));
                }
            }
            if (englishList.size() > 0) {
                findViewById(R.id.en_layout).setVisibility(View.VISIBLE);
            }
            List<ErrorQuestionsItem> list2 = item.getMba_fav_zh_questions();
            complexList = new ArrayList<>();
            for (int i = 0; i < list2.size(); i++) {
                if (!list2.get(i).getNum().equals("0")) {
                    complexList.add(list2.get(i));
                }
            }
            if (complexList.size() > 0) {
                findViewById(R.id.zh_layout).setVisibility(View.VISIBLE);
            }
            // Without these calls the adapters would keep the list objects created in initView and
            // show no rows.
            englishAdapter.setData(englishList);
            complexAdapter.setData(complexList);
        } else {
            findViewById(R.id.en_layout).setVisibility(View.GONE);
            findViewById(R.id.zh_layout).setVisibility(View.GONE);
        }
    }


    @Override
    public void onException(int id, Throwable throwable) {
        switch (id) {
            case 1050:
                // On failure a retry view is shown; its listener sends the same request with id
                // 1050 and this activity as the callback.
                nullLoading(new RefreshLoadingListener() {
                    @Override
                    public void refreshLoading() {
                        HttpParameters parameters = new HttpParameters();
                        parameters.add("action", "mba_test_fav_lists");
                        parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1050, "http://api.exam-app.example/v1.4/?", parameters, QuestionsCollectActivity.this);
                    }
                });
                break;
        }
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    /**
     * Adapter for one category list; it holds the list by reference, so changes must go through
     * setData to trigger notifyDataSetChanged.
     */
    class ClassAdapter extends BaseAdapter {
        int type;
        List<ErrorQuestionsItem> list;


        public ClassAdapter(List<ErrorQuestionsItem> list, int type) {
            this.type = type;
            this.list = list;
        }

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
            // Rows are recycled: a new row is inflated only when convertView is null, and its
            // ViewHolder is stored in the view tag for later binds.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(QuestionsCollectActivity.this).inflate(R.layout.error_questions_class_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
                holder.numText = (TextView) convertView.findViewById(R.id.numText);
                holder.collapseImage = (ImageView) convertView.findViewById(R.id.collapseImage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The title style is applied on every bind, so recycled rows pick up the current day
            // or night look.
            SkinBuilder.setTitle(holder.titleText);
            holder.titleText.setText(list.get(position).getName());
            // For a category with count "12", the row reads "(12题)".
            holder.numText.setText("(" + list.get(position).getNum() + "题)");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(QuestionsCollectActivity.this, ErrorQuestionsYearActivity.class);
                    // The extras carry the type as a string ("0" or "1"), the category name, its
                    // year data and its id to ErrorQuestionsYearActivity.
                    intent.putExtra("type", String.valueOf(type));
                    intent.putExtra("title", list.get(position).getName());
                    intent.putExtra("list", list.get(position).getYear());
                    intent.putExtra("cid",list.get(position).getId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Swaps in a new list and redraws; used by setData after each response.
         */
        public void setData(List<ErrorQuestionsItem> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public class ViewHolder {
            public TextView titleText;
            public TextView numText;
            public ImageView collapseImage;
        }
    }

}
