/*
 * Shows the vocabulary home screen from a summary record (total, studied, daily plan and new-word
 * counts). The last JSON kept under "mba_word" is drawn at once, then a GET with request id 1058
 * fetches a fresh copy, and setData both saves and redraws it. The same refresh runs on onRestart,
 * after a successful reset (id 1082), and when the network-state broadcast reports anything other
 * than "noway". The parsed record is kept in item, which the click handlers read. Buttons go to
 * the login page when the user is not logged in and to the study screens otherwise. A plan change
 * comes back through onActivityResult with request code 1000 and recalculates the remaining days.
 */
package com.lantania.mba.activity.words;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.activity.words.dao.MbaWord;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.ArcProgressbar;
import com.lantania.mbabao.R;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 单词首页
 */
public class Main_WordActivity extends Activity implements View.OnClickListener,MBACallback{
	private ArcProgressbar arcProgressbar;
	private TextView study_count,count_text,plan_count,surplus_day,
	new_text,zhang_text,count_text2;
	/**
	 * Last parsed summary; stays null until a parse succeeds, so click handlers check it before
	 * reading counts.
	 */
	MbaWord item;
	/**
	 * Mastered count, worked out in setData as studied words minus new words.
	 */
	int zhangwo = 0;
	LinearLayout study_l1,study_l2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.word_main_layout);
		initView();
		//注册广播
		newMsgReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();  
		intentFilter.addAction("com.lantaNia.mab.NetState");  
		registerReceiver(newMsgReceiver,intentFilter);
		// The cached copy is drawn with is=false so it is not saved again, which gives the screen
		// values before the network answers.
		String json = PreferenceUtil.getInstance().getString("mba_word", "");
		if(!TextUtils.isEmpty(json))setData(json, false);
		HttpParameters parameters = new HttpParameters();
		parameters.add("action","mba_word");
	    parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
	    // Id 1058 routes the reply in onSuccess to setData(result, true).
	    MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1058, "http://api.wordapp.example/v1.4/?", parameters, this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(newMsgReceiver!=null)unregisterReceiver(newMsgReceiver);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Repeats the onCreate load so returning from a study screen shows updated counts.
		String json = PreferenceUtil.getInstance().getString("mba_word", "");
		if(!TextUtils.isEmpty(json))setData(json, false);
		HttpParameters parameters = new HttpParameters();
		parameters.add("action","mba_word");
	    parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
	    MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1058, "http://api.wordapp.example/v1.4/?", parameters, this);
	}
	private void initView() {
		findViewById(R.id.Change).setOnClickListener(this);
		findViewById(R.id.word_layout).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.shengci).setOnClickListener(this);
		
		findViewById(R.id.fun_word_layout).setOnClickListener(this);
		findViewById(R.id.example_test_layout).setOnClickListener(this);
		findViewById(R.id.tiankong_layout).setOnClickListener(this);
		findViewById(R.id.zhuangwo).setOnClickListener(this);
		findViewById(R.id.chongzhi).setOnClickListener(this);
		arcProgressbar = (ArcProgressbar)findViewById(R.id.arcProgressbar);
		study_count = (TextView)findViewById(R.id.study_count);
		count_text = (TextView)findViewById(R.id.count_text);
		plan_count = (TextView)findViewById(R.id.plan_count);
		surplus_day = (TextView)findViewById(R.id.surplus_day);
		new_text = (TextView)findViewById(R.id.new_text);
		zhang_text = (TextView)findViewById(R.id.zhang_text);
		count_text2 = (TextView)findViewById(R.id.count_text2);
		
		study_l1 = (LinearLayout)findViewById(R.id.study_l1);
		study_l2 = (LinearLayout)findViewById(R.id.study_l2);
	}
	@Override
	public void onSuccess(int id, Object result) {
		// Id 1058 is the summary reply; id 1082 is the reply to the reset button.
		switch (id) {
		case 1058:
			setData(result.toString(),true);
			break;
		case 1082:
			 // On "success" the summary is fetched again under 1058 so the page reflects the
			 // reset; any other status text is shown as a toast.
			 String status = ParserJson.getInstance().getBaocuo(result.toString());
				 if(status.equals("success"))
				 {
					 HttpParameters parameters= new HttpParameters();
					 parameters.add("action","mba_word");
					 parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
					 MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1058, "http://api.wordapp.example/v1.4/?", parameters, this);
				 }
				 else {
					 Utils.toast(status);
				}
			break;
		default:
			break;
		}
	}
	/**
	 * The flag is true only for network replies, which are saved before parsing; if parsing
	 * returns null the screen keeps its current values.
	 */
	private void setData(String result,boolean is) {
		if(is)PreferenceUtil.getInstance().saveString("mba_word", result);
		item = ParserJson.getInstance().getmba_word(result);
		if(item != null)
		{
			study_count.setText(item.getStudy_count());
			count_text.setText("MBA英语需掌握"+item.getCount()+"个单词");
			plan_count.setText(item.getPlan_count());
			new_text.setText(item.getNew_word_count());
			count_text2.setText("你已掌握全部"+item.getCount()+"个单词");
			// Compared as strings: when studied equals total, the all-learned panel study_l2
			// replaces study_l1.
			if(item.getCount().equals(item.getStudy_count()))
			{//全部学完
				study_l1.setVisibility(View.GONE);
				study_l2.setVisibility(View.VISIBLE);
			}
			else
			{
				study_l1.setVisibility(View.VISIBLE);
				study_l2.setVisibility(View.GONE);
			}
			try {
				// Example: studied 300 and new 40 give 260 mastered.
				zhangwo = Integer.parseInt(item.getStudy_count())-Integer.parseInt(item.getNew_word_count());
				zhang_text.setText(String.valueOf(zhangwo));
				// Remaining days use round-up division: total 2000, studied 300, plan 60 gives
				// surplus 1700, 1700/60 = 28 with remainder 20, so 29 days.
				int surplus = Integer.parseInt(item.getCount())-Integer.parseInt(item.getStudy_count());
				int plan = Integer.parseInt(item.getPlan_count());
				int day = surplus/plan;
				if(surplus%plan>0)day++;
				surplus_day.setText(String.valueOf(day));
			} catch (Exception e) {
				surplus_day.setText(item.getStudy_count());
			}
			
			try {
				// The bar's maximum is the total and its progress is the studied count; a parse
				// failure is only logged, leaving the bar as it was.
				arcProgressbar.setMaxProgress(Integer.valueOf(item.getCount()));
				arcProgressbar.setProgress(Integer.valueOf(item.getStudy_count()));
			} catch (NumberFormatException e) {
				LogUtil.getInstance().e("progress = "+e.getMessage());
			}
		}
	}
	@Override
	public void onException(int id, Throwable throwable) {
		
	}

	/**
	 * Always true.
	 */
	@Override
	public boolean isValidate() {
		return true;
	}
   
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.Change:
			// Changing the plan needs a login, a connection and a parsed item, because
			// ChangePlanActivity receives the total as "all"; request code 1000 is matched in
			// onActivityResult.
			if (!PreferenceUtil.getInstance().isLogin()) {
				Intent intent=new Intent(this, Login_Page.class);
				startActivity(intent);	
			}
			else {
				if(!Utils.checkConnection(this)){
					Utils.toast("请检查网络");
					return;
				}
				if(item!=null)
				{
					Intent intent=new Intent(this, ChangePlanActivity.class);
					intent.putExtra("all", item.getCount());
					startActivityForResult(intent,1000);
				}
			}
			break;
		case R.id.chongzhi:
			{
				
				 // Reset runs without a login check; its reply arrives under id 1082.
				 HttpParameters parameters = new HttpParameters();
				 parameters.add("action", "word_reset");
			     parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
			     MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1082, "http://api.wordapp.example/v1.4/?", parameters, this);
				
			}
			break;
		case R.id.word_layout:
			{
				if (!PreferenceUtil.getInstance().isLogin()) {
					Intent intent=new Intent(this, Login_Page.class);
					startActivity(intent);	
				}
				else {
					Intent intent=new Intent(this, WordListDetialActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.shengci:
			{
				if (!PreferenceUtil.getInstance().isLogin()) {
					Intent intent=new Intent(this, Login_Page.class);
					startActivity(intent);	
				}
				else {
					// The new-word and mastered buttons open the same list screen; "type" "0"
					// selects new words, and "1" below selects mastered words.
					Intent intent=new Intent(this, NewWordListActivity.class);
					intent.putExtra("all_text", item != null ? item.getNew_word_count() : null);
					intent.putExtra("type", "0");
					startActivity(intent);
				}
			}
			break;
		case R.id.zhuangwo:
			{
				if (!PreferenceUtil.getInstance().isLogin()) {
					Intent intent=new Intent(this, Login_Page.class);
					startActivity(intent);	
				}
				else {
					Intent intent=new Intent(this, NewWordListActivity.class);
					intent.putExtra("all_text", item != null ? item.getNew_word_count() : null);
					intent.putExtra("type", "1");
					startActivity(intent);
				}
			}
			break;
		case R.id.fun_word_layout:
			{
				if (!PreferenceUtil.getInstance().isLogin()) {
					Intent intent=new Intent(this, Login_Page.class);
					startActivity(intent);	
				}
				else {
					Intent intent=new Intent(this, FunListActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.tiankong_layout:
			{
				if (!PreferenceUtil.getInstance().isLogin()) {
					Intent intent=new Intent(this, Login_Page.class);
					startActivity(intent);	
				}
				else {
					Intent intent=new Intent(this, Choice_wordsTestActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.example_test_layout:
			{
				if (!PreferenceUtil.getInstance().isLogin()) {
					Intent intent=new Intent(this, Login_Page.class);
					startActivity(intent);	
				}
				else {
					Intent intent=new Intent(this, ExampleTestActivity.class);
					startActivity(intent);
				}
			}
			break;
			

		default:
			break;
		}
	}
	
	/**
	 * Applies the current skin to the backgrounds; onResume calls it so a skin change made
	 * elsewhere shows on return.
	 */
	private void setNight() {
		SkinBuilder.setContentBackGround(findViewById(R.id.layout_1));
		SkinBuilder.setContentBackGround(findViewById(R.id.layout_2));
		SkinBuilder.setBackGround(findViewById(R.id.Scrollview));
	}
	@Override
	protected void onResume() {
		super.onResume();
		setNight();
		// The analytics resume calls are paired with the pause calls in onPause.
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
	 * Reloads the summary under 1058 whenever the broadcast's "NetState" extra is anything but
	 * "noway".
	 */
	class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String NetState = intent.getStringExtra("NetState");
			LogUtil.getInstance().e("onReceive = "+NetState);
			if(!NetState.equals("noway"))
			{
				HttpParameters parameters = new HttpParameters();
				parameters.add("action","mba_word");
			    parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
			    MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1058, "http://api.wordapp.example/v1.4/?", parameters, Main_WordActivity.this);
			}
		}

	}
	MyBroadcastReceiver newMsgReceiver;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; for 1000 the new plan arrives as "word_count" and remaining
		// days are recomputed with the same round-up rule, using the new plan in place of the
		// stored one.
		if(resultCode == Activity.RESULT_OK)
		{//修改单词
			switch (requestCode) {
			case 1000:
				String word_count = data.getStringExtra("word_count");
				// The plan text is updated even when item is null; the day count only changes when
				// a summary exists.
				plan_count.setText(word_count);
				if(item != null)
				{
					try {
						int surplus = Integer.parseInt(item.getCount())-Integer.parseInt(item.getStudy_count());
						int plan = Integer.parseInt(word_count);
						int day = surplus/plan;
						if(surplus%plan>0)day++;
						surplus_day.setText(String.valueOf(day));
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
