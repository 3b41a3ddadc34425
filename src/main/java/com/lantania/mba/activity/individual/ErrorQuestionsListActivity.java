/*
 * Fetches the user's wrong-question categories with request 1047 each time the screen resumes and
 * shows them in two lists, an English list and a complex list. setData parses the response, drops
 * categories whose count is "0", reveals each section that has rows, and hands the filtered lists
 * to two ClassAdapter instances. Tapping a row opens ErrorQuestionsYearActivity with that
 * category's name, year list and id, and a flag saying whether it came from the English list. A
 * failed fetch shows a retry view that sends the same request again.
 */
package com.lantania.mba.activity.individual;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.ErrorQuestionsItem;
import com.lantania.mba.bean.ErrorQuestionsListItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题本分类列表
 */
public class ErrorQuestionsListActivity extends BaseActivity implements MBACallback{
    
    private ClassAdapter englishAdapter;
    private ClassAdapter complexAdapter;
    private ErrorQuestionsListItem item;
    /**
     * Replaced by new lists on every response rather than cleared. The adapters are handed the
     * same new objects, which the isEn check in ClassAdapter relies on.
     */
    private List<ErrorQuestionsItem> englishList = new ArrayList<ErrorQuestionsItem>();
    private List<ErrorQuestionsItem> complexList = new ArrayList<ErrorQuestionsItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_questions_list_layout);
        setTitle("错题本");
        // The loading view shown here is removed only when request 1047 succeeds.
        loading();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent in onResume rather than onCreate, so the lists refresh whenever the user comes back
        // to this screen.
        HttpParameters parameter = new HttpParameters();
        parameter.add("action", "mba_error_questions");
        parameter.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1047, "http://api.quizapp.example/v1.4/?", parameter, this);
    }
    
    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setTitle((TextView)findViewById(R.id.titleText_en));
        SkinBuilder.setTitle((TextView)findViewById(R.id.titleText_zh));
        
        SkinBuilder.setContentBackGround(findViewById(R.id.englishListView));
        SkinBuilder.setContentBackGround(findViewById(R.id.complexListView));
        
    }
    
    TextView numText_en;
    TextView numText_zh;
    /**
     * 初始化控件及Adapter
     */
    private void initView() {
        numText_en = (TextView)findViewById(R.id.numText_en);
        numText_zh = (TextView)findViewById(R.id.numText_zh);
        ListView englishListView=(ListView)findViewById(R.id.englishListView);
        ListView complexListView=(ListView)findViewById(R.id.complexListView);
        englishAdapter = new ClassAdapter(englishList);
        complexAdapter = new ClassAdapter(complexList);
        englishListView.setAdapter(englishAdapter);
        complexListView.setAdapter(complexAdapter);
    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
        case 1047:
            removeLoading();
            setData(result.toString());
            break;
        default:
            break;
        }
    }

    private void setData(String resilt){
        item = ParserJson.getInstance().getErrorQuestionsList(resilt);
        if(null!= item){
            // The header counts come from the response's own count objects, not from the sizes of
            // the filtered lists.
            numText_en.setText("("+item.getMba_error_questions_ennum().getNum()+"题)");
            numText_zh.setText("("+ item.getMba_error_questions_zhnum().getNum()+"题)");
            
            List<ErrorQuestionsItem> item_en = item.getMba_error_en_questions();
            englishList = new ArrayList<ErrorQuestionsItem>();
            for (int j=0;j<item_en.size();j++) {
                // Counts are compared as strings: categories with counts "0", "3" and "5" give two
                // rows.
                if (!item_en.get(j).getNum().equals("0")) {
                    englishList.add(item_en.get(j));
                }
            }
            // The section is only ever made visible here, so a later empty response leaves it
            // shown.
            if (englishList.size()>0) {
                findViewById(R.id.en_layout).setVisibility(View.VISIBLE);
            }
            
            List<ErrorQuestionsItem> item_zh = item.getMba_error_zh_questions();
            complexList = new ArrayList<ErrorQuestionsItem>();
            for (int j=0;j<item_zh.size();j++) {
                if (!item_zh.get(j).getNum().equals("0")) {
                    complexList.add(item_zh.get(j));
                }
            }
            if (complexList.size()>0) {
                findViewById(R.id.zh_layout).setVisibility(View.VISIBLE);
            }
            
            // The adapters receive the very lists now held in the fields, so the reference
            // comparison for isEn stays true for English rows.
            englishAdapter.setData(englishList);
            complexAdapter.setData(complexList);
        }
    }
    
    @Override
    public void onException(int id, Throwable t) {
        switch (id) {
        case 1047:
            // The retry listener sends the identical request with id 1047, so a retried success
            // goes through onSuccess and setData like a first one.
            nullLoading(new RefreshLoadingListener() {
                
                @Override
                public void refreshLoading() {
                    HttpParameters parameter = new HttpParameters();
                    parameter.add("action", "mba_error_questions");
                    parameter.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                    MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1047, "http://api.quizapp.example/v1.4/?", parameter, ErrorQuestionsListActivity.this);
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
    
    /**
     * One class serves both lists and holds whatever list it was last given by setData.
     */
    class ClassAdapter extends BaseAdapter{
        List<ErrorQuestionsItem> list;
        
        public ClassAdapter(List<ErrorQuestionsItem> list){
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
            // The id is the position, so looking up getItemId(position) selects the same row as
            // list.get(position).
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ErrorQuestionsListActivity.this).inflate(R.layout.error_questions_class_item, null);
                holder.titleText =(TextView)convertView.findViewById(R.id.titleText);
                holder.numText =(TextView)convertView.findViewById(R.id.numText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The colour is set on every bind because recycled rows may have been styled under the
            // other skin.
            if(SkinBuilder.isNight()){
                holder.titleText.setTextColor(Color.parseColor("#bfbfbf"));
            }else{
                holder.titleText.setTextColor(Color.parseColor("#404040"));
            }
            holder.titleText.setText(list.get(position).getName());
            holder.numText.setText("("+list.get(position).getNum()+"题)");
            // A fresh listener is attached on each bind so it captures the current position and
            // not that of the row the view was recycled from.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    Intent intent = new Intent(ErrorQuestionsListActivity.this, ErrorQuestionsYearActivity.class);
                    intent.putExtra("title", list.get(position).getName());
                    intent.putExtra("list", list.get(position).getYear());
                    intent.putExtra("cid", list.get((int)getItemId(position)).getId());
                    // Compared by reference: true only when this adapter holds the same list
                    // object as the englishList field, which is the case for englishAdapter both
                    // before and after setData.
                    intent.putExtra("isEn", list == englishList);
                    startActivity(intent);
                }
            });
            return convertView;
        }
        
        /**
         * Swaps the backing list and redraws; the list passed in is kept as given, not copied.
         */
        public void setData(List<ErrorQuestionsItem> list) {
            this.list = list;
            notifyDataSetChanged();
        }
        
        
        
        public class ViewHolder {
            public TextView titleText;
            public TextView numText;
        }
    
    }
}
