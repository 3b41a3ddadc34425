/*
 * Shows the result of a question session: accuracy, question count, time used, a feedback sentence
 * chosen by score band, a numbered grid of answers coloured by result, and entry points into
 * answer review. The "type" extra picks one of two modes. History mode fetches a past session with
 * request 1049 and rebuilds answerList from the reply. Finished-test mode reads the answer and
 * question lists from the intent and posts a counselor request 1066 three seconds later. Both
 * modes end in setData, which also sets isshoq to decide whether the 1066 reply may open a contact
 * dialog.
 */
package com.lantania.mba.v2.activity.question;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.bean.BannerItem;
import com.lantania.mba.v2.bean.Mba_test_results_trend;
import com.lantania.mba.v2.bean.QuestionItem;
import com.lantania.mba.v2.dialog.BannerDialog;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.LogUtil;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.view.LineGraphicView;
import com.lantania.mba.v2.view.MyGridView;
import com.lantania.mba.v2.view.question.QuestionsAnswer;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.Random;

// 成绩
public class CopyOfAchievementActivity extends BaseActivity implements MBACallback{

	public static CopyOfAchievementActivity instance = null;

	/**
	 * Parallel to questionsList: element i of answerList is the answer to question i, and the
	 * wrong-answer filter and the review intents rely on that index pairing.
	 */
	private ArrayList<QuestionsAnswer> answerList = new ArrayList<QuestionsAnswer>();
	private ArrayList<QuestionItem> questionsList = new ArrayList<QuestionItem>();
	
	TextView study_count;        // 总答题次数
	TextView right_count;        // 做对次数
	TextView defen_text;        // 得分趋势
	LinearLayout graphic_layout;   //  曲线图
	LinearLayout erro_layout;  //  错题解析
	TextView fenxi;//分析
	private MyGridView gridView;
	LineGraphicView tu;//曲线图
	View line;
	
	/**
	 * The three Last* values are copied unchanged into every QuestionsActivity intent started from
	 * this screen.
	 */
	private String Lasttype;  //  上页传递过来的试题类型
	private String Lastcid;
	private String Lasttyid;
	
	/**
	 * Chooses the chart scale: "4" passes 100 and 20 to the graph, any other value including null
	 * passes 200 and 40.
	 */
	private String cid;
	
	/**
	 * Counts answers whose getIsRight() is "1"; it drives both the accuracy percentage and the
	 * feedback band.
	 */
	private int correctCount = 0;  //  做对题目数
	
	/**
	 * True in history mode, in which case every review intent also carries "type" set to 0.
	 */
	private boolean type = false;
	
	/**
	 * Set only by setData for a finished test scoring below 50; the 1066 reply shows the counselor
	 * dialog only while it is true.
	 */
	private boolean isshoq = false;   //判断是否弹出联系老师
	
	/**
	 * Filled from the 1053 reply, one point per trend record, with xRawDatas holding the matching
	 * date at the same index.
	 */
	ArrayList<Double> yList = new ArrayList<Double>();  // 分数y轴
	ArrayList<String> xRawDatas = new ArrayList<String>();// 日期x轴
	
	/**
	 * Running total, in milliseconds, of the per-question times from the 1049 reply.
	 */
	long answerTime = 0;
	
	Handler handler = new Handler();  //  延迟的顾问请求，离开页面时取消
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievement_layout);
		
		setTitle("练习成绩");
		instance = this;
		
		// Runs after setContentView so the view lookups find the inflated layout.
		initView();
		
		if(getIntent().hasExtra("Lasttype")){    //  获取试题类型
			Lasttype = getIntent().getStringExtra("Lasttype");
		}
		
		if(getIntent().hasExtra("Lastcid")){
			Lastcid = getIntent().getStringExtra("Lastcid");
		}
		
		if(getIntent().hasExtra("Lasttyid")){
			Lasttyid = getIntent().getStringExtra("Lasttyid");
		}
		
		// The mere presence of "type" selects history mode, whatever its value; the "id" extra is
		// sent as pid.
		if(getIntent().hasExtra("type")){    //  查看历史答题记录
			type = true;
			HttpParameters parameters = new HttpParameters();
			parameters.add("action", "answer_history_question_list");
			parameters.add("pid", getIntent().getStringExtra("id"));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1049, "http://api.mba-app.example/mba/api/v1/?",
					parameters, this);
		}else{   //  做题结束
			
			//完成全部题目之后延迟3秒触发是否弹出联系老师
			answerList = (ArrayList<QuestionsAnswer>) getIntent().getSerializableExtra("AnswerList");
			questionsList = (ArrayList<QuestionItem>) getIntent().getSerializableExtra("QuestionsList");
			
			String time = getIntent().getStringExtra("time");
			
			// A missing AnswerList extra becomes an empty list, so the counting loop and setData
			// see size 0 instead of failing.
			if(answerList==null){
				answerList=new ArrayList<QuestionsAnswer>();
			}
			// Posted on the shared handler so onDestroy can cancel it; by the time it fires,
			// setData below has already decided isshoq.
			handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							HttpParameters parameters = new HttpParameters();
							parameters.add("action", "mba_counselor_list");
							MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1066, "http://api.mba-app.example/mba/api/v1/?",
									parameters, CopyOfAchievementActivity.this);
						}
					}, 3000);//延迟3秒
			
			// Only the string "1" counts as correct; "-1" or any other value counts as not
			// correct.
			for(int i=0;i<answerList.size();i++){             //  计算做对题目数
				QuestionsAnswer answer = answerList.get(i);

				if(answer.getIsRight().equals("1")){
					correctCount ++;
				}
			}	
			setData(time,true);
		}	
	}
	
	/**
	 * Fills the summary views from answerList and correctCount; isNewTest is false for history
	 * replies, so only a finished test can set isshoq.
	 */
	private void setData(String time,boolean isNewTest){
		// When every answer is correct, including the empty case where both counts are 0, the
		// wrong-answer entry and its divider are hidden.
		if(correctCount == answerList.size()){
			erro_layout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}else{
			erro_layout.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}
		// Integer percentage, e.g. 7 right of 9 gives 700/9 = 77, shown as "77%正确率"; an empty list
		// shows 0 to avoid dividing by zero.
		right_count.setText((answerList.isEmpty() ? 0 : correctCount*100/answerList.size())+"%正确率");	
		LogUtil.getInstance().e("answerList.size() = " + answerList.size());
		LogUtil.getInstance().e("correctCount = " + correctCount);
		int score = (answerList.isEmpty() ? 0 : correctCount*100/answerList.size());
		fenxi.setText("用时："+time);
		study_count.setText(" 总"+answerList.size()+"题，对"+correctCount+"题");
		TextView fenxi_conetnt1 = (TextView) findViewById(R.id.fenxi_conetnt1);

		/** 10%一下  10%
		 * 40%一下  30%   
		 * 50%      10%  
		 * 61%      11%  
		 * 81%      20%
		 * 100%    19%
		 */
		isshoq = false;
		// Bands are contiguous and half-open, so 77 falls in the 61–80 band; only the three bands
		// below 50 can set isshoq.
		if(score<10){
			fenxi_conetnt1.setText("小宝猜你没有好好答题呢，要不要再测一遍？");
			if(isNewTest){
				isshoq =true;
			}
		}else if(score>=10 && score <40){
			if(isNewTest){
				isshoq =true;
			}
			fenxi_conetnt1.setText("离目标还有不小距离！快去真题集训做系统训练吧！记得每天来小宝打卡哦！");
		}else if(score>=40 && score <50){
			if(isNewTest){
				isshoq =true;
			}
			fenxi_conetnt1.setText("坚持每天和小宝一起提高，很快就能达成目标的！");
		}else if(score>=50 && score <61){
			fenxi_conetnt1.setText("国家A线的feel，请继续用真题集训来巩固一下！");
		}else if(score>=61 && score <81){
			fenxi_conetnt1.setText("学霸君，小宝觉得您很厉害！推荐您关注清华北大……");
		}else if(score>=81 && score <= 100){
			fenxi_conetnt1.setText("学神君，请接受小宝的膜拜！选择清华还是北大，真是一个让人纠结的事情。");
		}
	}

	@Override
	public void setNight()
	{
		super.setNight();
		SkinBuilder.setContentBackGround(findViewById(R.id.root));
		SkinBuilder.setBackGround(findViewById(R.id.foot_layout));
		SkinBuilder.setTitle((TextView) findViewById(R.id.achievement_text2));
		SkinBuilder.setTitle((TextView) findViewById(R.id.fenxi_conetnt1));
	}
	
	/**
	 * Binds views and attaches the three review entry points; the grid adapter is attached once
	 * here and later refreshed in place.
	 */
	private void initView(){
		study_count = (TextView) findViewById(R.id.study_count);
		right_count = (TextView) findViewById(R.id.right_count);
		defen_text = (TextView) findViewById(R.id.defen_text);
		graphic_layout =(LinearLayout) findViewById(R.id.graphic_layout);
		tu = (LineGraphicView) findViewById(R.id.line_graphic);
		if(!TextUtils.isEmpty(cid) && cid.equals("4")){
			tu.setData(yList,xRawDatas,100,20);
		}else{
			tu.setData(yList,xRawDatas,200,40);
		}
		line = findViewById(R.id.line);
		erro_layout = (LinearLayout) findViewById(R.id.erro_layout);
		erro_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<QuestionsAnswer> answer = new ArrayList<QuestionsAnswer>();
				ArrayList<QuestionItem> questions = new ArrayList<QuestionItem>();
				// Adds index i to both lists together so each wrong answer stays paired with its
				// own question in the review screen.
				for(int i=0;i<answerList.size();i++){         //  把做错的题目显示
					if(!answerList.get(i).getIsRight().equals("1")){
						answer.add(answerList.get(i));
						questions.add(questionsList.get(i));
					}
				}
				Intent intent = new Intent(CopyOfAchievementActivity.this, QuestionsActivity.class);
				if(type)
					intent.putExtra("type", 0);
				intent.putExtra("isResolve", 0);
				intent.putExtra("AnswerList", answer);
				intent.putExtra("QuestionsList", questions);
				intent.putExtra("Lasttype", Lasttype);
				intent.putExtra("Lastcid", Lastcid);
				intent.putExtra("Lasttyid", Lasttyid);
				startActivity(intent);
			}
		});
		LinearLayout all_layout = (LinearLayout) findViewById(R.id.all_layout);
		// Opens review over the full answer and question lists.
		all_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CopyOfAchievementActivity.this, QuestionsActivity.class);
				if(type)
					intent.putExtra("type", 0);
				intent.putExtra("isResolve", 0);
				intent.putExtra("AnswerList", answerList);
				intent.putExtra("QuestionsList", questionsList);
				intent.putExtra("Lasttype", Lasttype);
				intent.putExtra("Lastcid", Lastcid);
				intent.putExtra("Lasttyid", Lasttyid);
				startActivity(intent);
			}
		});
		
		fenxi = (TextView) findViewById(R.id.fenxi_conetnt);

		gridView = (MyGridView) findViewById(R.id.GridView);
		// Passes the tapped cell position as isResolve so review starts at that question.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CopyOfAchievementActivity.this, QuestionsActivity.class);
				intent.putExtra("isResolve", position);
				if(type)
					intent.putExtra("type", 0);
				intent.putExtra("AnswerList", answerList);
				intent.putExtra("QuestionsList", questionsList);
				intent.putExtra("Lasttype", Lasttype);
				intent.putExtra("Lastcid", Lastcid);
				intent.putExtra("Lasttyid", Lasttyid);
				startActivity(intent);
			}
		});

		// The adapter reads answerList directly; the 1049 reply notifies it once the history is
		// added.
		gridView.setAdapter(new SubmitGridViewAdapter());
				
		
	}
	
	/**
	 * Reads answerList live on every call, so appending to the list and calling
	 * notifyDataSetChanged is enough to update the grid.
	 */
	class SubmitGridViewAdapter extends BaseAdapter {

		public int getCount() {
			return answerList.size();
		}

		public Object getItem(int position) {
			return answerList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses a recycled cell's ViewHolder to avoid repeated view lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CopyOfAchievementActivity.this)
						.inflate(R.layout.submit_answers_grid_item, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.gridTextView);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.gridImageView);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

				QuestionsAnswer answer = answerList.get(position);
				// Green for "1", red for "-1", grey for anything else; the cell label is the
				// 1-based question number.
				if (answer.getIsRight().equals("1")) {
					holder.textView.setTextColor(Color.parseColor("#00E290"));
					holder.imageView.setBackgroundResource(R.drawable.v2_stroke_oval_green);
				}else if(answer.getIsRight().equals("-1")){
					holder.textView.setTextColor(Color.parseColor("#FF284A"));
					holder.imageView.setBackgroundResource(R.drawable.v2_stroke_oval_red);
				}else{
					holder.textView.setTextColor(getResources().getColor(R.color.grey));
					holder.imageView.setBackgroundResource(R.drawable.stroke_oval_grey);
				}
			holder.textView.setText(String.valueOf(position + 1));
			return convertView;
		}

		class ViewHolder {
			TextView textView;
			ImageView imageView;
		}
	}
	@Override
	protected void onDestroy() {
		// Cancels the pending delayed counselor request so it cannot call back after the activity
		// is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public boolean isValidate() {
		return true;
	}
	
	@Override
	public void onSuccess(int requestId, Object result) {
		// Dispatches on the request id given when each request was made.
		switch (requestId) {
		case 1049:
			removeDialog(1);
			// questionsList is replaced by the parsed list while answerList is appended to;
			// correctCount keeps accumulating across replies.
			questionsList = ParserJson.getInstance().getQuestionList(result.toString(),requestId);
			if(questionsList!= null){
				for(int i=0;i<questionsList.size();i++){
					QuestionsAnswer qa = new QuestionsAnswer();
					qa.setId(questionsList.get(i).getID());
					qa.setRightAnswer(questionsList.get(i).getQ_ture_answer());
					qa.setAnswer(questionsList.get(i).getSelect_option());
					// Time_used is read as whole seconds and stored in milliseconds; a non-numeric
					// value throws NumberFormatException.
					qa.setTime(Long.parseLong(questionsList.get(i).getTime_used())*1000);
					answerTime = qa.getTime() + answerTime;
					if(qa.getIsRight().equals("1")){
						correctCount ++;
					}
					answerList.add(qa);
				}

				// Formats mm:ss, e.g. 125000 ms gives 125 s, which is 2 min 5 s, shown as "02:05";
				// 100 minutes or more gives three minute digits.
				long l = answerTime/1000;
				long minutes=l/60;
				long second=l%60;
				String aMin = String.valueOf(minutes);
				if (aMin.length() == 1)
					aMin = "0" + aMin;
				String aSec = String.valueOf(second);
				if (aSec.length() == 1)
					aSec = "0" + aSec;
				String time  = String.valueOf(aMin) + ":" + String.valueOf(aSec);
				((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
				// Passes false, so a history view never opens the counselor dialog.
				setData(time,false);

			}
			break;
		case 1053:
			ArrayList<Mba_test_results_trend> dataList = ParserJson.getInstance().getmba_test_results_trend(result.toString());
			if(dataList!=null){
				for(int i=0;i<dataList.size();i++){
					Mba_test_results_trend mr = dataList.get(i);
					// q_sum_fraction must parse as a double, otherwise Double.parseDouble throws.
					yList.add(Double.parseDouble(mr.getQ_sum_fraction()));
					xRawDatas.add(mr.getDatetime());
				}
				// The chart appears only with at least one point, and its caption names the
				// sections left out of the score for the chosen scale.
				if(yList.size()>0){
					graphic_layout.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(cid) && cid.equals("4")){
						tu.setData(yList,xRawDatas,100,20);
						defen_text.setText("得分趋势 （tips:曲线中所示分数不包含翻译及作文分）");
					}else{
						defen_text.setText("得分趋势 （tips:曲线中所示分数不包含写作分）");
						tu.setData(yList,xRawDatas,200,40);
					}
				}
			}				
			break;
			case 1066:
			ArrayList<BannerItem> bItemList = ParserJson.getInstance().getmba_contact_teacher(result.toString());
			// A random counselor from the parsed list is shown, and only when isshoq allows it.
			if(bItemList != null && bItemList.size()>0 && isshoq){
				Random rand  =  new Random();
				int i = rand.nextInt(bItemList.size());  
				final BannerDialog bannerDialog = new BannerDialog(this, bItemList.get(i), 
						new BannerDialog.SubmitListener() {

							@Override
							public void submit(String phone, String tid) {
								HttpParameters parameters = new HttpParameters();
								parameters.add("action", "mba_contact_teacher");
								parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
								parameters.add("tid", tid);
								parameters.add("phone", phone);
								MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1066, "http://api.mba-app.example/mba/api/v1/?",
										parameters, CopyOfAchievementActivity.this);
							}
						});
				bannerDialog.show();
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onException(int requestId, Throwable error) {
		switch (requestId) {
		// A failed history load closes dialog 1 and leaves the screen; failures of other requests
		// are ignored.
		case 1049:
			removeDialog(1);
			finish();	
			break;
		default:
			break;
		}
	}


}
