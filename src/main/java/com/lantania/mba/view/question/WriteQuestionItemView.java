/*
 * Displays one written-answer question: a plain-text title, HTML content with images and custom
 * tags, and an analysis block hidden until its expand button is tapped. Both constructors inflate
 * the layout before initView, which looks up the views and applies skin text styles.
 * setContentView then fills the text from a QuestionItem.
 */
package com.lantania.mba.view.question;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.bean.QuestionItem;
import com.lantania.mba.utils.HtmlConverter;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;

/**
 * 问答页面
 */
public class WriteQuestionItemView extends LinearLayout {

	private Context context;
	private TextView title;
	private TextView content;
	private TextView jiexi_content;

	public WriteQuestionItemView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.question_write_item,this);
		initView();
	}
	
	public WriteQuestionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.question_write_item, this);
		initView();
	}

	private void initView() {
		final LinearLayout expand_layout = (LinearLayout)findViewById(R.id.expand_layout);
		final LinearLayout expandButton = (LinearLayout)findViewById(R.id.expand_button);
		// Expanding is one-way: the button hides itself, and nothing here collapses the block
		// again.
		expandButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expand_layout.setVisibility(View.VISIBLE);
				expandButton.setVisibility(View.GONE);
			}
		});
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		jiexi_content =(TextView) findViewById(R.id.jiexi_content);
		
		// Content and title both get the answer colour and the title size; in the analysis block,
		// the heading gets only the colour while the body gets both.
		SkinBuilder.setContent_answers(content);
		SkinBuilder.setTitleSize(content);
		SkinBuilder.setContent_answers(title);
		SkinBuilder.setTitleSize(title);
		SkinBuilder.setContent_answers((TextView)findViewById(R.id.jiexi_t));
		SkinBuilder.setTitleSize(jiexi_content);
		SkinBuilder.setContent_answers(jiexi_content);
		
		
	}
	
	public void setContentView(QuestionItem item,int nums,int j){
		// The title is reduced to plain text, so markup in p_title is not rendered the way it is
		// in the content.
		title.setText(HtmlConverter.htmlToText(item.getP_title()));
		
		String qcontent = item.getP_content();
		// TextUtils.isEmpty treats both null and an empty string as missing, so either one falls
		// back to the question title.
		if(TextUtils.isEmpty(qcontent)){
			qcontent = item.getQ_title();
		}
		Spanned contentHtml = Html.fromHtml(qcontent, new MyImageGetter(context, content), new MyTagHandler(context));
		
		content.setText(contentHtml);
		content.setMovementMethod(LinkMovementMethod.getInstance());// 设置超链接可以打开网页
		final Spanned content2 = Html.fromHtml(item.getQ_answer_analysis(), new MyImageGetter(context, jiexi_content), new MyTagHandler(context));
		jiexi_content.setText(content2);
		jiexi_content.setMovementMethod(LinkMovementMethod.getInstance());// 设置超链接可以打开网页
	}
}
