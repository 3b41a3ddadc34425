/*
 * Extends ListView with a pull-down header that triggers a refresh and a footer that triggers
 * loading more. Both are built in the constructor. The header grows as its text view's height
 * changes while the user drags at the top; on release it either calls onRefresh or collapses. The
 * footer's text and visibility come only from updateFooter, which reads mEnablePullLoad, mNoMore
 * and mPullLoading. The host calls stopRefresh and stopLoadMore when its work is done, to leave
 * the busy states.
 */
package com.lantania.mba.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。头部与底部在代码中生成。
 */
public class XListView extends ListView {
	/**
	 * Finger travel is divided by this, so a 180 px drag opens the header by 100 px.
	 */
	private final static float OFFSET_RADIO = 1.8f; // 下拉阻尼

	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private TextView mHeaderText;
	/**
	 * Set to 60 dp. The header also holds this height while refreshing, and half of it is the
	 * upward drag needed to load more.
	 */
	private int mHeaderHeight; // 松开刷新所需的高度
	/**
	 * Current header height in pixels; zero means collapsed.
	 */
	private int mVisibleHeight = 0;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private TextView mFooterText;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mNoMore = false;
	private String mNoMoreText = "已显示全部";
	/**
	 * Upward finger travel summed while the last row is visible; each new touch resets it.
	 */
	private float mPullUp = 0;

	/**
	 * -1 marks that no gesture start is known yet.
	 */
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * density);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setTextColor(Color.parseColor("#999999"));
		mHeaderText.setText("下拉刷新");
		// The height starts at 0, so the header takes no room until it is pulled.
		mHeaderView.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Being a header, it shifts adapter positions in the list by one.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setTextColor(Color.parseColor("#999999"));
		mFooterText.setText("查看更多");
		mFooterText.setVisibility(View.GONE);
		mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * density)));
		// 点击底部加载更多
		mFooterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// During a refresh the header stays open until stopRefresh.
		if (!enable && !mPullRefreshing) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Turning loading back on clears an earlier no-more state.
			mNoMore = false;
		}
		updateFooter();
	}

	/**
	 * 没有更多数据时底部显示“已显示全部”
	 */
	public void setNoMore(boolean noMore) {
		setNoMore(noMore, "已显示全部");
	}

	public void setNoMore(boolean noMore, String text) {
		mNoMore = noMore;
		mNoMoreText = text;
		updateFooter();
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		// Always collapses the header, even when no refresh was running.
		mHeaderText.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void updateFooter() {
		// The no-more state takes precedence over the loading states.
		if (mNoMore) {
			mFooterText.setVisibility(View.VISIBLE);
			mFooterText.setText(mNoMoreText);
		} else if (mEnablePullLoad) {
			mFooterText.setVisibility(View.VISIBLE);
			mFooterText.setText(mPullLoading ? "正在加载..." : "查看更多");
		} else {
			mFooterText.setVisibility(View.GONE);
		}
	}

	private void setHeaderHeight(int height) {
		// Negative heights from dragging back up become 0.
		if (height < 0)
			height = 0;
		mVisibleHeight = height;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
		lp.height = height;
		mHeaderText.setLayoutParams(lp);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderText.setText("正在加载...");
		setHeaderHeight(mHeaderHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Blocks duplicate loads from footer clicks and upward drags, and any load while loading
		// is disabled or no more data remains.
		if (!mEnablePullLoad || mNoMore || mPullLoading)
			return;
		mPullLoading = true;
		updateFooter();
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 行内有点击事件时按下不会到onTouchEvent，在这里记下起点
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
			mPullUp = 0;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// When the down event went to a child, the first move only records the start point.
			if (mLastY == -1)
				mLastY = ev.getRawY();
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulling is handled while the first row is visible and either the header is already
			// open or the finger moves down, so pushing up also shrinks an open header.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mVisibleHeight > 0 || deltaY > 0)) {
				// 顶部下拉，拉出头部
				setHeaderHeight(mVisibleHeight + (int) (deltaY / OFFSET_RADIO));
				mHeaderText.setText(mVisibleHeight > mHeaderHeight ? "松开刷新" : "下拉刷新");
				// Keeps the list pinned to the top while the header grows. Returning true stops
				// ListView from also scrolling on this move.
				setSelection(0);
				return true;
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// 底部上拉
				mPullUp -= deltaY;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A release beyond the header height starts a refresh; a shorter pull just collapses
			// the header.
			if (!mPullRefreshing && mVisibleHeight > 0) {
				if (mEnablePullRefresh && mVisibleHeight > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// Example: with a 60 dp header at density 2 (120 px), more than 60 px of upward drag
			// at the bottom loads more.
			if (mPullUp > mHeaderHeight / 2) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		// Moves that are not pulls, and every release, still reach ListView for normal scrolling
		// and clicks.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
