/*
 * Shows one of three paged lists for the signed-in user, picked by the "content" argument: 0 for
 * the user's questions, 1 for their answers, 2 for favourited answers. getQUESTION sends a GET for
 * the current page with a request id per mode. onSuccess and onException receive the reply, and
 * setData picks the matching parser and either replaces or extends the shared list that the
 * adapter shows. The page and isEnd fields carry state between calls: onRefresh resets them to
 * page 1 in replace mode, and onLoadMore advances the page in append mode.
 */
package com.lantania.mba.activity.individual;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.activity.answers.MyAnswersListAdapter;
import com.lantania.mba.base.BaseFragment;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.Mba_questions;
import com.lantania.mba.bean.QuestionsContent;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.LoadingView;
import com.lantania.mba.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class AnswersFragment extends BaseFragment implements MBACallback,
		XListView.IXListViewListener {
	private Context mContext;
	private XListView listView;
	private MyAnswersListAdapter adapter;
	private List<Mba_questions> list = new ArrayList<Mba_questions>();
	/**
	 * Page number sent as "p". It starts at 1 and changes only in onRefresh, onLoadMore and the
	 * rollback in onException.
	 */
	private int page = 1;
	/**
	 * True while the pending request is a load-more, so its result is appended. False for the
	 * first load and for refreshes, whose result replaces the list.
	 */
	private boolean isEnd = false;
	
	LinearLayout null_layout;
	LoadingView loadingView;
	/**
	 * List mode taken from the "content" argument. 0, 1 and 2 select the request, parser and cache
	 * key; any other value makes getQUESTION send no request.
	 */
	int isAnswer = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Reads the argument directly, so the fragment must be built through newInstance or
		// otherwise given a "content" argument. Without one, getArguments() returns null and this
		// line throws.
		isAnswer = getArguments().getInt("content");
	}

	@Override
	public void setNight() {
		super.setNight();
		if (adapter!=null) {
			// Rebinds the visible rows after a skin change. There is nothing to redraw before
			// onCreateView has created the adapter.
			adapter.notifyDataSetChanged();
		}
	}
	
    public static AnswersFragment newInstance(int content) {  
        AnswersFragment fragment = new AnswersFragment();  
  
        Bundle args = new Bundle();  
        args.putInt("content", content);
        fragment.setArguments(args);  
  
        return fragment;  
    }  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_answers_list_layout, null);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		initView(view);
		return view;
	}

	private void initView(View view) {
		null_layout = (LinearLayout) view.findViewById(R.id.null_layout);
		listView = (XListView) view.findViewById(R.id.listView);
		listView.setDividerHeight(0);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new MyAnswersListAdapter(getActivity(), isAnswer,list);
		listView.setAdapter(adapter);
		// The loading view stays up until onSuccess hides it, or until onException turns it into a
		// retry view.
		loadingView.setVisibility(View.VISIBLE);
		loadingView.loading();
		getQUESTION();
	}
	
	private void setData(String json){
		List<Mba_questions> questionslist = null;
		if (isAnswer == 0) {
			questionslist = ParserJson.getInstance().getMy_mba_questionsList(json);
		}else if (isAnswer == 1) {
			questionslist = ParserJson.getInstance().getMy_mba_AnswerList(json);
		}else if (isAnswer == 2) {
			questionslist = ParserJson.getInstance().getmba_answer_fav_List(json);
		}
		
		// A page of 20 or more items counts as full, so more may follow and load-more is enabled.
		// A shorter page, say 7 items, is the last one, and the footer switches to its no-more
		// state. An empty page leaves the list as it was.
		if (questionslist != null && questionslist.size()> 0) {
			if (questionslist.size()>= 20) {
				// 显示加载更多
				listView.setPullLoadEnable(true);
			} else {
				// 隐藏加载更多
				listView.setPullLoadEnable(false);
				listView.setNoMore(true);
			}
			// Load-more results are appended to the existing rows. A first load or refresh instead
			// caches the raw JSON under the key for the current mode and replaces the list with
			// the parsed one.
			if (isEnd) {
				list.addAll(questionslist);
				adapter.setData(list);
			} else {
				if (isAnswer == 0) {
					PreferenceUtil.getInstance().saveString("MyAnswersActivity_questions", json);
				}else if (isAnswer == 1) {
					PreferenceUtil.getInstance().saveString("MyAnswersActivity_answer", json);
				}else if (isAnswer == 2) {
					PreferenceUtil.getInstance().saveString("MyAnswersActivity_questions_fav", json);
				}
				list = questionslist;
				adapter.setData(list);
			}
		} else if (isEnd) {
			listView.setPullLoadEnable(false);
			listView.setNoMore(true);
		}
	}
	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1040:
		case 1041:
		case 1052:
			// All three request ids share this handling because setData picks the parser from
			// isAnswer, not from the id. The list stops its refresh and load-more indicators
			// before the data is applied.
			listView.stopLoadMore();
			listView.stopRefresh();
			
			loadingView.setVisibility(View.GONE);
			loadingView.removeLoading();
			setData(result.toString());
			if (list != null && list.size()> 0) {
				null_layout.setVisibility(View.GONE);
			}else{
				null_layout.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onException(int id, Throwable throwable) {
		switch (id) {
		case 1040:
		case 1041:
		case 1052:
			listView.stopLoadMore();
			listView.stopRefresh();
			// Undoes the increment from onLoadMore so the failed page is asked for again. From
			// page 1, load-more requests page 2; on failure page goes back to 1, and the next
			// load-more asks for 2 again.
			if (isEnd) {
				page--;
			}
			
			// The retry action runs onRefresh, which starts over from page 1 rather than repeating
			// the failed page.
			loadingView.nullLoading(new RefreshLoadingListener() {
				@Override
				public void refreshLoading() {
					onRefresh();
				}
			});
			
			break;

		default:
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	@Override
	public void onRefresh() {
		isEnd = false;
		page = 1;
		getQUESTION();

	}

	@Override
	public void onLoadMore() {
		isEnd = true;
		page++;
		getQUESTION();
	}

	void getQUESTION(){
		// Each mode has its own action and request id (0 to 1041, 1 to 1040, 2 to 1052), and
		// onSuccess and onException match on these ids. The user id comes from the stored
		// "user_id" preference, or null if none is stored.
		switch (isAnswer) {
		case 0:
			HttpParameters parameters1 = new HttpParameters();
			parameters1.add("action", "my_mba_question");
			parameters1.add("p", page);
			parameters1.add("uid",
					PreferenceUtil.getInstance().getString("user_id", null));
			MBAApplication
					.getInstance()
					.request(HttpManager.HttpType.GET,
							1041,
							"http://api.studyapp.example/v1.4/?", parameters1, this);
			break;
		case 1:
			
			HttpParameters parameters12 = new HttpParameters();
			parameters12.add("action", "my_mba_answer");
			parameters12.add("p", page);
			parameters12.add("uid",
					PreferenceUtil.getInstance().getString("user_id", null));
			MBAApplication
					.getInstance()
					.request(HttpManager.HttpType.GET,
							1040,
							"http://api.studyapp.example/v1.4/?", parameters12, this);
			break;
		case 2:
			
			HttpParameters parameters = new HttpParameters();
			parameters.add("action", "mba_answer_fav_lists");
			parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
			parameters.add("p", page);
			MBAApplication
					.getInstance()
					.request(HttpManager.HttpType.GET,
							1052,
							"http://api.studyapp.example/v1.4/?", parameters, this);
			
			break;
		}
	}
	
	
	class GridViewAdapter extends BaseAdapter{
		ArrayList<QuestionsContent> list = new ArrayList<QuestionsContent>();
		public GridViewAdapter(ArrayList<QuestionsContent> list2) {
			list = list2;
		}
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.image_item, null);
				holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.imagelayout1);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			QuestionsContent item = list.get(position);
			int bg;
			if (SkinBuilder.isNight()) {
				holder.imageLayout.setBackgroundResource(R.drawable.night_stroke_rectangle_grey1);
				holder.image.setImageResource(R.drawable.defalult_news_bg_night);
				bg =R.drawable.defalult_news_bg_night;
			}else{
				holder.imageLayout.setBackgroundResource(R.drawable.stroke_rectangle_grey);
				holder.image.setImageResource(R.drawable.defalult_news_bg);
				bg =R.drawable.defalult_news_bg;
			}
			MBAApplication
			.getInstance()
			.getFinalBitmap()
			.configLoadingImage(bg)
			.display(holder.image, item.getP_con(),
					new ImageCallback() {
						@Override
						public void setImage(Bitmap bitmap, ImageView view) {
							if (bitmap != null) {
								view.setImageBitmap(bitmap);
							}
						}
					});
			if (isAnswer == 1) {
				
			}
			return convertView;
		}
		
		public class ViewHolder{  
			public LinearLayout imageLayout;
	        public ImageView image;      
	    }  
		
	}

}
