/*
 * Binds one multiple-choice question: an optional question number, the HTML stem, an option list
 * lettered A to G, a collapsible translation, and, in resolve mode, the analysis plus a coloured
 * summary line. In answering mode, tapping an option toggles the selection and reports its index
 * through QuestionItemViewListener. In resolve mode, taps are ignored and rows are coloured from
 * the QuestionsAnswer. setContentView must run before the options appear, because it builds the
 * adapter. The adapter reads the select, isResolve and answer fields that setContentView sets.
 */
package com.lantania.mba.v2.view.question;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantania.mba.v2.bean.QuestionItem;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.view.MyListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;

public class QuestionItemView extends LinearLayout {

	private MyListView questionSelectListView;
	private TextView questionContent;
	private TextView translation_content_text;
	private QuestionItemViewListener listener;
	private ArrayList<String> list = new ArrayList<String>();
	private SelectAdapter adapter;
	/**
	 * Holds the index of the chosen option in list; -1 means nothing is chosen.
	 */
	private int select = -1;
	boolean isResolve;
	boolean isHtml = true;
	Context context;

	LinearLayout translation_content_layout, resolve_layout;
	LinearLayout translation_layout;
	QuestionsAnswer answer;
    TextView resolveContent, isAnswer;
    TextView tihao;

	public QuestionItemView(Context context) {
		super(context);

		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.question_item, this);
		initView();
	}

	public QuestionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.question_item, this);
		initView();
	}

	private void initView() {
		
	    TextView danxuanti_text = (TextView) findViewById(R.id.danxuanti_text);
	    SkinBuilder.setTitle_function(danxuanti_text);
	    
	    tihao = (TextView) findViewById(R.id.tihao);
	    
		questionSelectListView = (MyListView) findViewById(R.id.questionSelectListView);
		questionContent = (TextView) findViewById(R.id.questionContent);
		
		translation_layout = (LinearLayout)this.findViewById(R.id.translation_layout);
		// Expand shows the translation and makes the expand control INVISIBLE, so it keeps its
		// space. Collapse hides the translation and shows the control again.
		// translation_content_layout is read only at click time, so assigning it after these
		// listeners is fine.
		final LinearLayout expand_layout = (LinearLayout) findViewById(R.id.expand_layout);
		expand_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				translation_content_layout.setVisibility(View.VISIBLE);
				expand_layout.setVisibility(View.INVISIBLE);
			}
		});
		final LinearLayout collapse_layout = (LinearLayout) findViewById(R.id.collapse_layout);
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
		resolveContent = (TextView) findViewById(R.id.Resolve);
		isAnswer = (TextView) findViewById(R.id.isAnswer);
		
		// The translation starts collapsed.
		translation_content_layout.setVisibility(View.GONE);
		
		View question_line = findViewById(R.id.question_line);
		
		SkinBuilder.setTitleSize(questionContent);
		SkinBuilder.setContent_answers(questionContent);
		SkinBuilder.setTitleSize(resolveContent);
		SkinBuilder.setContent_answers(resolveContent);
		SkinBuilder.setTitle_function(isAnswer);

		SkinBuilder.setContentBackGround(findViewById(R.id.scrollView));
		if (SkinBuilder.isNight()) {
			question_line.setBackgroundColor(Color.parseColor("#333333"));
		} else {
			question_line.setBackgroundColor(Color.parseColor("#f0f0f0"));
		}
		
		questionSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selections are frozen once the question is being resolved.
				if (!isResolve) {
					// tapping the selected option again clears the selection
					if (select == position) {						
						select = -1;
						if (listener != null) {
							listener.selectAnswer(select);
						}
					} else {
						select = position;
						if (listener != null) {
							listener.selectAnswer(select);
						}
					}
					// The list is redrawn so getView recolours both the old row and the newly
					// chosen row.
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		// The scroll view takes focus ahead of its children and asks for focus on every touch;
		// returning false still lets it scroll.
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

	public void setContentView(QuestionItem questionItem, int position,
			int num, boolean isResolve, QuestionsAnswer answer) {
		// A null answer keeps the previous answer and selection. Resolve mode calls methods on
		// answer, so it needs a non-null answer by this point.
		if (answer != null) {
			this.answer = answer;
			select = answer.getSelect();
		}
		this.isResolve = isResolve;
		
		// The question number appears only for the reading-comprehension and cloze question types
		// compared here.
		if (questionItem.getName().equals("阅读理解") || questionItem.getName().equals("完形填空")) {
		    tihao.setVisibility(View.VISIBLE);
		    tihao.setText(questionItem.getQ_number());
		} else {
		    tihao.setVisibility(View.GONE);
		}

		// An empty title clears the stem, so a reused view shows no old text.
		if (!TextUtils.isEmpty(questionItem.getQ_title())) {
			Spanned spanned = Html.fromHtml(questionItem.getQ_title(), new MyImageGetter(context,
					questionContent), new MyTagHandler(context));
			questionContent.setText(spanned);
			questionContent.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
		    questionContent.setText("");
		}

		// getQ_answer_analysis is rendered as HTML into the resolve section.
		if (isResolve) {
			resolve_layout.setVisibility(View.VISIBLE);
			
			Spanned spanned = Html.fromHtml(questionItem.getQ_answer_analysis(), new MyImageGetter(
                    context, resolveContent), new MyTagHandler(context));
			resolveContent.setText(spanned);
			
			// The summary line follows getIsRight: "-1" shows both the correct answer and the
			// user's answer, "1" says the answer was right, and any other value says it was not
			// answered. The time is in milliseconds and is cut down to whole seconds, so 12500
			// becomes 12.
			if (answer.getIsRight().equals("-1")) {
				SpannableStringBuilder style = new SpannableStringBuilder(
						"正确答案是" + answer.getRightAnswer() + " , " + "你的答案是" + answer.getAnswer() + "。作答用时" + answer.getTime() / 1000 + "秒。");

				ForegroundColorSpan greenSpan = new ForegroundColorSpan(
						Color.parseColor("#00DDBD"));
				ForegroundColorSpan redSpan = new ForegroundColorSpan(
						Color.parseColor("#E0757B"));

				// Offset 5 is the character right after the five-character prefix, that is, the
				// first character of the correct answer. Offset 14 is 5 for the prefix, plus 1 for
				// a one-letter answer, plus 3 for " , ", plus 5 for the second prefix: the user's
				// letter. Both offsets assume a one-letter correct answer.
				style.setSpan(greenSpan, 5, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				style.setSpan(redSpan, 14, 15,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				isAnswer.setText(style);
			} else if (answer.getIsRight().equals("1")) {
				SpannableStringBuilder style = new SpannableStringBuilder(
						"正确答案是" + answer.getRightAnswer() + " , " + "回答正确。作答用时" + answer.getTime() / 1000 + "秒。");
				ForegroundColorSpan greenSpan = new ForegroundColorSpan(
						Color.parseColor("#00DDBD"));
				style.setSpan(greenSpan, 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				isAnswer.setText(style);
			} else {
				SpannableStringBuilder style = new SpannableStringBuilder(
						"正确答案是" + answer.getRightAnswer() + " , " + "你未作答。作答用时" + answer.getTime() / 1000 + "秒。");
				ForegroundColorSpan greenSpan = new ForegroundColorSpan(
						Color.parseColor("#00DDBD"));
				style.setSpan(greenSpan, 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				isAnswer.setText(style);
			}
		} else {
			resolve_layout.setVisibility(View.GONE);
		}

		// The translation row is hidden on every bind.
		translation_layout.setVisibility(View.GONE);
		// Each bind replaces the option strings and installs a new adapter, so no rows are reused
		// from the previous question.
		list = questionItem.getAnswer();
		adapter = new SelectAdapter();
		questionSelectListView.setAdapter(adapter);
	}

	public void setListener(QuestionItemViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds one row per option string in list. Rows are coloured from isResolve, select and
	 * answer at the moment they are drawn.
	 */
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

			ViewHolder holder;
			// Recycled rows keep their child views in a ViewHolder stored as the row's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.question_answer_item, null);

				holder.textView = (TextView) convertView
						.findViewById(R.id.selectTextView);
				holder.selectContent = (TextView) convertView
						.findViewById(R.id.selectContent);
				holder.selectbg = (LinearLayout) convertView.findViewById(R.id.selectbg);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Positions 0 to 6 are lettered A to G, matching the letters QuestionsAnswer uses.
			if (position == 0) {
				holder.textView.setText("A");
			} else if (position == 1) {
				holder.textView.setText("B");
			} else if (position == 2) {
				holder.textView.setText("C");
			} else if (position == 3) {
				holder.textView.setText("D");
			} else if (position == 4) {
                holder.textView.setText("E");
            } else if (position == 5) {
                holder.textView.setText("F");
            } else if (position == 6) {
                holder.textView.setText("G");
            }

			// Colours and background are reset on every bind, because a recycled row may still
			// carry the green or red state from another position.
			if (SkinBuilder.isNight()) {
				holder.textView.setTextColor(getResources().getColor(R.color.white));
			} else {
				holder.textView.setTextColor(Color.parseColor("#000000"));
			}
	
			holder.selectbg.setBackgroundResource(R.drawable.v2_question_choice_bg);
			SkinBuilder.setTitle_function(holder.selectContent);
			// Rows are matched by letter text. The correct letter turns green; after a wrong
			// answer, the user's letter turns red. Both comparisons are case-sensitive.
			if (isResolve) {
				if (holder.textView.getText().toString()
						.equals(answer.getRightAnswer())) {
				    holder.textView.setTextColor(getResources().getColor(
			                R.color.white));
				    holder.selectContent.setTextColor(getResources().getColor(R.color.white));
					
					holder.selectbg.setBackgroundResource(R.drawable.v2_question_choice_bg_green);
					

				} else if (answer.getIsRight().equals("-1")
						&& holder.textView.getText().toString()
								.equals(answer.getAnswer())) {
				    holder.textView.setTextColor(Color.parseColor("#D13942"));
			        holder.selectContent.setTextColor(Color.parseColor("#D13942"));
					holder.selectbg.setBackgroundResource(R.drawable.v2_question_choice_bg_red);
				}
			} else {
				// While answering, only the row at the selected index is highlighted.
				if (select == position) {
				    holder.textView
					.setTextColor(getResources().getColor(
							R.color.white));
				    holder.selectContent.setTextColor(getResources().getColor(R.color.white));
					holder.selectbg.setBackgroundResource(R.drawable.v2_question_choice_bg_green);
				}
			}
			SkinBuilder.setTitleSize(holder.textView);
            SkinBuilder.setTitleSize(holder.selectContent);
			// The option text is HTML and may contain images through MyImageGetter.
			Spanned spanned = Html.fromHtml(list.get(position), new MyImageGetter(context,
					holder.selectContent), new MyTagHandler(context));
            holder.selectContent.setText(spanned);

			return convertView;
		}

		class ViewHolder {

			TextView textView;
			TextView selectContent;
			LinearLayout selectbg;
		}
	}

	/**
	 * selectAnswer receives the tapped index, or -1 when a second tap clears the selection.
	 */
	public interface QuestionItemViewListener {
		void selectAnswer(int position);
	}
}
