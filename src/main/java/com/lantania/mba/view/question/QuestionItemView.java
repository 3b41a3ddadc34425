/*
 * Renders one multiple-choice question: the HTML title, options lettered A to G in a list, and, in
 * resolve mode, the analysis, a coloured answer summary and tappable knowledge-point tags.
 * setContentView must run before the view is used. It stores the QuestionsAnswer, the select index
 * and the resolve flag that SelectAdapter reads, then replaces the option list and creates a new
 * adapter. While answering, option taps toggle the select index and report it through
 * QuestionItemViewListener. In resolve mode, taps are ignored and rows are coloured against the
 * right answer.
 */
package com.lantania.mba.view.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.activity.study.ChildListActivity;
import com.lantania.mba.activity.study.StudyDetialActivity;
import com.lantania.mba.bean.Child_knowledges;
import com.lantania.mba.bean.QuestionItem;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.FlowLayout;
import com.lantania.mba.view.MyListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionItemView extends LinearLayout {

	private TextView questionContent;

	private ArrayList<String> list = new ArrayList<String>();

	private MyListView questionSelectListView;

	private SelectAdapter adapter;

	/**
	 * Index of the highlighted option, where -1 means none; it is set from the answer in
	 * setContentView and changed by option taps.
	 */
	private int select = -1;

	private QuestionItemViewListener listener;

	private Context context;

	TextView resolveContent;

	TextView isAnswer;

	LinearLayout resolve_layout;
	
	LinearLayout layoutflow;

	FlowLayout flow_layout;

	/**
	 * True when showing the solution: taps are ignored and rows are coloured by correctness
	 * instead of by select.
	 */
	boolean isResolve;

	boolean isHtml = true;

	LinearLayout translation_layout;

	LinearLayout translation_content_layout;

	private TextView translation_content_text;

	/**
	 * Answer state for this question; resolve mode reads it in both setContentView and getView, so
	 * it must be supplied whenever isResolve is true.
	 */
	QuestionsAnswer answer;
	
	TextView tihao;

	public QuestionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.question_item, this);
		initView();
	}

	public QuestionItemView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.question_item, this);
		initView();
	}

	private void initView() {
		TextView danxuanti_text=(TextView)findViewById(R.id.danxuanti_text);
		SkinBuilder.setTitle_function(danxuanti_text);
		tihao=(TextView)findViewById(R.id.tihao);
		questionSelectListView = (MyListView) findViewById(R.id.questionSelectListView);
		questionContent = (TextView) findViewById(R.id.questionContent);
		translation_layout = (LinearLayout) findViewById(R.id.translation_layout);
		final LinearLayout expand_layout = (LinearLayout) findViewById(R.id.expand_layout);
		// These click handlers read translation_content_layout only when tapped, so assigning it a
		// few lines later is enough. Expanding uses INVISIBLE, so the expand button keeps its
		// space.
		expand_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				translation_content_layout.setVisibility(View.VISIBLE);
				expand_layout.setVisibility(View.INVISIBLE);
			}
		});
		LinearLayout collapse_layout = (LinearLayout) findViewById(R.id.collapse_layout);
		collapse_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				translation_content_layout.setVisibility(View.GONE);
				expand_layout.setVisibility(View.VISIBLE);
			}
		});
		translation_content_layout = (LinearLayout) findViewById(R.id.translation_content_layout);
		translation_content_text = (TextView) findViewById(R.id.translation_content_text);
		resolve_layout = (LinearLayout) findViewById(R.id.resolve_layout);
		layoutflow=(LinearLayout)findViewById(R.id.layoutflow);
		flow_layout = (FlowLayout) findViewById(R.id.flow_layout);
		resolveContent = (TextView) findViewById(R.id.Resolve);
		isAnswer = (TextView) findViewById(R.id.isAnswer);
		// The translation starts collapsed.
		translation_content_layout.setVisibility(View.GONE);
		View question_line=findViewById(R.id.question_line);
		SkinBuilder.setTitleSize(questionContent);
		SkinBuilder.setContent_answers(questionContent);
		SkinBuilder.setTitleSize(resolveContent);
		SkinBuilder.setTitleSize((TextView)findViewById(R.id.jiexi));
		SkinBuilder.setContent_answers(resolveContent);
		SkinBuilder.setTitle((TextView)findViewById(R.id.jiexi));
		SkinBuilder.setTitle_function(isAnswer);
		SkinBuilder.setContentBackGround(findViewById(R.id.scrollView));
		SkinBuilder.setBackGround(resolve_layout);
		// The divider colour follows the night skin.
		if (SkinBuilder.isNight()) {
			question_line.setBackgroundColor(Color.parseColor("#333333"));
		}else{
			question_line.setBackgroundColor(Color.parseColor("#f0f0f0"));
		}
		questionSelectListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Tapping the selected option again clears it: with select 2, tapping 2
						// reports -1. Tapping another option sets and reports that index. The
						// adapter is then refreshed so only the new row is drawn green.
						if (!isResolve) {
							if (select == arg2) {
								select = -1;
								if (listener != null) {
									listener.selectAnswer(select);
								}
							} else {
								select = arg2;
								if (listener != null) {
									listener.selectAnswer(arg2);
								}
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	class SelectAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			ViewHolder holder;
			// Rows are recycled through ViewHolder, so every colour and background below is reset
			// on each call rather than only when a row is inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.question_answer_item, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.selectTextView);
				holder.selectContent = (TextView) convertView
						.findViewById(R.id.selectContent);
				holder.selectbg = (LinearLayout) convertView
						.findViewById(R.id.selectbg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			textView = holder.textView;
			// Only positions 0 to 6 get a letter, matching the A to G range that QuestionsAnswer
			// maps.
			if (position == 0) {
				textView.setText("A");
			} else if (position == 1) {
				textView.setText("B");
			} else if (position == 2) {
				textView.setText("C");
			} else if (position == 3) {
				textView.setText("D");
			} else if (position == 4) {
				textView.setText("E");
			} else if (position == 5) {
				textView.setText("F");
			} else if (position == 6) {
				textView.setText("G");
			}
			if (SkinBuilder.isNight()) {
				holder.textView.setTextColor(getResources().getColor(R.color.white));
			}else{
				holder.textView.setTextColor(Color.parseColor("#000000"));
			}
			holder.selectbg
					.setBackgroundResource(R.drawable.v2_question_choice_bg);
			SkinBuilder.setTitle_function(holder.selectContent);
			// The letter shown in the row is what gets compared. The row equal to rightAnswer
			// turns green, and if the answer was wrong, the row equal to the given answer turns
			// red. Both comparisons are case-sensitive, so rightAnswer must use the same uppercase
			// letters.
			if (isResolve) {
				if (holder.textView.getText().toString()
						.equals(answer.getRightAnswer())) {
					holder.textView.setTextColor(getResources()
							.getColor(R.color.white));
					holder.selectContent.setTextColor(getResources().getColor(
							R.color.white));
					holder.selectbg
							.setBackgroundResource(R.drawable.v2_question_choice_bg_green);
				} else if (answer.getIsRight().equals("-1")) {
					if (holder.textView.getText().toString().equals(answer.getAnswer())) {
						holder.textView.setTextColor(Color.parseColor("#D13942"));
						holder.selectContent.setTextColor(Color.parseColor("#D13942"));
						holder.selectbg.setBackgroundResource(R.drawable.v2_question_choice_bg_red);
					}
				}
			} else {
				// While answering, only the row at select is highlighted green.
				if (select == position) {
					holder.textView.setTextColor(getResources().getColor(
							R.color.white));
					holder.selectContent.setTextColor(getResources().getColor(
							R.color.white));
					holder.selectbg
							.setBackgroundResource(R.drawable.v2_question_choice_bg_green);
				}
			}
			SkinBuilder.setTitleSize(holder.textView);
			SkinBuilder.setTitleSize(holder.selectContent);
			// Option text is HTML, rendered with this row's content view passed for images.
			Spanned spanned = Html.fromHtml(list.get(position),
					new MyImageGetter(context, holder.selectContent),
					new MyTagHandler(context));
			holder.selectContent.setText(spanned);
			return convertView;
		}

		class ViewHolder {
			TextView textView;
			TextView selectContent;
			LinearLayout selectbg;
		}
	}

	public interface QuestionItemViewListener {
		public void selectAnswer(int select);
	}

	public void setContentView(QuestionItem questionItem, int position,
			int num, boolean isResolve, QuestionsAnswer answer) {
		// A null answer keeps the previous answer and select index.
		if (answer != null) {
			this.answer = answer;
			this.select = answer.getSelect();
		}
		this.isResolve = isResolve;
		// The number label is shown only for questions whose name is one of these two categories.
		if (!TextUtils.isEmpty(questionItem.getName())&& (questionItem.getName().equals("阅读理解")||questionItem.getName().equals("完形填空")) ) {
			tihao.setVisibility(View.VISIBLE);
			tihao.setText(questionItem.getQ_number());
		}else {
			tihao.setVisibility(View.GONE);
		}
		// Knowledge tags appear only in resolve mode, and only when the question has a knowledge
		// list.
		if (isResolve) {
			if (questionItem.getKnowledges()!=null) {
				layoutflow.setVisibility(View.VISIBLE);
				addChildTo(questionItem.getKnowledges());
			}else {
				layoutflow.setVisibility(View.GONE);
			}
		}else {
			layoutflow.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(questionItem.getQ_title())) {
			Spanned spanned = Html.fromHtml(questionItem.getQ_title(),
					new MyImageGetter(context, questionContent),
					new MyTagHandler(context));
			questionContent.setText(spanned);
			questionContent.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			// An empty title clears text left over from an earlier question.
			questionContent.setText("");
		}
		if (isResolve){
			resolve_layout.setVisibility(View.VISIBLE);
			Spanned spanned = Html.fromHtml(questionItem.getQ_answer_analysis(),
					new MyImageGetter(context, resolveContent),
					new MyTagHandler(context));
			resolveContent.setText(spanned);
			// getIsRight is recomputed from the letters on each call: -1 means wrong, 1 means
			// right, and anything else (0) means unanswered.
			if (answer.getIsRight().equals("-1")) {
				// Time is integer-divided by 1000 before printing, so 12500 shows as 12.
				SpannableStringBuilder builder = new SpannableStringBuilder(
						"正确答案是"
								+ answer.getRightAnswer()
								+ " , 你的答案是"
								+ answer.getAnswer()
								+ "。作答用时"
								+ answer.getTime() / 1000
								+ "秒。");
				// ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
				ForegroundColorSpan blackSpan = new ForegroundColorSpan(
						Color.parseColor("#00DDBD"));
				ForegroundColorSpan redSpan = new ForegroundColorSpan(
						Color.parseColor("#E0757B"));
				// The offsets assume one-letter answers. The prefix is five characters, so index 5
				// is the right answer. With rightAnswer B and answer C, the text is 正确答案是B ,
				// 你的答案是C。, so index 14 is C.
				builder.setSpan(blackSpan, 5, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(redSpan, 14, 15,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				isAnswer.setText(builder);
			} else if (answer.getIsRight().equals("1")) {
				SpannableStringBuilder builder = new SpannableStringBuilder(
						"正确答案是"
								+ answer.getRightAnswer()
								+ " , 回答正确。作答用时"
								+ answer.getTime() / 1000 + "秒。");
				ForegroundColorSpan blackSpan = new ForegroundColorSpan(
						Color.parseColor("#00DDBD"));
				builder.setSpan(blackSpan, 5, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				isAnswer.setText(builder);
			} else {
				SpannableStringBuilder builder = new SpannableStringBuilder(
						"正确答案是"
								+ answer.getRightAnswer()
								+ " , 你未作答。作答用时"
								+ answer.getTime() / 1000 + "秒。");
				ForegroundColorSpan blackSpan = new ForegroundColorSpan(
						Color.parseColor("#00DDBD"));
				builder.setSpan(blackSpan, 5, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				isAnswer.setText(builder);
			}
		}else {
			resolve_layout.setVisibility(View.GONE);
		}
		
		// The translation block is hidden for every question.
		translation_layout.setVisibility(View.GONE);
		// The option list and adapter are replaced last, after answer, select and isResolve are
		// set, because the new adapter's rows read those fields.
		list = questionItem.getAnswer();
		adapter = new SelectAdapter();
		questionSelectListView.setAdapter(adapter);
	}

	public void setListener(QuestionItemViewListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Rebuilds all tags; existing ones are removed first so repeated calls don't duplicate them.
	 */
	private void addChildTo(List<Child_knowledges> keyList) {
		flow_layout.removeAllViews();
		for (int i = 0; i < keyList.size(); i++) {
			final Child_knowledges child_knowledges=keyList.get(i);
			TextView btn = new TextView(context);
			btn.setBackgroundResource(R.drawable.stroke_rectangle_grey_corners3);
			btn.setTextColor(Color.parseColor("#4d8bcc"));
			// Height is converted from 30 dip, while the padding values are raw pixels.
			btn.setHeight(Utils.dip2px(context, 30));
			btn.setText(child_knowledges.getTitle());
			btn.setPadding(30, 10, 30, 10);
			btn.setGravity(Gravity.CENTER);
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// is_child 1 opens the child list with name, id and is_child extras; any other
					// value opens the detail screen with a resolve extra.
					if (child_knowledges.getIs_child().equals("1")) {
						Intent intent = new Intent(context,
								ChildListActivity.class);
						intent.putExtra("name", child_knowledges.getTitle());
						intent.putExtra("id", child_knowledges.getId());
						intent.putExtra("is_child", child_knowledges.getIs_child());
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context,
								StudyDetialActivity.class);
						intent.putExtra("name", child_knowledges.getTitle());
						intent.putExtra("id", child_knowledges.getId());
						intent.putExtra("resolve", "resolve");
						context.startActivity(intent);
					}
				}
			});
			flow_layout.addView(btn);
			flow_layout.requestLayout();
		}
	}
}
