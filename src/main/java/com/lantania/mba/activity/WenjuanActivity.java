/*
 * Fetches a questionnaire, shows it, and submits the answers. onCreate hides the submit button and
 * calls getWenjuan, whose reply comes back to onSuccess as request 1083. setData turns each
 * question into a numbered RadioGroup and stores the question id in ids and the group in groups at
 * the same index. submit walks those two lists and sends one answer object per question as request
 * 1091. isClickable blocks a second submit until that request ends in onSuccess or onException.
 */
package com.lantania.mba.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷调查：getwenjuan 取题目，全部作答后 sub_wenjuan 提交；提交成功后记下 use/wenjuan，
 * FuFeiActivity 的免费试卷就可以直接作答了。
 */
public class WenjuanActivity extends BaseActivity implements MBACallback {
	private LinearLayout wenjuan_list;
	private Button submit_button;
	/**
	 * ids and groups are parallel lists: index i holds question i's id and its RadioGroup. Only
	 * setData appends to them.
	 */
	private List<String> ids = new ArrayList<String>();
	private List<RadioGroup> groups = new ArrayList<RadioGroup>();
	/**
	 * False while a submit is in flight; both result paths for request 1091 set it back to true.
	 */
	private boolean isClickable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wenjuan_activity);
		setTitle("问卷调查");
		wenjuan_list = (LinearLayout) findViewById(R.id.wenjuan_list);
		submit_button = (Button) findViewById(R.id.wenjuan_submit);
		// Stays hidden until at least one question has loaded, so submit never runs on empty
		// lists.
		submit_button.setVisibility(View.GONE);
		submit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		getWenjuan();
	}

	private void getWenjuan() {
		loading();
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "getwenjuan");
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1083,
				"http://api.studyapp.example/v1.4/?", parameters, this);
	}

	// data.wenjuan_list: [{"id","title","options":["…"]}]，每题一个单选组
	private boolean setData(String json) {
		try {
			JSONObject temp = new JSONObject(json);
			// Any isError other than "0" counts as failure. A missing isError throws and lands in
			// the catch.
			if (!temp.getString("isError").equals("0")) {
				return false;
			}
			JSONArray array = temp.getJSONObject("data").getJSONArray("wenjuan_list");
			LayoutInflater inflater = LayoutInflater.from(this);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				View view = inflater.inflate(R.layout.wenjuan_activity_item, wenjuan_list, false);
				((TextView) view.findViewById(R.id.wenjuan_title)).setText((i + 1) + ". " + item.getString("title"));
				RadioGroup group = (RadioGroup) view.findViewById(R.id.wenjuan_group);
				JSONArray options = item.getJSONArray("options");
				for (int j = 0; j < options.length(); j++) {
					RadioButton button = new RadioButton(this);
					button.setText(options.getString(j));
					button.setTextColor(getResources().getColor(R.color.screens_text));
					group.addView(button);
				}
				wenjuan_list.addView(view);
				ids.add(item.getString("id"));
				groups.add(group);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Success means at least one group was built. An empty wenjuan_list, or a parse error
		// before the first question, returns false. A parse error after some questions still
		// returns true with the questions already built.
		return groups.size() > 0;
	}

	private void submit() {
		if (!isClickable) {
			return;
		}
		JSONArray answers = new JSONArray();
		try {
			for (int i = 0; i < groups.size(); i++) {
				RadioGroup group = groups.get(i);
				// getCheckedRadioButtonId gives -1 when nothing is picked, which finds no view, so
				// null means the question is unanswered.
				View checked = group.findViewById(group.getCheckedRadioButtonId());
				if (checked == null) {
					// Stops at the first unanswered question: with question 2 blank, the toast
					// names 2 and nothing is sent.
					Utils.toast("请回答第" + (i + 1) + "题");
					return;
				}
				JSONObject answer = new JSONObject();
				answer.put("id", ids.get(i));
				// The answer sent is the option's text, not its index.
				answer.put("answer", ((RadioButton) checked).getText().toString());
				answers.put(answer);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// Set only after every question passed the check, so a validation toast leaves the button
		// usable.
		isClickable = false;
		showDialog("提交中···");
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "sub_wenjuan");
		parameters.add("answers", answers.toString());
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1091,
				"http://api.studyapp.example/v1.4/?", parameters, this);
	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1083:
			// On failure, nullLoading shows a retry that calls getWenjuan again.
			if (setData(result.toString())) {
				removeLoading();
				submit_button.setVisibility(View.VISIBLE);
			} else {
				nullLoading(new RefreshLoadingListener() {
					@Override
					public void refreshLoading() {
						getWenjuan();
					}
				});
			}
			break;
		case 1091:
			removeDialog(1);
			isClickable = true;
			String errorMsg = "提交失败";
			try {
				JSONObject temp = new JSONObject(result.toString());
				if (temp.getString("isError").equals("0")) {
					// 答过问卷，免费试卷不再弹问卷
					getSharedPreferences("use", MODE_PRIVATE).edit().putBoolean("wenjuan", true).commit();
					Utils.toast("提交成功");
					finish();
					return;
				}
				// The server's errorMsg replaces the default only when it is non-empty. A
				// malformed body keeps "提交失败".
				if (!TextUtils.isEmpty(temp.optString("errorMsg"))) {
					errorMsg = temp.getString("errorMsg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Utils.toast(errorMsg);
			break;
		default:
			break;
		}
	}

	@Override
	public void onException(int id, Throwable error) {
		switch (id) {
		case 1083:
			nullLoading(new RefreshLoadingListener() {
				@Override
				public void refreshLoading() {
					getWenjuan();
				}
			});
			Utils.toast("获取数据失败");
			break;
		case 1091:
			removeDialog(1);
			isClickable = true;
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
}
