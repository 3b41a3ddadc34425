/*
 * Steps through a list of words one at a time in a WordView, inserting a summary list after every
 * seven words. The list is either the wordbook (the "shengci" extra, type true) or the study list.
 * onCreate always fetches the wordbook from the server. For the study list it uses a saved JSON
 * copy when one exists and has not expired, otherwise it fetches, and it also requests the study
 * days (1060). setdata fills arrayList and shows the first word, and setd moves the 1-based cursor
 * index and switches between the word view and the summary. onBack saves the unfinished rest of
 * the study list so the next visit resumes there.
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
import com.lantania.mba.dialog.CalendarDialog;
import com.lantania.mba.dialog.DakaiDialog;
import com.lantania.mba.dialog.MSDialog;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.HtmlConverter;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SpeechUtils;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.words.WordView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class WordListDetialActivity extends BaseActivity implements MBACallback, CalendarDialog.CalendarDialogListener,
        WordView.IsRenshiListenter {
    /**
     * layout 设置蒙层
     * listView 展示单词
     * wordView 单词界面
     * arrayList 单词列表的数据源
     */
    private RelativeLayout layout;
    /**
     * next_text advances one word; next_text2 continues from a summary or, at the end, closes the
     * screen; next_text3 is made visible only at the end and restarts the list.
     */
    private TextView next_text, next_text2, next_text3;
    private ListView listView;
    private WordView wordView;
    /**
     * Starts empty so size checks before loading are safe; setdata replaces it with the parsed
     * list.
     */
    private List<WordItem> arrayList = new ArrayList<WordItem>();


    /**
     * title 界面标题
     * index 当前单词的序号（从1开始）
     */
    private ArrayList<String> daylist = new ArrayList<String>();
    private String title;
    private String content;
    private String Share_pic;
    private String Share_link;
    /**
     * arrayList.get(index - 1) is the word on screen, and the title shows "index/size". goOn
     * resets it to 1.
     */
    private int index = 1;
    /**
     * Chosen once in onCreate. It decides which action is requested on load, retry and goOn, and
     * the study-list path alone shows DakaiDialog and saves progress in onBack.
     */
    boolean type = false;// true 生词本 ,false 学习列表

    @Override
    public void onPause() {
        super.onPause();
        SpeechUtils.destroy();
        // Progress is saved on every pause, including when a word from the summary opens
        // WordDetialActivity or the app goes to the background.
        onBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_detial_layout);
        initView();

        findViewById(R.id.user_icon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBack();
                finish();
            }
        });
        // Kept disabled until setdata receives a non-empty list.
        setClickEnabled(false);

        if (getIntent().hasExtra("shengci")) {
            type = true;
            loading();
            HttpParameters params = new HttpParameters();
            params.add("action", "new_word_study");
            params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
            // The wordbook is never taken from the saved copy; it is fetched every time.
            MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1059, "http://api.wordbook.example/v1.4/?", params, this);

        } else {

            // A stored time of 0 means no copy was ever saved, so the list is fetched.
            long time = PreferenceUtil.getInstance().getLong("WordToJson_time", 0);
            if (time == 0) {
                loading();
                HttpParameters params = new HttpParameters();
                params.add("action", "word_list");
                params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1059, "http://api.wordbook.example/v1.4/?", params, this);
            } else {
                if (Utils.is24Deprecated(time)) {
                    loading();
                    // The expired copy is deleted under "WordToJson" plus the user id before the
                    // fetch.
                    PreferenceUtil.getInstance().remove(
                            "WordToJson" + PreferenceUtil.getInstance().getString("user_id", null));// 数据过期清除
                    // 过期了
                    HttpParameters params = new HttpParameters();
                    params.add("action", "word_list");
                    params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                    MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1059, "http://api.wordbook.example/v1.4/?", params, this);

                } else {
                    // 没过期
                    String json = ParserJson.getInstance().getWordToJson();
                    if (TextUtils.isEmpty(json)) {
                        loading();
                        HttpParameters params = new HttpParameters();
                        params.add("action", "word_list");
                        params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1059, "http://api.wordbook.example/v1.4/?", params, this);
                    } else {
                        // The saved copy is removed as soon as it is read; onBack writes a fresh
                        // remainder when the screen pauses.
                        PreferenceUtil.getInstance().remove(
                                "WordToJson" + PreferenceUtil.getInstance().getString("user_id", null));// 把数据清空掉
                        setdata(json);
                    }
                }
            }
            // Requested only on the study-list path, the only path that shows DakaiDialog.
            HttpParameters params2 = new HttpParameters();
            params2.add("action", "word_study_days");
            params2.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
            MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1060, "http://api.wordbook.example/v1.4/?", params2, this);
        }

    }

    @Override
    public void setNight() {
        super.setNight();
        setRightImage(R.drawable.share);
    }

    private void initView() {
        layout = (RelativeLayout) findViewById(R.id.word_list_layout);
        listView = (ListView) findViewById(R.id.listView_word);
        wordView = (WordView) findViewById(R.id.wordView);
        next_text3 = (TextView) findViewById(R.id.next_text3);
        next_text2 = (TextView) findViewById(R.id.next_text2);
        next_text = (TextView) findViewById(R.id.next_text);
        layout.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the view's layout space while the list loads.
        wordView.setVisibility(View.INVISIBLE);
        wordView.setListenter(this);
        next_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setd();
            }
        });
        // The first listener steps one word on from a summary; setd replaces it at each group
        // boundary and at the end of the list.
        next_text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next_text.setText("下一个");
                SpeechUtils.destroy();
                layout.setVisibility(View.GONE);
                wordView.setVisibility(View.VISIBLE);
                index++;
                setTitle(String.valueOf(index + "/" + arrayList.size()));
                wordView.setData(arrayList.get(index - 1), false);


            }
        });

    }

    /**
     * Advances one word or shows a summary. With 10 words, pressing at index 6 shows word 7 and
     * relabels the button to the summary text. Pressing at index 7 lists words 1–7 without moving,
     * and next_text2 then shows word 8. At index 10 the end branch lists words 8–10.
     */
    private void setd() {
        SpeechUtils.destroy();

        next_text.setText("下一个");
        if (index < arrayList.size()) {
            // At a multiple of seven the cursor stays put and the summary shows the seven words
            // just studied (subList(index - 7, index)); the next_text2 listener does the
            // increment.
            if (index % 7 == 0) {
                List<WordItem> list = null;
                list = arrayList.subList(index - 7, index);
                next_text2.setText("下一组");
                layout.setVisibility(View.VISIBLE);
                listView.setAdapter(new ListAdapter(list));
                wordView.setVisibility(View.GONE);
                next_text2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        next_text.setText("下一个");
                        SpeechUtils.destroy();
                        layout.setVisibility(View.GONE);
                        wordView.setVisibility(View.VISIBLE);
                        index++;
                        setTitle(String.valueOf(index + "/" + arrayList.size()));
                        wordView.setData(arrayList.get(index - 1), false);


                    }
                });
            } else {
                layout.setVisibility(View.GONE);
                wordView.setVisibility(View.VISIBLE);
                index++;
                setTitle(String.valueOf(index + "/" + arrayList.size()));
                wordView.setData(arrayList.get(index - 1), false);
            }
            // After each step the main button reads as a summary button when the next press will
            // open a group or the final summary.
            if (index % 7 == 0) {
                next_text.setText("小结");
            } else if (index == arrayList.size()) {
                next_text.setText("小结");
            }

        } else if (index == arrayList.size()) {
            // Shown only for the study list. A stored time of 0 shows it and stamps the current
            // time; otherwise it shows again only when Utils.is24Deprecated reports the stamp as
            // expired.
            if (!type) {
                long time = PreferenceUtil.getInstance().getLong("daka_time", 0);
                if (time == 0) {
                    DakaiDialog dialog = new DakaiDialog(this, daylist);
                    dialog.show();
                    PreferenceUtil.getInstance().saveLong("daka_time", System.currentTimeMillis());
                } else {
                    if (Utils.is24Deprecated(time)) {
                        DakaiDialog dialog = new DakaiDialog(this, daylist);
                        dialog.show();
                        PreferenceUtil.getInstance().saveLong("daka_time", System.currentTimeMillis());
                    }
                }


            }
            List<WordItem> list = null;
            // 最后一组刚好满7个时展示整组
            int start = index % 7 == 0 ? index - 7 : index - (index % 7);
            list = arrayList.subList(start, index);
            layout.setVisibility(View.VISIBLE);
            listView.setAdapter(new ListAdapter(list));
            wordView.setVisibility(View.GONE);
            next_text2.setText("完成");
            next_text3.setVisibility(View.VISIBLE);
            next_text3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 继续背单词
                    goOn();
                }
            });
            next_text2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭这页
                    finish();
                }
            });

        }
    }

    @Override
    public void headerRightImageClick(View v) {
        MSDialog dialog = new MSDialog(this, true);
        dialog.setShare(title, content, Share_pic, Share_link);
        dialog.setFontSizeGone();
        dialog.setShareGone();
        dialog.setOnShareDataChangedListener(new MSDialog.OnShareDataChanged() {

            @Override
            public void onTextChanged(int size) {

            }

            @Override
            public void onNightModeChanged(boolean night) {
                setNight();
                wordView.isNight();

            }

            @Override
            public void onBaocuo() {
                HttpParameters params = new HttpParameters();
                params.add("action", "mba_error_correction");
                // Reports whichever word the cursor is on.
                params.add("qid", arrayList.get(index - 1).getId());
                params.add("type", "0");
                params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1067, "http://api.wordbook.example/v1.4/?", params,
                        WordListDetialActivity.this);

            }
        });
        dialog.show();
    }


    private void setdata(String paramObj) {
        // The first load and goOn both leave index at 1, so this shows the first word. An empty or
        // null parse leaves the list unchanged and calls danciLoading instead.
        removeDialog(1);
        List<WordItem> list = ParserJson.getInstance().getWordList(paramObj);
        if (list != null && list.size() > 0) {
            removeLoading();
            setClickEnabled(true);
            this.arrayList = list;
            setTitle("1/" + arrayList.size());
            wordView.setVisibility(View.VISIBLE);
            wordView.setData(arrayList.get(index - 1), false);
        } else {
            danciLoading("");
        }
    }

    @Override
    public void onSuccess(int method, Object paramObj) {
        switch (method) {
            case 1059:
                setdata(paramObj.toString());

                break;
            case 1060:
                daylist = ParserJson.getInstance().getword_study_days(paramObj.toString());
                if (daylist == null) {
                    daylist = new ArrayList<String>();
                }
                break;
            case 1067:
                String s = ParserJson.getInstance().getBaocuo(paramObj.toString());
                Utils.toast(s);
                break;

            default:
                break;
        }

    }

    @Override
    public void onException(int method, Throwable ex) {
        switch (method) {
            case 1059:
                Utils.toast("获取数据失败");
                // The retry repeats the request that type selects, under code 1059, so success
                // goes through setdata.
                nullLoading(new RefreshLoadingListener() {
                    @Override
                    public void refreshLoading() {
                        if (type) {
                            HttpParameters params = new HttpParameters();
                            params.add("action", "new_word_study");
                            params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                            MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1059, "http://api.wordbook.example/v1.4/?", params,
                                    WordListDetialActivity.this);
                        } else {
                            HttpParameters params = new HttpParameters();
                            params.add("action", "word_list");
                            params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                            MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1059, "http://api.wordbook.example/v1.4/?", params,
                                    WordListDetialActivity.this);
                        }
                    }
                });
                break;
            case 1031:
                removeDialog(2);
                Utils.toast("提交失败");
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
     * Saves only for the study list. The if below is a no-op, since num is always index. If the
     * word's detail is shown it counts as done. Example: 20 words at index 5 with detail shown
     * saves subList(5, 20), that is words 6–20; without detail it saves words 5–20. An empty
     * remainder deletes the saved copy so the next visit fetches.
     */
    public void onBack() {
        if (!type) {
            if (arrayList != null && arrayList.size() > 0) {
                List<WordItem> list = null;
                int num = 1;
                if (index != 1) {
                    num = index;
                }
                if (wordView.isShowDetial()) {
                    list = arrayList.subList(num, arrayList.size());
                } else {
                    list = arrayList.subList(num - 1, arrayList.size());
                }
                if (list != null && list.size() > 0) {
                    ParserJson.getInstance().setWordToJson(list);
                } else {
                    PreferenceUtil.getInstance().remove(
                            "WordToJson" + PreferenceUtil.getInstance().getString("user_id", null));
                }

            }
        }
    }

    @Override
    public void goOn() {
        index = 1;
        loading();
        next_text3.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        wordView.setVisibility(View.INVISIBLE);
        if (type) {
            HttpParameters params = new HttpParameters();
            params.add("action", "new_word_study");
            params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
            MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1059, "http://api.wordbook.example/v1.4/?", params, this);
        } else {
            HttpParameters params = new HttpParameters();
            params.add("action", "word_list");
            params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
            MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1059, "http://api.wordbook.example/v1.4/?", params, this);
        }
    }

    @Override
    public void IsRenshi(boolean isRenshi) {
        // WordView reports whether the current word is known. The flag is stored on the item so
        // the summary list can colour it.
        arrayList.get(index - 1).setRenshi(isRenshi);

    }

    /**
     * Backs the summary list with a subList view of arrayList, so the known flags set by IsRenshi
     * appear here.
     */
    class ListAdapter extends BaseAdapter {
        List<WordItem> list = new ArrayList<WordItem>();

        public ListAdapter(List<WordItem> list) {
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
        public View getView(final int position, View contentView, ViewGroup parent) {
            // Rows are recycled; the ViewHolder stored as the row's tag saves repeating
            // findViewById for reused rows.
            ViewHolder holdView = null;
            if (contentView == null) {
                holdView = new ViewHolder();
                //为自定义的item布局绑定一个convertView对象
                contentView = LayoutInflater.from(WordListDetialActivity.this)
                        .inflate(R.layout.word_list_item, null);

                holdView.imageLayout = (LinearLayout) contentView.findViewById(R.id.imagelayout1);
                holdView.image = (ImageView) contentView.findViewById(R.id.image);
                holdView.titleText = (TextView) contentView.findViewById(R.id.titleText);
                holdView.meaning = (TextView) contentView.findViewById(R.id.meaning);
                contentView.setTag(holdView);
            } else {
                holdView = (ViewHolder) contentView.getTag();
            }


            holdView.titleText.setText(list.get(position).getWord());
            holdView.meaning.setText(HtmlConverter.htmlToText(list.get(position).getMeaning()));
            // One colour for words marked known, another for the rest.
            if (list.get(position).isRenshi()) {
                holdView.titleText.setTextColor(Color.parseColor("#2EDE9C"));
            } else {
                holdView.titleText.setTextColor(Color.parseColor("#7CADFF"));

            }
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WordListDetialActivity.this, WordDetialActivity.class);
                    // Passes only the WordItem, without "Word_id". WordDetialActivity therefore
                    // shows it without fetching and hides its remove button.
                    intent.putExtra("WordItem", list.get(position));
                    startActivity(intent);
                }
            });


            return contentView;
        }

        public class ViewHolder {
            public LinearLayout imageLayout;
            public ImageView image;
            public TextView titleText;
            public TextView meaning;
        }


    }
}
