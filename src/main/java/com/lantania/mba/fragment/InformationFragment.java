/*
 * Shows a pull-to-refresh list of items for one topic id, fetched page by page with request id
 * 1009 and mixed with native express ads. The first page last received is cached in PreferenceUtil
 * under "Information" plus the id; it is drawn when the view is created and then replaced by a
 * fresh request. onRefresh and onLoadMore set page and isEnd before each request, and setData
 * reads isEnd when the reply arrives to decide between replacing and appending. Every request also
 * loads a new ad batch, which onADLoaded inserts into the adapter at positions derived from page
 * and the number of ads already placed.
 */
package com.lantania.mba.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantania.mba.adapter.FragmentAdapter;
import com.lantania.mba.base.BaseFragment;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.CommonProblemItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.view.LoadingView;
import com.lantania.mba.view.XListView;
import com.lantania.mbabao.R;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public final class InformationFragment extends BaseFragment implements MBACallback, XListView.IXListViewListener,
        NativeExpressAD.NativeExpressADListener {

    private LinearLayout null_layout;
    private XListView listView;
    private FragmentAdapter adapter;
    private LoadingView loadingView;
    /**
     * Holds items only; ads are kept in mAdViewList and inserted into the adapter by position.
     */
    private List<CommonProblemItem> list = new ArrayList<>();
    private String id;
    private Context mContext;
    /**
     * One-based page number sent as p; it is incremented before a load-more request and
     * decremented again if that request fails.
     */
    private int page = 1;
    /**
     * True while the latest request is a load-more, false for a refresh; setData and onException
     * both read it.
     */
    private boolean isEnd = false;
    /**
     * Each batch requests AD_COUNT ads; in a first batch ad i goes to FIRST_AD_POSITION +
     * ITEMS_PER_AD * i, which gives 3, 9 and 15.
     */
    public static final int AD_COUNT = 3;
    public static int FIRST_AD_POSITION = 3;
    public static int ITEMS_PER_AD = 6;

    public static InformationFragment newInstance(String content) {
        InformationFragment fragment = new InformationFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setNight() {
        super.setNight();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The id passed to newInstance; it forms the cache key and the topic_id request parameter.
        id = getArguments().getString("content");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.information_fragment_layout, null);
        null_layout = (LinearLayout) view.findViewById(R.id.null_layout);
        listView = (XListView) view.findViewById(R.id.listView);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        adapter = new FragmentAdapter(mContext);
        listView.setAdapter(adapter);
        // Load-more stays off until setData sees a full page of 20 items.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        isEnd = false;
        String json = PreferenceUtil.getInstance().getString("Information" + id, "");
        // With no cache, the loading view covers the list until the first reply arrives; with a
        // cache, the stored page is shown and refreshed in the background.
        if (TextUtils.isEmpty(json)) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.loading();
            onRefresh();
        } else {
            setData(json);
            onRefresh();
        }
        return view;
    }

    /**
     * isEnd selects append (load more) or replace (refresh). Only a replacing page is written to
     * the cache. An empty or unparsable reply leaves the list unchanged, ends paging after a
     * load-more and updates the empty-state view.
     */
    private void setData(String json) {
        List<CommonProblemItem> datas = ParserJson.getInstance().getNewsList(json);
        if (datas != null && datas.size() > 0) {
            // A page of at least 20 items counts as full, so more may follow; a shorter page marks
            // the end of the list.
            if (datas.size() >= 20) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
                listView.setNoMore(true);
            }
            if (isEnd) {
                list.addAll(datas);
                adapter.setData(list, false);
            } else {
                PreferenceUtil.getInstance().saveString("Information" + id, json);
                // The list reference is replaced rather than cleared, so earlier pages are dropped
                // on refresh.
                list = datas;
                adapter.setData(list, true);
            }
        } else if (isEnd) {
            listView.setPullLoadEnable(false);
            listView.setNoMore(true);
        }
        if (list != null && list.size() > 0) {
            null_layout.setVisibility(View.GONE);
        } else {
            null_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            // 1009 is the request id that every request in this class uses; other ids are ignored.
            case 1009:
                listView.stopLoadMore();
                listView.stopRefresh();
                loadingView.setVisibility(View.GONE);
                loadingView.removeLoading();
                setData(result.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onException(int id, Throwable e) {
        switch (id) {
            case 1009:
                listView.stopLoadMore();
                listView.stopRefresh();
                // Undoes the increment from onLoadMore, so the next load-more asks for the same
                // page again.
                if (isEnd) {
                    page--;
                }
                // The retry offered by the loading view runs a full refresh, not a repeat of the
                // failed load-more.
                loadingView.nullLoading(new RefreshLoadingListener() {
                    @Override
                    public void refreshLoading() {
                        InformationFragment.this.onRefresh();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        isEnd = false;
        page = 1;
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "postlist");
        parameters.add("topic_id", id);
        parameters.add("p", page);
        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1009, "http://api.app.example/v1.4/?", parameters, this);
        // Old ads are removed from the adapter and destroyed before a new batch is requested, so
        // onADLoaded sees an empty mAdViewList and uses first-batch positions.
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
        page++;
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "postlist");
        parameters.add("topic_id", id);
        parameters.add("p", page);
        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1009, "http://api.app.example/v1.4/?", parameters, this);
        // Earlier ads are kept, so this batch is placed by the else branch of onADLoaded.
        initNativeAD();
    }

    private NativeExpressAD mADManager;
    private List<NativeExpressADView> mAdViewList = new ArrayList<>();

    private void initNativeAD() {
        ADSize adSize = new ADSize(360, 90); // 广告位的尺寸，单位device independent pixel
        mADManager = new NativeExpressAD(mContext, adSize,
                "YOUR_AD_APP_ID", "YOUR_AD_POS_ID", this);
        mADManager.loadAD(AD_COUNT);
    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Log.i("AD_DEMO", "onADLoaded mAdViewList: " + adList.size());
        // An empty mAdViewList marks a first batch, and positions at or past the current item
        // count are skipped: with 8 items only the ad for position 3 is added.
        if (mAdViewList.size() == 0) {
            for (int i = 0; i < adList.size(); i++) {
                int position = FIRST_AD_POSITION + ITEMS_PER_AD * i;
                Log.i("AD_DEMO", "position = " + position);
                if (position < list.size()) {
                    adapter.addADViewToPosition(position, adList.get(i));
                }
            }
        } else {
            for (int i = 0; i < adList.size(); i++) {
                // Later batches start at the first index of the current page plus the number of
                // ads already placed; on page 2 with 3 ads placed this gives 23, 29 and 35, and
                // any position past the item list is pinned to its last index.
                int position = (page - 1) * 20 + ITEMS_PER_AD * i + mAdViewList.size();
                Log.i("AD_DEMO", "position = " + position);
                if (position < list.size()) {
                    adapter.addADViewToPosition(position, adList.get(i));
                } else {
                    adapter.addADViewToPosition(list.size() - 1, adList.get(i));
                }
            }
        }
        // Every ad in the batch is recorded, skipped ones included, so refresh and onDestroyView
        // destroy them all.
        mAdViewList.addAll(adList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        Log.i("AD_DEMO", "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        Log.i("AD_DEMO", "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        Log.i("AD_DEMO", "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        Log.i("AD_DEMO", "onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        // A closed ad leaves the adapter but stays in mAdViewList until the next refresh or
        // onDestroyView destroys it.
        Log.i("AD_DEMO", "onADClosed");
        if (adapter != null) {
            adapter.removeADView(adView);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        Log.i("AD_DEMO", "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
        Log.i("AD_DEMO", "onADOpenOverlay");
    }


    /**
     * Ad views are destroyed with the view hierarchy, and the list is cleared so a recreated view
     * starts with a first batch.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAdViewList != null) {
            for (NativeExpressADView adView : mAdViewList) {
                adView.destroy();
            }
            mAdViewList.clear();
        }
    }
}
