/*
 * An Android screen runs a sentence-building quiz. For each item it shows a headword and a Chinese
 * example sentence, then offers word buttons that the user must tap in the order of the English
 * example sentence. Items come either from a GET request tagged 1064 or from cached JSON, chosen
 * by a stored timestamp; either way the JSON goes to setdata, which keeps the list and calls
 * addChildTo to build the current item. The 1-based index is shared by addChildTo, the next
 * button, the error-report dialog and onBack, which stores the items from the current one onward
 * back into ParserJson when the screen pauses.
 */
package com.lantania.mba.activity.words;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.mba.activity.words.dao.ExampleTestItem;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.dialog.MSDialog;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.SpeechUtils;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.FlowLayout;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class ExampleTestActivity extends BaseActivity implements MBACallback {
    private RelativeLayout root_layout;
    private LinearLayout isright_layout;
    private LinearLayout next_layout;
    private TextView word_text;
    private TextView cn_example;
    private TextView en_example;
    private FlowLayout flowLayout;
    private List<ExampleTestItem> arrayList = new ArrayList<>();
    /**
     * 1-based position of the item on screen: addChildTo reads arrayList.get(index - 1), and the
     * next button keeps it within 1..arrayList.size().
     */
    private int index = 1;
    private String title;
    private String content;
    private String Share_pic;
    private String Share_link;
    View line;
    TextView en_example2;
    ImageView zhankai_img;
    /**
     * Whether the full English sentence (en_example2) is expanded; addChildTo resets it to false
     * for every new item.
     */
    boolean issh = false;

    @Override
    public void onPause() {
        super.onPause();
        // Speech is stopped before progress is saved so that nothing keeps playing once the screen
        // is left.
        SpeechUtils.destroy();
        onBack();
    }

    /**
     * Saves the current item and those after it, or clears the stored list when the last item is
     * showing. Example: with 5 items and index 3, subList(2, 5) keeps items 3, 4 and 5; with index
     * 5 the list is set to null.
     */
    public void onBack() {
        if (arrayList != null && arrayList.size() > 0) {
            if (index == arrayList.size()) {
                ParserJson.getInstance().setexample_test_list(null);
            } else {
                List<ExampleTestItem> data = arrayList
                        .subList(index - 1, arrayList.size());
                if (data != null && data.size() > 0) {
                    ParserJson.getInstance().setexample_test_list(data);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example_test_layout);
        initView();
        // Clicks stay disabled until setdata receives a non-empty list.
        setClickEnabled(false);
        // Three paths: a timestamp of 0 fetches from the network; when Utils.is24Deprecated(time)
        // is false the cached JSON is used if present, otherwise fetched; in the remaining case
        // the per-user cache key is removed and a fresh fetch is made.
        long time = PreferenceUtil.getInstance().getLong(
                "example_test_list_time", 0);
        if (time == 0) {
            loading();
            HttpParameters parameters = new HttpParameters();
            parameters.add("action", "example_test_list");
            parameters.add("uid", PreferenceUtil.getInstance().getString(
                    "user_id", ""));
            MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                    1064, "http://api.study-app.example/v1.4/?", parameters,
                    this);
        } else if (!Utils.is24Deprecated(time)) {
            String json = ParserJson.getInstance().getexample_test_list();
            if (TextUtils.isEmpty(json)) {
                loading();
                HttpParameters parameters = new HttpParameters();
                parameters.add("action", "example_test_list");
                parameters.add("uid", PreferenceUtil.getInstance().getString(
                        "user_id", ""));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                        1064, "http://api.study-app.example/v1.4/?", parameters,
                        this);

            } else {
                // The per-user key is removed before rendering, so the cached string held by
                // ParserJson is what the quiz continues from.
                PreferenceUtil.getInstance().remove(
                        "example_test_list"
                                + PreferenceUtil.getInstance().getString(
                                "user_id", null));
                setdata(json);
            }

        } else {
            loading();
            PreferenceUtil.getInstance().remove(
                    "example_test_list"
                            + PreferenceUtil.getInstance().getString("user_id",
                            null));
            HttpParameters parameters = new HttpParameters();
            parameters.add("action", "example_test_list");
            parameters.add("uid", PreferenceUtil.getInstance().getString(
                    "user_id", ""));
            MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                    1064, "http://api.study-app.example/v1.4/?", parameters,
                    this);
        }
    }

    /**
     * Opens the share menu with font size and share options hidden; it is used here for night mode
     * and error reports.
     */
    @Override
    public void headerRightImageClick(View view) {
        MSDialog dialog = new MSDialog(this, false);
        dialog.setShare(title, content, Share_pic, Share_link);
        dialog.setFontSizeGone();
        dialog.setShareGone();
        dialog.setOnShareDataChangedListener(new MSDialog.OnShareDataChanged() {

            @Override
            public void onTextChanged(int size) {
            }

            @Override
            public void onNightModeChanged(boolean isNight) {
                ExampleTestActivity.this.setNight();
            }

            @Override
            public void onBaocuo() {
                // The error report sends the current item's word as qid under request id 1067;
                // onSuccess and onException only fall through to their default branches for 1067.
                HttpParameters parameters = new HttpParameters();
                parameters.add("action", "mba_error_correction");
                // index - 1 is the same item addChildTo is showing.
                parameters.add("qid", arrayList.get(index - 1).getWord());
                parameters.add("type", "0");
                parameters.add("uid", PreferenceUtil.getInstance().getString(
                        "user_id", ""));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                        1067, "http://api.study-app.example/v1.4/?",
                        parameters, ExampleTestActivity.this);
            }
        });
        dialog.show();
    }

    @Override
    public void setNight() {
        super.setNight();
        setRightImage(R.drawable.share);
        SkinBuilder.setTitle(cn_example);
        SkinBuilder.setTitle(word_text);
        TextView text10 = (TextView) findViewById(R.id.text10);
        SkinBuilder.setTitle(text10);
    }

    /**
     * The root stays invisible until setdata has items to show, so no empty quiz is displayed.
     */
    private void initView() {
        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        root_layout.setVisibility(View.INVISIBLE);
        isright_layout = (LinearLayout) findViewById(R.id.isright_layout);
        next_layout = (LinearLayout) findViewById(R.id.next_layout);
        next_layout.setVisibility(View.GONE);
        word_text = (TextView) findViewById(R.id.word_text);
        cn_example = (TextView) findViewById(R.id.cn_example);
        en_example = (TextView) findViewById(R.id.en_example);
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        line = findViewById(R.id.line);
        en_example2 = (TextView) findViewById(R.id.en_example2);
        zhankai_img = (ImageView) findViewById(R.id.zhankai_img);
        // Toggles the full English sentence and the arrow icon together, driven by issh.
        findViewById(R.id.zhankai_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                issh = !issh;
                if (issh) {
                    zhankai_img.setImageResource(R.drawable.icon_zhankai2);
                    en_example2.setVisibility(View.VISIBLE);
                } else {
                    en_example2.setVisibility(View.GONE);
                    zhankai_img.setImageResource(R.drawable.icon_zhankai);
                }
            }
        });
        final TextView next_text = (TextView) findViewById(R.id.next_text);
        // Advances to the next item. On reaching the last one it relabels the button and swaps in
        // a listener that only finishes. Example with 3 items: at index 2 a click makes index 3,
        // equal to size, so the text becomes the finish label and item 3 is built; the next click
        // finishes.
        next_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guard for a list of one item: setdata only relabels the button in that case, so
                // this listener is still attached and must finish instead of moving index past the
                // end.
                if (index >= arrayList.size()) {
                    finish();
                    return;
                }
                index++;
                if (index == arrayList.size()) {
                    next_text.setText("完成");
                    next_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                }
                addChildTo();
            }
        });
    }


    /**
     * Parses the JSON through ParserJson. An empty or null list leaves the screen hidden and shows
     * the danciLoading placeholder instead.
     */
    private void setdata(String json) {
        List<ExampleTestItem> list = ParserJson.getInstance()
                .getexample_test_list(json);
        if (list != null && list.size() > 0) {
            removeLoading();
            setClickEnabled(true);
            root_layout.setVisibility(View.VISIBLE);
            arrayList = list;
            addChildTo();
            // When the list holds one item, index 1 already equals size, so the button is labelled
            // as finish from the start.
            if (index == arrayList.size()) {
                ((TextView) findViewById(R.id.next_text)).setText("完成");
            }
        } else {
            danciLoading("例句测试");
        }
    }

    @Override
    public void onSuccess(int id, Object object) {
        switch (id) {
            case 1064:
                setdata(object.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onException(int id, Throwable throable) {
        switch (id) {
            case 1031:
                removeDialog(2);
                Utils.toast("提交失败");
                break;
            case 1064:
                Utils.toast("获取数据失败");
                nullLoading(new RefreshLoadingListener() {
                    @Override
                    public void refreshLoading() {
                        HttpParameters parameters = new HttpParameters();
                        parameters.add("action", "example_test_list");
                        parameters.add("uid", PreferenceUtil.getInstance()
                                .getString("user_id", ""));
                        MBAApplication.getInstance().request(
                                HttpManager.HttpType.GET,
                                1064, "http://api.study-app.example/v1.4/?",
                                parameters, ExampleTestActivity.this);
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
     * Rebuilds the screen for item index: it hides the result and next areas, shows the choices,
     * clears the rebuilt sentence, sets the title to progress such as "2/5", and makes one button
     * per entry in the item's select list.
     */
    private void addChildTo() {
        issh = false;
        flowLayout.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        isright_layout.setVisibility(View.GONE);
        next_layout.setVisibility(View.GONE);
        en_example2.setVisibility(View.GONE);
        zhankai_img.setImageResource(R.drawable.icon_zhankai);
        ExampleTestItem item = arrayList.get(index - 1);
        cn_example.setText(item.getWord_cn_example());
        word_text.setText(item.getWord());
        en_example.setText("");
        en_example2.setText(item.getWord_en_example());
        // The answer key is the English sentence split on single spaces; enList[word] is the word
        // expected next.
        final String[] enList = item.getWord_en_example().split(" ");
        final List<String> keyList = item.getSelectlist();
        setTitle(index + "/" + arrayList.size());
        flowLayout.removeAllViews();
        // Restarts the shared counter so every button of the new item is matched from the first
        // word.
        word = 0;
        for (int i = 0; i < keyList.size(); i++) {
            final TextView btn = new TextView(ExampleTestActivity.this);
            btn.setBackgroundColor(Color.parseColor("#FFF0DF"));
            btn.setTextColor(Color.parseColor("#FF9242"));
            btn.setHeight(Utils.dip2px(this, 30));
            final String string = keyList.get(i);
            btn.setText(keyList.get(i));
            btn.setPadding(30, 10, 30, 10);
            btn.setGravity(Gravity.CENTER);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (enList[word].equals(string)) {
                        // Completion is judged against the number of buttons, while matching reads
                        // enList with the same counter.
                        if (word == keyList.size() - 1) {
                            flowLayout.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                            isright_layout.setVisibility(View.VISIBLE);
                            next_layout.setVisibility(View.VISIBLE);
                        }
                        btn.setBackgroundColor(Color.parseColor("#F0F0F0"));
                        btn.setTextColor(Color.parseColor("#BFBFBF"));
                        // Appending each correct word plus a space rebuilds the sentence in order
                        // under the Chinese example.
                        en_example.setText(en_example.getText().toString()
                                + string + " ");
                        // Disabling the used button stops a repeated tap from advancing the
                        // counter twice.
                        btn.setEnabled(false);
                        word++;
                    } else {
                        // A wrong pick only flashes the button red; word is not advanced, so the
                        // user can keep trying.
                        btn.setTextColor(Color.parseColor("#ffffff"));
                        btn.setBackgroundResource(R.drawable.stroke_rectangle_red);
                        // Restore the normal button colours after a wrong pick
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btn.setTextColor(Color.parseColor("#FF9242"));
                                btn.setBackgroundColor(Color
                                        .parseColor("#FFF0DF"));
                            }
                        }, 300);
                    }
                }
            });
            flowLayout.addView(btn);
            flowLayout.requestLayout();
        }
    }

    /**
     * Counter of correct taps for the current item, shared by all its button listeners and reset
     * in addChildTo.
     */
    int word = 0;
}
