/*
 * Shows one word in a WordView, either from a serialized WordItem extra or fetched by a "Word_id"
 * extra through reply 1062. When opened by id, the view's bottom button is relabeled to remove the
 * word from the new-word list. That button sends a request marking the word as known, sets
 * RESULT_OK and finishes at once, without waiting for the reply. The header's right image opens an
 * options dialog: its night-mode callback reskins the view, and its error report sends the word
 * id, with the server's message from reply 1067 shown as a toast.
 */
package com.lantania.mba.v2.activity.words;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantania.mba.v2.activity.words.dao.WordItem;
import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.dialog.MSDialog;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SpeechUtils;
import com.lantania.mba.v2.utils.Utils;
import com.lantania.mba.v2.view.words.WordView;
import com.lantania.mbabao.R;

public class WordDetialActivity extends BaseActivity implements MBACallback {

    private WordView wordView;
    private String content;
    private String title;
    private WordItem item;
    private String Share_pic;
    private String Share_link;

    @Override
    public void onPause() {
        super.onPause();
        // Speech is torn down on every pause, so nothing keeps playing after the screen leaves the
        // foreground.
        SpeechUtils.destroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_detial_layout);
        // A passed WordItem is shown immediately. A Word_id extra also starts a fetch whose result
        // replaces it.
        if (getIntent().hasExtra("WordItem"))
            item = (WordItem) getIntent().getSerializableExtra("WordItem");
        if (getIntent().hasExtra("Word_id")) {
            showDialog(1);
            String id = getIntent().getStringExtra("Word_id");
            HttpParameters parameters = new HttpParameters();
            parameters.add("action", "word_view");
            parameters.add("id", id);
            MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                    1062, "http://app.example/mba/api/v1/?", parameters, this);
        }
        // initView runs after the request is sent. When only Word_id is given, item is still null
        // here, so the view stays hidden until reply 1062 arrives.
        initView();
    }

    @Override
    public void setNight() {
        super.setNight();

    }

    private void initView() {
        wordView = (WordView) findViewById(R.id.wordView);
        wordView.setVisibility(View.GONE);
        if (item != null) {
            wordView.setVisibility(View.VISIBLE);
            wordView.setData(item, true);
        }
        if (getIntent().hasExtra("Word_id")) {
            wordView.findViewById(R.id.next_layout).setVisibility(View.VISIBLE);
            TextView next_text = (TextView) wordView
                    .findViewById(R.id.next_text);
            next_text.setText("从生词本移除");
            next_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The button does nothing until item is set. "know" 1 marks the word as known
                    // for this user, and the result code tells NewWordListActivity to drop the
                    // tapped row.
                    if (item != null) {
                        HttpParameters parameters = new HttpParameters();
                        parameters.add("action", "word_study_add");
                        parameters.add("wid", item.getId());
                        parameters.add("know", "1");
                        parameters.add("uid",
                                PreferenceUtil.getInstance().getString(
                                        "user_id", ""));
                        MBAApplication.getInstance().request(
                                HttpManager.HttpType.GET, 1059,
                                "http://app.example/mba/api/v1/?", parameters,
                                WordDetialActivity.this);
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
        final MSDialog dialog = new MSDialog(this, true);
        dialog.setShare(title, content, Share_pic, Share_link);
        dialog.setFontSizeGone();
        dialog.setShareGone();
        // Of the dialog's callbacks, only night-mode changes and error reports act here; text-size
        // changes are ignored.
        dialog.setOnShareDataChangedListener(new MSDialog.OnShareDataChanged() {

            @Override
            public void onTextChanged(int size) {

            }

            @Override
            public void onNightModeChanged(boolean isNight) {
                setNight();
                wordView.isNight();
            }

            @Override
            public void onBaocuo() {
                // An error report needs a loaded word. It sends the word id as qid with type "0",
                // and the reply message is shown by onSuccess case 1067.
                if (item == null)
                    return;
                HttpParameters parameters = new HttpParameters();
                parameters.add("action", "mba_error_correction");
                parameters.add("qid", item.getId());
                parameters.add("type", "0");
                parameters.add("uid",
                        PreferenceUtil.getInstance().getString(
                                "user_id", ""));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET,
                        1067, "http://app.example/mba/api/v1/?",
                        parameters, WordDetialActivity.this);
            }
        });
        dialog.show();
    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            // Closes the loading dialog. A parsed word becomes the item used by the remove and
            // report actions and makes the view visible; a null parse leaves the view hidden.
            case 1062:
                removeDialog(1);
                item = ParserJson.getInstance().getWordView(result.toString());
                if (item != null) {
                    setTitle("");
                    wordView.setVisibility(View.VISIBLE);
                    wordView.setData(item, true);
                }
                break;
            case 1067:
                String temp = ParserJson.getInstance().getBaocuo(
                        result.toString());
                Utils.toast(temp);
                break;
            default:
                break;
        }
    }

    /**
     * Only a failed word fetch closes the screen. Failed remove or report requests pass silently.
     */
    @Override
    public void onException(int id, Throwable throwable) {
        switch (id) {
            case 1062:
                removeDialog(1);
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

}
