/*
 * Shows one knowledge point fetched by the id passed in the intent. onCreate reads name and id,
 * shows the loading view, wires the views and sends request 1076. onSuccess parses the reply into
 * item, shows or hides the summary and navigation rows from the item's flags, and renders the HTML
 * summary. The row click handlers read item, so they depend on that reply having arrived. onResume
 * and onPause send a 1081 duration request tagged start or end for the same id, and a failed 1076
 * offers a retry that resends it.
 */
package com.lantania.mba.activity.study;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.Mba_knowledge;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.question.MyImageGetter;
import com.lantania.mba.view.question.MyTagHandler;
import com.lantania.mbabao.R;

public class StudyDetialActivity extends BaseActivity implements MBACallback {

	
	/**
	 * Set only by the 1076 reply, and null until then or when parsing fails.
	 */
	private Mba_knowledge item;
	private TextView content_text;
	private TextView zhankai_text;
	LinearLayout zhankai_layout;
	private ImageView zhankai_img;
	String id;
	/**
	 * True while the summary is expanded, so a tap while false expands it.
	 */
	private boolean isZhankai = false;
	/**
	 * Set when the opener passed a "resolve" extra; it hides the test and example rows whatever
	 * the item's flags say.
	 */
	private boolean isResolve = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_detial_layout);
		String name = getIntent().getStringExtra("name");
		id = getIntent().getStringExtra("id");
		// hasExtra checks only that the key is present, so any value, even false, sets the flag.
		if (getIntent().hasExtra("resolve")) {// 从解析过来的
			isResolve = true;
		}
		setTitle(name);
		// The loading view stays up until onSuccess calls removeLoading, or until onException
		// swaps it for the retry view.
		loading();
		initView();

		// 开始请求数据
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "mba_knowledge");
		parameters.add("id", id);
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		// 1076 is the request id handed back to onSuccess and onException, where it picks the
		// branch that handles this reply.
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1076,
				"http://api.studyapp.example/v1.4/?", parameters, this);

	}

	private void initView() {
		content_text = (TextView) findViewById(R.id.content_text);

		zhankai_text = (TextView) findViewById(R.id.zhankai_text);
		zhankai_img = (ImageView) findViewById(R.id.zhankai_img);
		zhankai_layout = (LinearLayout) findViewById(R.id.zhankai_layout);
		// Kept hidden until the summary is rendered in onSuccess, so there is nothing to expand
		// before data arrives.
		zhankai_layout.setVisibility(View.GONE);
		zhankai_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The flag is flipped first, so the branch applies the new state: the first tap
				// sets it true and lifts the limit to 1000 lines, and the next tap restores 6.
				isZhankai = !isZhankai;
				if (isZhankai) {
					content_text.setMaxLines(1000);
					zhankai_img.setImageResource(R.drawable.collapse_icon_s);
					zhankai_text.setText("收起");
				} else {
					content_text.setMaxLines(6);
					zhankai_img.setImageResource(R.drawable.collapse_icon);
					zhankai_text.setText("展开");
				}
			}
		});

		findViewById(R.id.layout2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 子知识点
				Intent intent = new Intent(StudyDetialActivity.this,
						ChildListActivity.class);
				// item is read at click time, so this row relies on the 1076 reply having set it.
				intent.putExtra("name", item.getTitle());
				intent.putExtra("id", item.getId());
				startActivity(intent);

			}

		});
		findViewById(R.id.layout3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 技能
				Intent intent = new Intent(StudyDetialActivity.this,
						SkillsListActivity.class);
				intent.putExtra("name", item.getTitle());
				intent.putExtra("id", item.getId());
				startActivity(intent);

			}

		});
		findViewById(R.id.layout4).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 测试
				Intent intent = new Intent(StudyDetialActivity.this,
						StudyQuestionsActivity.class);
				// The test screen is keyed by type and kid rather than the name and id the other
				// rows pass.
				intent.putExtra("type", "knowledge_tests");
				intent.putExtra("kid", item.getId());
				startActivity(intent);

			}

		});
		findViewById(R.id.layout5).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 例题
				Intent intent = new Intent(StudyDetialActivity.this,
						StudyExampleListActivity.class);
				intent.putExtra("name", item.getTitle());
				intent.putExtra("id", item.getId());
				startActivity(intent);

			}

		});

		ScrollView scrollView = (ScrollView) this.findViewById(R.id.scrollView);
		// The scroll view is made focusable ahead of its children, and each touch moves focus to
		// it; returning false leaves the event unconsumed, so scrolling and child clicks still
		// work.
		scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		});
	}

	@Override
	public void setNight() {
		super.setNight();

		SkinBuilder.setContent_answers(content_text);
		SkinBuilder.setContentBackGround(this.findViewById(R.id.layout1));
		SkinBuilder.setContentBackGround(this.findViewById(R.id.layout2));
		SkinBuilder.setContentBackGround(this.findViewById(R.id.layout3));
		SkinBuilder.setContentBackGround(this.findViewById(R.id.layout4));
		SkinBuilder.setContentBackGround(this.findViewById(R.id.layout5));
	}

	// 统计开始
	@Override
	protected void onResume() {
		super.onResume();

		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "duration");
		parameters.add("op", "knowledge");
		parameters.add("type", "start");
		parameters.add("kid", id);
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1081,
				"http://api.studyapp.example/v1.4/?", parameters, this);

	}

	// 统计结束
	@Override
	public void onPause() {
		super.onPause();

		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "duration");
		parameters.add("op", "knowledge");
		parameters.add("type", "end");
		parameters.add("kid", id);
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1081,
				"http://api.studyapp.example/v1.4/?", parameters, this);
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	@Override
	public void onSuccess(int id, Object result) {
		// The parameter id is the request id and hides the field id within this method.
		switch (id) {
		case 1076: {
			removeLoading();
			item = ParserJson.getInstance().getmba_knowledge(result.toString());
			// When parsing fails the loading view is already gone and nothing else changes.
			if (item == null) {
				break;
			}
			if (TextUtils.isEmpty(item.getSummary())) {
				findViewById(R.id.layout1).setVisibility(View.GONE);
			} else {
				findViewById(R.id.layout1).setVisibility(View.VISIBLE);
			}
			if (item.getChild_knowledges() != null
					&& item.getChild_knowledges().size() > 0) {
				findViewById(R.id.layout2).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.layout2).setVisibility(View.GONE);
			}
			// Only the exact string "1" shows the row; equals is called on the flag, so it must be
			// non-null.
			if (item.getHas_skill().equals("1")) {
				findViewById(R.id.layout3).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.layout3).setVisibility(View.GONE);
			}
			// Stage "2" selects the first label; any other stage selects the second.
			if (item.getStage().equals("2")) {
				((TextView) findViewById(R.id.text1)).setText("考点学习");
			} else {
				((TextView) findViewById(R.id.text1)).setText("子知识点学习");
			}
			// Opened from a resolve screen, the test and example rows stay hidden whatever the
			// flags say.
			if (isResolve) {
				findViewById(R.id.layout4).setVisibility(View.GONE);
			} else {
				if (item.getHas_tests().equals("1")) {
					findViewById(R.id.layout4).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.layout4).setVisibility(View.GONE);
				}
			}

			if (isResolve) {
				findViewById(R.id.layout5).setVisibility(View.GONE);
			} else {
				if (item.getHas_example().equals("1")) {
					findViewById(R.id.layout5).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.layout5).setVisibility(View.GONE);
				}
			}

			// The summary is parsed as HTML, with images loaded through a getter bound to
			// content_text and extra tags passed to MyTagHandler.
			Spanned spanned = Html.fromHtml(item.getSummary(),
					new MyImageGetter(this, content_text), new MyTagHandler(this));
			content_text.setText(spanned);
			// LinkMovementMethod makes links in the rendered summary respond to taps.
			content_text.setMovementMethod(LinkMovementMethod.getInstance());
			zhankai_layout.setVisibility(View.VISIBLE);
			break;
		}
		}

	}

	@Override
	public void onException(int requestId, Throwable throwable) {
		// Only the knowledge request gets a retry; duration requests have no case here.
		switch (requestId) {
		case 1076:
			Utils.toast("获取失败");
			// The retry rebuilds the same parameters as onCreate and sends them again under 1076,
			// so a success lands in the usual branch.
			nullLoading(new RefreshLoadingListener() {
				@Override
				public void refreshLoading() {
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "mba_knowledge");
					parameters.add("id", id);
					parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
					MBAApplication.getInstance().request(HttpManager.HttpType.GET,
							1076, "http://api.studyapp.example/v1.4/?", parameters,
							StudyDetialActivity.this);
				}
			});
			break;
		}
	}
}
