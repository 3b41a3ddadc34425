package com.lantania.mba.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantania.mba.activity.answers.AnswersListAdapter;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.Mba_questions;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答首页（AnswersActivity 的第一页）：全部问题列表，下拉刷新、上拉加载更多。
 */
public class AnswersView extends Fragment implements MBACallback, XListView.IXListViewListener {
	private Context mContext;
	private XListView listView;
	private AnswersListAdapter adapter;
	private LinearLayout null_layout;
	private LoadingView loadingView;
	private List<Mba_questions> list = new ArrayList<Mba_questions>();
	private int page = 1;
	private boolean isEnd = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.answers_view, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		null_layout = (LinearLayout) view.findViewById(R.id.null_layout);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		listView = (XListView) view.findViewById(R.id.listView);
		listView.setDividerHeight(0);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new AnswersListAdapter(mContext, list);
		listView.setAdapter(adapter);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.loading();
		onRefresh();
	}

	// isEnd 为加载更多，接在后面；否则替换整个列表
	private void setData(String json) {
		List<Mba_questions> items = ParserJson.getInstance().getMba_questionsList(json);
		if (items != null && items.size() > 0) {
			if (items.size() >= 20) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
				listView.setNoMore(true);
			}
			if (isEnd) {
				list.addAll(items);
			} else {
				list = items;
			}
			adapter.setData(list);
		} else if (!isEnd) {
			listView.setPullLoadEnable(false);
			list.clear();
			adapter.setData(list);
		} else {
			listView.setPullLoadEnable(false);
			listView.setNoMore(true);
		}
	}

	private void getList() {
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "mba_question_list");
		parameters.add("p", page);
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1044,
				"http://api.qa-service.example/v1.4/?", parameters, this);
	}

	@Override
	public void onRefresh() {
		isEnd = false;
		page = 1;
		getList();
	}

	@Override
	public void onLoadMore() {
		isEnd = true;
		page++;
		getList();
	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1044:
			listView.stopLoadMore();
			listView.stopRefresh();
			loadingView.removeLoading();
			setData(result.toString());
			if (list.size() > 0) {
				null_layout.setVisibility(View.GONE);
			} else {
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
		case 1044:
			listView.stopLoadMore();
			listView.stopRefresh();
			listView.setPullLoadEnable(false);
			// 首次加载失败时显示重试，之后只提示
			loadingView.nullLoading(new RefreshLoadingListener() {
				@Override
				public void refreshLoading() {
					onRefresh();
				}
			});
			Utils.toast("获取数据失败");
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
