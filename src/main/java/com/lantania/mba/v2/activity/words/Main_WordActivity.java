/*
 * Shows the user's vocabulary progress: words studied, new and mastered, the daily plan, days left
 * and an arc progress bar, and routes taps to the word-study screens. On create and on restart it
 * first paints the JSON cached under "mba_word", then requests fresh data, and the 1058 reply goes
 * through setData, which re-caches and repaints it. The parsed item and the derived mastered count
 * are shared with onClick, so the buttons that read them do nothing until some data has parsed.
 * Every button handled in onClick except back sends a user who is not logged in to the login page
 * first.
 */
package com.lantania.mba.v2.activity.words;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.mba.v2.activity.words.dao.MbaWord;
import com.lantania.mba.v2.base.Login_Page;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.utils.Utils;
import com.lantania.mba.v2.view.ArcProgressbar;
import com.lantania.mbabao.R;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

public class Main_WordActivity extends Activity implements View.OnClickListener,
        MBACallback {
    /**
     * Last parsed progress data. It is null until a cached or fetched reply parses, and onClick
     * checks it before opening the plan, new-word and mastered screens.
     */
    MbaWord item;
    private TextView study_count, plan_count, surplus_day, new_text,
            zhang_text, count_text;
    private ArcProgressbar arcProgressbar;
    /**
     * Mastered count (studied minus new), set in setData. While it is 0 the mastered-list button
     * shows a toast instead of opening the list. It keeps its old value when the subtraction fails
     * to parse.
     */
    int zhangwo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_main_layout);
        initView();
        // Paint the cached copy first so the screen has numbers while the request runs. Passing
        // false keeps setData from rewriting the same cache.
        String temp = PreferenceUtil.getInstance()
                .getString("mba_word", "");
        if (!TextUtils.isEmpty(temp)) {
            setData(temp, false);
        }
        // Fetch fresh progress for the stored user id. The reply comes back through onSuccess with
        // id 1058.
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "mba_word");
        parameters.add("uid",
                PreferenceUtil.getInstance().getString("user_id", ""));
        MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                1058, "http://app.example/mba/api/v1/?", parameters, this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        String temp = PreferenceUtil.getInstance()
                .getString("mba_word", "");
        if (!TextUtils.isEmpty(temp)) {
            setData(temp, false);
        }
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "mba_word");
        parameters.add("uid",
                PreferenceUtil.getInstance().getString("user_id", ""));
        MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                1058, "http://app.example/mba/api/v1/?", parameters, this);
    }

    /**
     * Shows the two-step guide overlay on first entry, sizes the header rows, and wires the click
     * targets and text fields. It must run before setData, which writes into these fields.
     */
    private void initView() {
        // 是否第一次进入词汇指导
        final SharedPreferences preferences = getSharedPreferences(
                "user_word", Context.MODE_PRIVATE);
        // The flag defaults to false, so the guide appears until its second step is tapped. The
        // first tap swaps the step 1 views for the step 2 views; the second tap stores true and
        // hides the overlay.
        boolean isFirst = preferences.getBoolean("isFirst", false);
        if (isFirst == false) {
            findViewById(R.id.Scrollview2).setVisibility(View.VISIBLE);
            findViewById(R.id.word_la1).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_h3).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_h4).setVisibility(View.INVISIBLE);
            findViewById(R.id.word_la2).setVisibility(View.INVISIBLE);
            /** 词汇指导1 **/
            findViewById(R.id.zhidao1).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            findViewById(R.id.word_la1).setVisibility(
                                    View.INVISIBLE);
                            findViewById(R.id.layout_h3).setVisibility(
                                    View.INVISIBLE);
                            findViewById(R.id.layout_h4).setVisibility(
                                    View.VISIBLE);
                            findViewById(R.id.word_la2).setVisibility(
                                    View.VISIBLE);
                        }
                    });
            /** 词汇指导2 **/
            findViewById(R.id.zhidao2).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // commit writes synchronously, so the flag is saved before the overlay
                            // hides, and later launches take the else branch.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("isFirst", true);
                            editor.commit();
                            findViewById(R.id.Scrollview2).setVisibility(
                                    View.GONE);
                        }
                    });
        } else {
            findViewById(R.id.Scrollview2).setVisibility(View.GONE);
        }

        LinearLayout layout_h = (LinearLayout) findViewById(R.id.layout_h);
        LinearLayout layout_h2 = (LinearLayout) findViewById(R.id.layout_h2);
        LinearLayout layout_h3 = (LinearLayout) findViewById(R.id.layout_h3);
        LinearLayout layout_h4 = (LinearLayout) findViewById(R.id.layout_h4);
        // Header rows are one third of the screen width tall; for example, a 1080 px wide screen
        // gives 360 px rows. layout_h3 gets RelativeLayout params of the same height.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, MBAApplication
                .getScreenWidth() / 3);
        layout_h.setLayoutParams(layout);
        layout_h2.setLayoutParams(layout);

        RelativeLayout.LayoutParams layout_image = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, MBAApplication
                .getScreenWidth() / 3);
        layout_h3.setLayoutParams(layout_image);
        // One params object is shared by three views, so any later change to it would resize all
        // of them.
        layout_h4.setLayoutParams(layout);
        findViewById(R.id.Change).setOnClickListener(this);
        findViewById(R.id.word_layout).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.shengci).setOnClickListener(this);
        findViewById(R.id.fun_word_layout).setOnClickListener(this);
        findViewById(R.id.example_test_layout).setOnClickListener(this);
        findViewById(R.id.tiankong_layout).setOnClickListener(this);
        findViewById(R.id.zhuangwo).setOnClickListener(this);
        arcProgressbar = (ArcProgressbar) findViewById(R.id.arcProgressbar);
        study_count = (TextView) findViewById(R.id.study_count);
        count_text = (TextView) findViewById(R.id.count_text);
        plan_count = (TextView) findViewById(R.id.plan_count);
        surplus_day = (TextView) findViewById(R.id.surplus_day);
        new_text = (TextView) findViewById(R.id.new_text);
        zhang_text = (TextView) findViewById(R.id.zhang_text);
    }

    @Override
    public void onSuccess(int id, Object result) {
        // Only reply 1058 is handled. setData with true caches the raw text before parsing, so it
        // is stored even if it then fails to parse.
        switch (id) {
            case 1058:
                setData(result.toString(), true);
                break;
            default:
                break;
        }
    }

    /**
     * Parses the progress JSON into item and fills the counters. When parsing yields null, nothing
     * on screen changes.
     */
    private void setData(String result, boolean is) {
        if (is)
            PreferenceUtil.getInstance().saveString("mba_word", result);
        item = ParserJson.getInstance().getmba_word(result);
        if (item != null) {
            study_count.setText(item.getStudy_count());
            count_text.setText("MBA英语需掌握" + item.getCount() + "个单词");
            plan_count.setText(item.getPlan_count());
            new_text.setText(item.getNew_word_count());
            // Mastered = studied − new; for example, 120 studied and 20 new shows 100. Days left
            // is the ceiling of unstudied words over the daily plan: 5000 total, 1000 studied and
            // a plan of 30 gives 4000 / 30 = 133 remainder 10, so 134.
            try {
                zhangwo = Integer.parseInt(item.getStudy_count())
                        - Integer.parseInt(item.getNew_word_count());
                zhang_text.setText(String.valueOf(zhangwo));

                int all = Integer.parseInt(item.getCount())
                        - Integer.parseInt(item.getStudy_count());
                int c = Integer.parseInt(item.getPlan_count());
                int i = all / c;
                if (all % c > 0)
                    i++;
                surplus_day.setText(String.valueOf(i));
            } catch (Exception e) {
                surplus_day.setText(item.getStudy_count());
            }
            // The total word count is the arc's maximum and the studied count its progress.
            // Non-numeric values leave the bar as it was.
            try {
                arcProgressbar.setMaxProgress(Integer.valueOf(item.getCount()));
                arcProgressbar.setProgress(Integer.valueOf(item.getStudy_count()));
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * Failed requests are ignored, so the screen keeps whatever cached numbers it already shows.
     */
    @Override
    public void onException(int id, Throwable throwable) {

    }

    @Override
    public boolean isValidate() {
        return true;
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.back:
                finish();
                break;
            // Plan setting needs the parsed total, which is passed as "all". The result comes back
            // to onActivityResult under request 1000.
            case R.id.Change: {// 计划设定
                if (!PreferenceUtil.getInstance().isLogin()) {
                    Intent intent = new Intent(Main_WordActivity.this,
                            Login_Page.class);
                    startActivity(intent);
                    return;
                }
                if (item == null) {
                    break;
                }
                Intent intent = new Intent(Main_WordActivity.this,
                        ChangePlanActivity.class);
                intent.putExtra("all", item.getCount());
                startActivityForResult(intent, 1000);
                break;
            }
            case R.id.word_layout:// 我的单词本
                if (!PreferenceUtil.getInstance().isLogin()) {
                    Intent intent = new Intent(Main_WordActivity.this,
                            Login_Page.class);
                    startActivity(intent);
                    return;
                }
                Intent intent2 = new Intent(Main_WordActivity.this,
                        WordListDetialActivity.class);
                startActivity(intent2);
                break;
            case R.id.shengci:// 生词本
                if (!PreferenceUtil.getInstance().isLogin()) {
                    Intent intent = new Intent(Main_WordActivity.this,
                            Login_Page.class);
                    startActivity(intent);
                    return;
                }
                // The new-word list opens only when the new-word count is non-empty and not "0";
                // otherwise a toast urges study. Type "0" selects new-word mode in
                // NewWordListActivity.
                if (item != null) {
                    if (!TextUtils.isEmpty(item.getNew_word_count())
                            && !item.getNew_word_count().equals("0")) {
                        Intent intent4 = new Intent(Main_WordActivity.this,
                                NewWordListActivity.class);
                        intent4.putExtra("all_text", item.getNew_word_count());
                        intent4.putExtra("type", "0");
                        startActivity(intent4);
                    } else {
                        Utils.toast("快去背单词吧！");
                    }
                }
                break;
            case R.id.zhuangwo:// 已掌握单词列表
                if (!PreferenceUtil.getInstance().isLogin()) {
                    Intent intent = new Intent(Main_WordActivity.this,
                            Login_Page.class);
                    startActivity(intent);
                    return;
                }
                if (item != null) {
                    // Type "1" opens the same list activity in mastered-words mode. A mastered
                    // count of zero shows the toast instead.
                    if (zhangwo != 0) {
                        Intent intent4 = new Intent(Main_WordActivity.this,
                                NewWordListActivity.class);
                        intent4.putExtra("all_text", item.getNew_word_count());
                        intent4.putExtra("type", "1");
                        startActivity(intent4);
                    } else {
                        Utils.toast("快去背单词吧！");
                    }
                }
                break;
            case R.id.fun_word_layout:// 趣味辨析
                if (!PreferenceUtil.getInstance().isLogin()) {
                    Intent intent = new Intent(Main_WordActivity.this,
                            Login_Page.class);
                    startActivity(intent);
                    return;
                }
                Intent intent3 = new Intent(Main_WordActivity.this,
                        FunListActivity.class);
                startActivity(intent3);
                break;
            case R.id.tiankong_layout:// 填空测试
                if (!PreferenceUtil.getInstance().isLogin()) {
                    Intent intent = new Intent(Main_WordActivity.this,
                            Login_Page.class);
                    startActivity(intent);
                    return;
                }
                Intent intent5 = new Intent(Main_WordActivity.this,
                        Choice_wordsTestActivity.class);
                startActivity(intent5);
                break;
            case R.id.example_test_layout:// 词汇测试
                if (!PreferenceUtil.getInstance().isLogin()) {
                    Intent intent = new Intent(Main_WordActivity.this,
                            Login_Page.class);
                    startActivity(intent);
                    return;
                }
                Intent intent6 = new Intent(Main_WordActivity.this,
                        ExampleTestActivity.class);
                startActivity(intent6);
                break;
            default:
                break;
        }

    }

    /**
     * Applies the current skin background to the scroll container. It is called from onResume, so
     * a skin change made elsewhere shows on return.
     */
    private void setNight() {
        SkinBuilder.setContentBackGround(findViewById(R.id.Scrollview));
    }

    @Override
    protected void onResume() {
        super.onResume();
        setNight();
        // Both analytics services get paired resume and pause calls from onResume and onPause.
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    /**
     * Only a RESULT_OK from the plan screen is handled. The new daily count arrives in
     * "word_count", and days left are recomputed with the same ceiling division as setData; for
     * example, a plan of 50 with 4000 words left shows 80.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    String temp = data.getStringExtra("word_count");
                    plan_count.setText(temp);
                    if (item != null) {
                        try {
                            int all = Integer.parseInt(item.getCount())
                                    - Integer.parseInt(item.getStudy_count());
                            int c = Integer.parseInt(temp);
                            int i = all / c;
                            if (all % c > 0)
                                i++;
                            surplus_day.setText(String.valueOf(i));
                        } catch (Exception e) {
                            surplus_day.setText(item.getStudy_count());
                        }
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
