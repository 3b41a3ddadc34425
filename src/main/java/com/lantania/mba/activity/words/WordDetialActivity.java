/*
 * Shows one word in a WordView, taken either from a serialized WordItem extra or fetched from the
 * server by a "Word_id" extra. In the fetch case, onCreate shows a loading state and sends request
 * 1062. onSuccess parses the reply into item and fills the view, and onException offers a retry
 * that repeats the same request. The same "Word_id" case turns the bottom button into a remove
 * action: it sends word_study_add for the shown word and closes with RESULT_OK. The header dialog
 * toggles night mode and sends an error report (1067), whose reply is shown as a toast.
 */
package com.lantania.mba.activity.words;

import android.os.Bundle;
import android.view.View;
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
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SpeechUtils;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.words.WordView;
import com.lantania.mbabao.R;

public class WordDetialActivity extends BaseActivity implements MBACallback {
    /**
     * title 标题
     * content 内容
     * Share_pic 图片
     * Share_link 分享的链接
     */
    private String title;
    private String content;
    private String Share_pic;
    private String Share_link;

    private WordView wordView;
    /**
     * The word on screen; it is set from the extra and replaced by the 1062 reply. While it is
     * null the view stays hidden, and the remove and error-report actions do nothing.
     */
    private WordItem item;
    /**
     * Kept so the retry in onException can resend word_view with the same id.
     */
    String id;

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, not only on finish, so SpeechUtils is torn down whenever the screen
        // leaves the foreground.
        SpeechUtils.destroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_detial_layout);

        // Read before initView so an item passed in can be shown at once; a later 1062 reply
        // replaces it.
        if (getIntent().hasExtra("WordItem")) {
            item = (WordItem) getIntent().getSerializableExtra("WordItem");
        }
        if (getIntent().hasExtra("Word_id")) {
            // Ended by removeLoading in the 1062 success branch, or by nullLoading in the 1062
            // failure branch.
            loading();
            id = getIntent().getStringExtra("Word_id");
            HttpParameters params = new HttpParameters();
            params.add("action", "word_view");
            params.add("id", id);
            MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1062, "http://api.wordbook.example/v1.4/?", params, this);
        }
        // Must run after both extras are read, because it decides visibility from item and the
        // button mode from "Word_id".
        initView();
    }

    @Override
    public void setNight() {
        super.setNight();
    }

    private void initView() {
        wordView = (WordView) findViewById(R.id.wordView);
        // Hidden until there is an item, so a fetch-by-id screen starts empty behind the loading
        // state.
        wordView.setVisibility(View.GONE);
        if (item != null) {
            wordView.setVisibility(View.VISIBLE);
            wordView.setData(item, true);
        }

        if (getIntent().hasExtra("Word_id")) {
            wordView.findViewById(R.id.next_layout).setVisibility(View.VISIBLE);
            TextView next_text = (TextView) wordView.findViewById(R.id.next_text);
            next_text.setText("从生词本移除");
            next_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A tap before the 1062 reply arrives has no word id to send and is ignored.
                    if (item != null) {

                        HttpParameters params = new HttpParameters();
                        params.add("action", "word_study_add");
                        params.add("wid", item.getId());
                        params.add("know", "1");
                        params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                        // The reply comes back with code 1059, which onSuccess has no case for, so
                        // it is dropped; the activity finishes right away without waiting for it.
                        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1059, "http://api.wordbook.example/v1.4/?", params,
                                WordDetialActivity.this);
                        // RESULT_OK is set before finish so the caller learns the word was
                        // removed.
                        setResult(RESULT_OK);
                        finish();

                    }

                }
            });
        } else {
            wordView.findViewById(R.id.next_layout).setVisibility(View.GONE);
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
                // Applies night mode to the activity through the base class, then asks the
                // WordView to restyle itself.
                setNight();
                wordView.isNight();

            }

            @Override
            public void onBaocuo() {
                if (item == null) {
                    return;
                }
                HttpParameters params = new HttpParameters();
                params.add("action", "mba_error_correction");
                params.add("qid", item.getId());
                params.add("type", "0");
                params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1067, "http://api.wordbook.example/v1.4/?", params,
                        WordDetialActivity.this);

            }
        });
        dialog.show();
    }

    @Override
    public void onSuccess(int method, Object paramObj) {
        switch (method) {
            case 1062:
                removeLoading();
                // If parsing yields null, the loading state is already removed but the word view
                // stays hidden.
                item = ParserJson.getInstance().getWordView(paramObj.toString());

                if (item != null) {
                    setTitle("");
                    wordView.setVisibility(View.VISIBLE);
                    wordView.setData(item, true);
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

            case 1062:
                Utils.toast("获取数据失败");
                // nullLoading's retry resends word_view under the same code 1062, so a successful
                // retry takes the normal onSuccess path.
                nullLoading(new RefreshLoadingListener() {
                    @Override
                    public void refreshLoading() {
                        HttpParameters params = new HttpParameters();
                        params.add("action", "word_view");
                        params.add("id", id);
                        MBAApplication.getInstance()
                                .request(HttpManager.HttpType.GET, 1062, "http://api.wordbook.example/v1.4/?", params, WordDetialActivity.this);

                    }
                });
            default:
                break;
        }
    }

    @Override
    public boolean isValidate() {

        return true;
    }

}
