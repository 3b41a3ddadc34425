/*
 * Runs a word-by-word study session: on create it either shows cached JSON from ParserJson or
 * requests the word list from the server under business id 1065, then shows one word at a time in
 * a FunWordView with an "n/total" title. The 1-based field index marks the word on screen; setd
 * and the second next button advance it. FunWordView calls back into IsRenshi, which records
 * whether the user knew the word and reports it under id 1059. Each pause runs onBack, which hands
 * the unfinished tail of the list to ParserJson; the finish button clears the list and the
 * per-user key instead.
 */
package com.lantania.mba.activity.words;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.mba.activity.words.dao.WordItem;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.dialog.MSDialog;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.HtmlConverter;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.SpeechUtils;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.words.FunWordView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class Choice_wordsTestActivity extends BaseActivity implements MBACallback, FunWordView.IsRenshiListenter {

    LinearLayout word_la;
    private RelativeLayout layout;
    private ListView listView;
    private TextView next_text, next_text2;
    /**
     * Words of the current session, replaced as a whole by setdata. The finish button sets it to
     * null, which makes onBack skip saving.
     */
    private List<WordItem> arrayList = new ArrayList<WordItem>();
    /**
     * Filled from a 1060 response and replaced by an empty list when parsing yields null, so it is
     * never null after a response.
     */
    private ArrayList<String> daylist = new ArrayList<String>();
    /**
     * One-based position of the word on screen: the word shown is arrayList.get(index - 1), so
     * with 10 words the title starts at "1/10" and index reaches 10 on the last word.
     */
    private int index = 1;
    private FunWordView wordView;
    private String title, content, Share_pic, Share_link;

    @Override
    public void onPause() {
        super.onPause();
        // Speech is stopped and the remainder saved on every pause, which includes the pause that
        // follows finish().
        SpeechUtils.destroy();
        onBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fun_word_layout);
        initView();
        findViewById(R.id.user_icon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Clicks stay disabled until setdata receives a non-empty list.
        setClickEnabled(false);

        // A stored time of 0 means no fetch time is recorded, so the list is requested from the
        // server.
        long oldTime = PreferenceUtil.getInstance().getLong("word_diction_list_time", 0);
        if (oldTime == 0) {
            loading();
            HttpParameters parameters = new HttpParameters();
            parameters.add("action", "word_diction_list");
            parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
            MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1065, "http://api.wordstudy.example/v1.4/?", parameters,
                    this);
        } else {
            // When Utils.is24Deprecated does not report the stored time as expired, cached JSON is
            // used if present; an empty cache falls back to the network request.
            if (!Utils.is24Deprecated(oldTime)) {
                String json = ParserJson.getInstance().getword_diction_list();
                if (TextUtils.isEmpty(json)) {
                    loading();
                    HttpParameters parameters = new HttpParameters();
                    parameters.add("action", "word_diction_list");
                    parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                    MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1065, "http://api.wordstudy.example/v1.4/?", parameters,
                            this);
                } else {
                    // The per-user saved entry is removed before the cached JSON is shown, so the
                    // next onBack writes a fresh remainder.
                    PreferenceUtil.getInstance().remove("word_diction_list" + PreferenceUtil.getInstance().getString("user_id", null));
                    setdata(json);
                }
            } else {
                loading();
                // Expired cache: the per-user entry is dropped and the list is fetched again.
                PreferenceUtil.getInstance().remove("word_diction_list" + PreferenceUtil.getInstance().getString("user_id", null));
                HttpParameters parameters = new HttpParameters();
                parameters.add("action", "word_diction_list");
                parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1065, "http://api.wordstudy.example/v1.4/?", parameters,
                        this);
            }
        }

    }

    // Stores the words not yet studied so the session can be resumed later
    public void onBack() {
        if (arrayList != null && arrayList.size() > 0) {
            List<WordItem> list = null;
            int i = index;
            // When the view shows the current word's details, that word counts as done and the
            // slice starts after it. With 10 words and index 4, a detail view saves words 5 to 10
            // (6 items); otherwise words 4 to 10 (7 items) are saved.
            if (wordView.isShowDetial()) {
                list = arrayList.subList(i, arrayList.size());
            } else {
                list = arrayList.subList(i - 1, arrayList.size());
            }
            if (list != null && list.size() > 0) {
                LogUtil.getInstance().e("list.size() = " + list.size());
                ParserJson.getInstance().setword_diction_list(list);
            }
        }
    }

    @Override
    public void setNight() {
        super.setNight();
        // Re-applies the share icon and content background after the base class switches mode.
        setRightImage(R.drawable.share);
        SkinBuilder.setContentBackGround(findViewById(R.id.container));
    }

    private void initView() {
        word_la = (LinearLayout) findViewById(R.id.word_la);
        layout = (RelativeLayout) findViewById(R.id.word_list_layout);
        listView = (ListView) findViewById(R.id.listView_word);
        next_text2 = (TextView) findViewById(R.id.next_text2);
        findViewById(R.id.juzi_layout).setVisibility(View.VISIBLE);
        wordView = (FunWordView) findViewById(R.id.funWordView);
        next_text = (TextView) findViewById(R.id.next_text);
        // List and completion areas start hidden; the word view is INVISIBLE rather than GONE, so
        // it keeps its place in the layout until data arrives.
        layout.setVisibility(View.GONE);
        word_la.setVisibility(View.GONE);
        wordView.setVisibility(View.INVISIBLE);
        wordView.setListenter(this);
        next_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Manual "next" uses the same bounded advance as a known word.
                setd();
            }
        });

        findViewById(R.id.wangcheng).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A finished session saves nothing, and an earlier saved remainder is dropped.
                arrayList = null;
                PreferenceUtil.getInstance().remove("word_diction_list" + PreferenceUtil.getInstance().getString("user_id", null));
                finish();
            }
        });

        next_text2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Advances to the following word directly, hiding the list layout, restoring the
                // label and updating the title before showing the word.
                next_text.setText("下一个");
                SpeechUtils.destroy();
                layout.setVisibility(View.GONE);
                wordView.setVisibility(View.VISIBLE);
                index += 1;
                setTitle(index + "/" + arrayList.size() + "");
                wordView.setData(arrayList.get(index - 1), false);
            }
        });
    }

    /**
     * Moves to the next word only while one exists. With 10 words, at index 9 the label becomes
     * "完成" and the button's listener is replaced by finish, then index becomes 10 and the last
     * word shows; at index 10 the call only resets speech and the label.
     */
    private void setd() {
        SpeechUtils.destroy();
        next_text.setText("下一个");
        if (index < arrayList.size()) {
            layout.setVisibility(View.GONE);
            wordView.setVisibility(View.VISIBLE);
            if (index == arrayList.size() - 1) {
                next_text.setText("完成");
                // Swapping the listener means the earlier setd listener no longer runs for this
                // button.
                next_text.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }

            index += 1;
            setTitle(index + "/" + arrayList.size() + "");
            wordView.setData(arrayList.get(index - 1), false);
        }
    }

    @Override
    public void headerRightImageClick(View v) {
        // Font-size and share options are hidden, so the dialog offers night mode and the error
        // report.
        MSDialog dialog = new MSDialog(this, true);
        dialog.setShare(title, content, Share_pic, Share_link);
        dialog.setFontSizeGone();
        dialog.setShareGone();
        dialog.setOnShareDataChangedListener(new MSDialog.OnShareDataChanged() {

            @Override
            public void onTextChanged(int textSize) {
            }

            @Override
            public void onNightModeChanged(boolean isNight) {
                setNight();
                // The word view applies its own night colours after the activity's skin is reset.
                wordView.isNight();
            }

            @Override
            public void onBaocuo() {
                HttpParameters parameters = new HttpParameters();
                parameters.add("action", "mba_error_correction");
                // Reports the word on screen; the reply is handled under 1067 in onSuccess and
                // shown as a toast.
                parameters.add("qid", arrayList.get(index - 1).getId());
                parameters.add("type", "0");
                parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1067, "http://api.wordstudy.example/v1.4/?", parameters,
                        Choice_wordsTestActivity.this);
            }
        });
        dialog.show();
    }

    private void setdata(String json) {
        // A null or empty parse shows the empty state through danciLoading and leaves clicks
        // disabled. index is not reset here; it is still 1 on the first load and on a retry after
        // a failed fetch.
        List<WordItem> list = ParserJson.getInstance().getFunWordList(json);
        if (list != null && list.size() > 0) {
            removeLoading();
            setClickEnabled(true);
            arrayList = list;
            setTitle("1/" + arrayList.size());
            wordView.setVisibility(View.VISIBLE);
            wordView.setData(arrayList.get(index - 1), false);
        } else {
            danciLoading("选词填空");
        }
    }

    @Override
    public void onSuccess(int businessID, Object object) {
        // Responses are dispatched by business id; 1059 replies from IsRenshi match no case and
        // are ignored.
        switch (businessID) {
        case 1065:
            setdata(object.toString());
            break;
        case 1060:
            daylist = ParserJson.getInstance().getword_study_days(object.toString());
            if (daylist == null)
                daylist = new ArrayList<String>();
            break;
        case 1067:
            String baocuo = ParserJson.getInstance().getBaocuo(object.toString());
            Utils.toast(baocuo);
            break;
        }
    }

    @Override
    public void onException(int businessId, Throwable throwable) {
        switch (businessId) {
        case 1031:
            removeDialog(2);
            Utils.toast("提交失败");
            break;
        case 1065:
            Utils.toast("获取数据失败");
            // The retry listener repeats the same 1065 request; its success goes through onSuccess
            // to setdata.
            nullLoading(new RefreshLoadingListener() {

                @Override
                public void refreshLoading() {
                    HttpParameters parameters = new HttpParameters();
                    parameters.add("action", "word_diction_list");
                    parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                    MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1065, "http://api.wordstudy.example/v1.4/?", parameters,
                            Choice_wordsTestActivity.this);
                }
            });
            break;
        }
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    @Override
    public void IsRenshi(boolean isRenshi) {
        // The flag is stored on the item before anything else, so the list adapter can colour the
        // word later.
        arrayList.get(index - 1).setRenshi(isRenshi);
        if (isRenshi) {
            // Knowing the last word (index equal to the size) shows the completion layout without
            // sending a 1059 report.
            if (index >= arrayList.size()) {
                layout.setVisibility(View.GONE);
                wordView.setVisibility(View.GONE);
                findViewById(R.id.wanchang_layout).setVisibility(View.VISIBLE);
            } else {
                // Knowing an earlier word sends know=1 and advances through setd.
                HttpParameters parameters = new HttpParameters();
                parameters.add("action", "word_study_add");
                parameters.add("wid", arrayList.get(index - 1).getId());
                parameters.add("know", "1");
                parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1059, "http://api.wordstudy.example/v1.4/?", parameters, this);
                setd();
            }
        } else {
            // An unknown word is reported with know=0 and the view stays on the same word.
            HttpParameters parameters = new HttpParameters();
            parameters.add("action", "word_study_add");
            parameters.add("wid", arrayList.get(index - 1).getId());
            parameters.add("know", "0");
            parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
            MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1059, "http://api.wordstudy.example/v1.4/?", parameters, this);
        }
    }

    /**
     * Builds rows for a word list: the word, its meaning converted from HTML to text, and a title
     * colour that depends on the item's known flag. Tapping a row opens WordDetialActivity with
     * the item as the "WordItem" extra, which requires WordItem to be Serializable or Parcelable.
     */
    class ListAdapter extends BaseAdapter {
        List<WordItem> list = new ArrayList<WordItem>();

        public ListAdapter(List<WordItem> list) {
            super();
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
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row is inflated and its views cached in a ViewHolder tag; recycled rows reuse
            // the tag and skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(Choice_wordsTestActivity.this).inflate(R.layout.word_list_item, null);
                holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.imagelayout1);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
                holder.meaning = (TextView) convertView.findViewById(R.id.meaning);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleText.setText(list.get(position).getWord());
            holder.meaning.setText(HtmlConverter.htmlToText(list.get(position).getMeaning()));
            // Both branches set a colour, so a recycled row never keeps the colour of the word it
            // showed before.
            if (list.get(position).isRenshi()) {
                holder.titleText.setTextColor(Color.parseColor("#2EDE9C"));
            } else {
                holder.titleText.setTextColor(Color.parseColor("#7CADFF"));
            }
            // The listener is set on every bind so a recycled row opens the word at its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Choice_wordsTestActivity.this, WordDetialActivity.class);
                    intent.putExtra("WordItem", list.get(position));
                    startActivity(intent);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView titleText;
            public TextView meaning;
            public ImageView image;
            public LinearLayout imageLayout;
        }
    }
}
