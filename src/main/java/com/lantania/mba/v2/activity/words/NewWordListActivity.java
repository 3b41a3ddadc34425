/*
 * Lists either the user's new words or mastered words, sorted with PinyinComparator. A side letter
 * bar jumps to the first word of the touched letter. The "type" extra picks the mode and the
 * request action, and both modes use reply id 1061, which fills the list and the word-count
 * header. Tapping a word opens WordDetialActivity with its id; when that screen returns RESULT_OK,
 * the tapped row is removed from the list locally.
 */
package com.lantania.mba.v2.activity.words;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.utils.Utils;
import com.lantania.mba.v2.view.indexer.PinyinComparator;
import com.lantania.mba.v2.view.indexer.SideBar;
import com.lantania.mba.v2.view.indexer.SortAdapter;
import com.lantania.mba.v2.view.indexer.SortModel;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewWordListActivity extends BaseActivity implements MBACallback {

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    /**
     * False for the new-word list (extra "0"), true for mastered words (any other value).
     */
    boolean type = false;
    private PinyinComparator pinyinComparator;
    /**
     * Position of the last tapped row, -1 until the first tap. onActivityResult removes this row.
     */
    int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.side_layout);
        if (getIntent().getStringExtra("type").equals("0")) {
            setTitle("生词本");
            type = false;
        } else {
            setTitle("已掌握单词");
            type = true;
        }
        initViews();
        // The dialog stays up until setdata calls removeDialog(1). A failed request finishes the
        // activity instead.
        showDialog("正在加载...");
        if (type) {
            HttpParameters parameters = new HttpParameters();
            parameters.add("action", "know_word_list");
            parameters.add(
                    "uid",
                    PreferenceUtil.getInstance().getString("user_id",
                            ""));
            MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                    1061, "http://app.example/mba/api/v1/?", parameters,
                    this);
        } else {
            HttpParameters parameters = new HttpParameters();
            parameters.add("action", "new_word_list");
            parameters.add(
                    "uid",
                    PreferenceUtil.getInstance().getString("user_id",
                            ""));
            MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                    1061, "http://app.example/mba/api/v1/?", parameters, this);
        }
    }

    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setBackGround(findViewById(R.id.container));
        SkinBuilder.setContentBackGround(sortListView);
        SkinBuilder.setBackGround( findViewById(R.id.all_text));
    }

    private void initViews() {
        // 按拼音排序的比较器
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Letters touched before data arrives are ignored because no adapter exists yet. A
                // letter with no words gives -1 and leaves the list where it is.
                if (adapter == null) {
                    return;
                }
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                index = position;
                SortModel item = (SortModel) adapter.getItem(position);
                Intent intent = new Intent(NewWordListActivity.this,
                        WordDetialActivity.class);
                intent.putExtra("Word_id", item.getId());
                startActivityForResult(intent, 1000);
            }
        });
    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            case 1061:
                setdata(result.toString());
                break;
            default:
                break;
        }
    }

    /**
     * Replaced by each parsed reply. onActivityResult removes rows from it by tapped position.
     */
    List<SortModel> list = new ArrayList<SortModel>();

    /**
     * The loading dialog is removed even when the reply fails to parse. A null parse builds no
     * adapter and leaves the count header unset.
     */
    private void setdata(String json) {
        removeDialog(1);
        list = ParserJson.getInstance().getSortModel(json);
        if (list != null) {
            Collections.sort(list, pinyinComparator);
            adapter = new SortAdapter(this, list);
            sortListView.setAdapter(adapter);
            TextView all_text = (TextView) findViewById(R.id.all_text);
            all_text.setText("共有" + list.size() + "个单词");
        }
    }

    /**
     * A failed list request shows a toast and closes the screen.
     */
    @Override
    public void onException(int id, Throwable throwable) {
        switch (id) {
            case 1061:
                Utils.toast("获取数据失败");
                finish();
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
     * RESULT_OK from the detail screen means the word was marked as known there, so the tapped row
     * is removed and the adapter is told to redraw.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    if (index != -1) {
                        list.remove(index);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
