/*
 * Shows a paged list of one school's posts, requested as action postlist under id 1009, with
 * native express ads mixed in. onRefresh and onLoadMore share the page and isEnd fields: refresh
 * fetches page 1 and replaces the list, while load more fetches the next page and appends it.
 * setData uses isEnd to decide which to do. Each request also starts a new ad load, and onADLoaded
 * inserts the returned ad views into the adapter at positions derived from page and the ads
 * already placed. A failed request steps page back after a load more and offers a retry that
 * starts again from page 1.
 */
package com.lantania.mba.activity.school;

import android.os.Bundle;
import android.util.Log;

import com.lantania.mba.adapter.FragmentAdapter;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.CommonProblemItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.XListView;
import com.lantania.mbabao.R;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class SchoolInformationActivity extends BaseActivity implements MBACallback, XListView.IXListViewListener,
        NativeExpressAD.NativeExpressADListener {
	private XListView listView;
	private FragmentAdapter adapter;
	private List<CommonProblemItem> list = new ArrayList<CommonProblemItem>();
	private String id;
	/**
	 * The last page requested; onException steps it back when a load more fails, so the next
	 * attempt asks for the same page.
	 */
	private int page = 1;
	/**
	 * True while the last request was a load more, so its result is appended rather than replacing
	 * the list.
	 */
	private boolean isEnd =false;
	
	
	
	  /**
     * 定义每隔多少个position 插入一个广告
     */
    public static int ITEMS_PER_AD = 6;
    /**
     * 定义第一个广告的位置
     */
    public static int FIRST_AD_POSITION =3;
    /**
     * 请求广告条数
     */
    public static final int AD_COUNT = 1;
    
    private NativeExpressAD mADManager;
    /**
     * Ads received so far. onRefresh destroys and clears them, and onADLoaded uses its size to
     * tell the first batch from later ones.
     */
    private List<NativeExpressADView> mAdViewList = new ArrayList<NativeExpressADView>();
	
	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setBackGround(findViewById(R.id.container));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_fragment_layout);
		setTitle("最新资讯");
		loading();
		this.id = this.getIntent().getStringExtra("school_id");
		listView = (XListView) this.findViewById(R.id.listView);
		adapter = new FragmentAdapter(this);
		listView.setAdapter(adapter);
		// Load more stays off until a response holds a full page of 20 or more items.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// The first load goes through onRefresh, so it also starts the first ad request.
		onRefresh();
	}

	private void setData(String json) {
		List<CommonProblemItem> items = ParserJson.getInstance().getNewsList(json);
		if (items != null) {
			// A page with fewer than 20 items is taken as the last one, so load more is turned off
			// and setNoMore is set.
			if(items.size()>=20){
				listView.setPullLoadEnable(true);
			}else{
				listView.setPullLoadEnable(false);
				listView.setNoMore(true);
			}
			if (isEnd) {
				list.addAll(items);
				adapter.setData(list, false);
			} else {
				// Only a first-page response is saved, under Information followed by the school
				// id.
				PreferenceUtil.getInstance().saveString("Information" + this.id, json);
				list = items;
				adapter.setData(list, true);
			}
		}
	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1009:
			listView.stopLoadMore();
			listView.stopRefresh();
			removeLoading();
			setData(result.toString());
			break;
		}
	}

	@Override
	public void onException(int id, Throwable throwable) {
		switch (id) {
		case 1009:
			listView.stopLoadMore();
			listView.stopRefresh();
			// Undoes the increment from onLoadMore, so a later load more asks for the same page
			// again.
			if (isEnd) {
				page--;
			}
			// The retry reloads from page 1, not from the page that failed.
			nullLoading(new RefreshLoadingListener() {
				@Override
				public void refreshLoading() {
					onRefresh();
				}
			});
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
		page =1;
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "postlist");
		parameters.add("school_id", id);
		parameters.add("p",  page);
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1009, "http://api.learnhub.example/v1.4/?",
				parameters, SchoolInformationActivity.this);
		// Old ad views are removed from the adapter and destroyed before the new ads arrive, so
		// only ads from the new load are placed.
		for (NativeExpressADView adView : mAdViewList) {
			adapter.removeADView(adView);
			adView.destroy();
		}
		mAdViewList.clear();
		initNativeAD();
	}

	@Override
	public void onLoadMore() {
		isEnd = true;
		page ++;
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "postlist");
		parameters.add("school_id", id);
		parameters.add("p",  page);
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1009, "http://api.learnhub.example/v1.4/?",
				parameters, SchoolInformationActivity.this);
		// Ads already placed are kept; onADLoaded positions the new batch after them.
		initNativeAD();
	}
    
    private void initNativeAD() {
        ADSize adSize = new ADSize(360, 90);
        // A new manager is created on every call, with an ADSize of 360 by 90, and it requests
        // AD_COUNT ads.
        mADManager = new NativeExpressAD(this, adSize,
        		"YOUR_AD_APP_ID", "YOUR_AD_POS_ID", this);
        mADManager.loadAD(AD_COUNT);
    }
    @Override
	public void onDestroy() {
		super.onDestroy();
		if (mAdViewList != null) {
            for (NativeExpressADView adView : mAdViewList) {
                adView.destroy();
            }
        }
	}
	@Override
	public void onNoAD(AdError adError) {

	}
	@Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Log.i("AD_DEMO", "onADLoaded mAdViewList: " + adList.size());
        // First batch: ad i goes at FIRST_AD_POSITION + ITEMS_PER_AD * i. With AD_COUNT 1, the
        // single ad goes at 3. It is skipped when the list has 3 items or fewer, e.g. before the
        // posts arrive, but is still added to mAdViewList below.
        if(mAdViewList.size()==0) {
	        for (int i = 0; i < adList.size(); i++) {
	            //广告在列表中出现的位置间隔
	            int position = FIRST_AD_POSITION + ITEMS_PER_AD * i;
	            Log.i("AD_DEMO", "position = " + position);
	            if (position < list.size()) {//如果广告位置小于列表中item总数，则在该位置添加一条广告
	            	adapter.addADViewToPosition(position, adList.get(i));
	            }
	        }
        }else{
	        for (int i = 0; i < adList.size(); i++) {
	            //广告在列表中出现的位置间隔
	            int position = (page - 1)*20 + ITEMS_PER_AD * i+ mAdViewList.size();
	            Log.i("AD_DEMO", "position = " + position);
	            if (position < list.size()) {//如果广告位置小于列表中item总数，则在该位置添加一条广告
	            	adapter.addADViewToPosition(position, adList.get(i));
	            }else{ //否则把广告放到列表最后一个item的位置
	            	adapter.addADViewToPosition(list.size() - 1, adList.get(i));
	            }
	        }
        }
        // Every ad is recorded, whether placed or not, so onRefresh and onDestroy can destroy it.
        mAdViewList.addAll(adList);
        //刷新列表，显示插入的广告
        adapter.notifyDataSetChanged();
    }

    /**
     * 广告关闭后遮罩的状态
     */
    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
    }

    /**
     * 渲染失败
     */
    @Override
    public void onRenderFail(NativeExpressADView adView) {
        Log.i("AD_DEMO", "onRenderFail");
    }

    /**
     * 渲染成功，并开始展示
     */
    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        Log.i("AD_DEMO", "onRenderSuccess");
    }

    /**
     * 广告曝光
     */
    @Override
    public void onADExposure(NativeExpressADView adView) {
        Log.i("AD_DEMO", "onADExposure");
    }

    /**
     * 广告被点击
     */
    @Override
    public void onADClicked(NativeExpressADView adView) {
        Log.i("AD_DEMO", "onADClicked");
    }

    /**
     * 广告被关闭，从列表中移除该广告
     */
    @Override
    public void onADClosed(NativeExpressADView adView) {
        Log.i("AD_DEMO", "onADClosed");
        if (adapter != null) {
            // Only the adapter entry is removed; the view stays in mAdViewList until the next
            // refresh or destroy.
            adapter.removeADView(adView);
        }
    }

    /**
     * 点击广告后将要打开应用内Activity，或者打开浏览器之类的事件
     */
    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        Log.i("AD_DEMO", "onADLeftApplication");
    }

    /**
     * 广告打开遮罩
     */
    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
        Log.i("AD_DEMO", "onADOpenOverlay");
    }
}
