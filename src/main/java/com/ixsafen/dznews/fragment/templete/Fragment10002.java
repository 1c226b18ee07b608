/*
 * Shows one news channel in a pull-to-refresh list. On the first view creation it draws the
 * channel's cached JSON from DataDao, if any, and then posts a fresh list request (tag 1005)
 * whenever the channel has a non-empty linked id. Pull-down repeats that request, and pull-up asks
 * for the next page (tag 1006) using the adapter's current page. httpClientSuccess ends the
 * refresh spinner, then for 1005 caches the data and rebuilds the list, and for 1006 appends
 * items. The root view is kept in a field, so setup runs once per fragment instance.
 */
package com.ixsafen.dznews.fragment.templete;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.adapter.NewsListAdapter;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.DateUtils;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xinhua.analytics.analytics.AnalyticsAgent;

@SuppressLint("ValidFragment")
public class Fragment10002 extends Fragment implements HttpUtils.HttpClientHandler,
        PullToRefreshBase.OnRefreshListener2<ListView> {


    private Activity activity;
    private PullToRefreshListView rootView;
    /**
     * Set from every successful full-list response (tag 1005) and also handed to DataDao. It is
     * public so other code can read it.
     */
    public String shareUrl;
    private NewsChannel channel;

    public Fragment10002() {
        super();
    }

    /**
     * The no-argument constructor leaves channel null. In that case init loads nothing and
     * requestNews sends nothing.
     */
    public Fragment10002(NewsChannel channel) {
        super();
        this.channel = channel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Caching the inflated view means that re-creating the view reuses the same list and
        // adapter instead of loading again.
        if (rootView == null) {
            rootView = (PullToRefreshListView) inflater.inflate(R.layout.pull_refresh_listview, null);
            init(inflater);
        }
        // A reused view may still belong to its old parent. Detaching it first lets the new
        // container add it without an IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart(this.getActivity(), "Fragment10002");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd(this.getActivity(), "Fragment10002");
    }

    private void init(LayoutInflater inflater) {
        activity = getActivity();
        if (activity != null) {
            rootView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

                @Override
                public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                    // Keeps the parent from taking over the drag while the list is pulled. The
                    // label is worked out again on every pull event from this channel's stored
                    // refresh time, and 0 is used when there is no channel.
                    refreshView.getParent().requestDisallowInterceptTouchEvent(true);
                    long time = channel == null ? 0 : DataDao.getInstance().findNewsFreshTime(activity, DeviceInfo.areaCode, channel.getLinkedDataId());
                    String label = DateUtils.calFreshTime(time);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                }
            });
            rootView.setShowIndicator(false);
            rootView.setOnRefreshListener(this);
            // BOTH turns on pull-down, which reloads the list, and pull-up, which fetches the next
            // page.
            rootView.setMode(PullToRefreshBase.Mode.BOTH);
            if (channel != null && activity != null) {
                String json = DataDao.getInstance().findNews(activity, DeviceInfo.areaCode, channel.getLinkedDataId());
                HashMap data = JsonUtils.jsonToObject(json, HashMap.class);

                // Cached data is shown at once when it exists, but a request is sent in both
                // branches. The cache only fills the screen until the response replaces it.
                if (data == null || data.isEmpty() ) {
                    requestNews();
                } else {
                    initNews(data);
                    requestNews();
                }
            }
        }
    }

    /**
     * Expects a map with "index" and "list" entries. After an adapter is set, the list view
     * returns it wrapped in a HeaderViewListAdapter. A null adapter therefore means the first load
     * and builds a new NewsListAdapter; otherwise the wrapped adapter is updated in place. Null or
     * empty maps are ignored.
     */
    private void initNews(Map data) {
        if (data != null && !data.isEmpty()) {
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) rootView.getRefreshableView().getAdapter();
            List indexData = (List) data.get("index");
            List listData = (List) data.get("list");
            if (adapter == null) {//初始化newsAdapter
                NewsListAdapter newsAdapter = new NewsListAdapter(activity, channel, indexData, listData);
                rootView.setAdapter(newsAdapter);
            } else {
                NewsListAdapter newsAdapter = (NewsListAdapter) adapter.getWrappedAdapter();
                newsAdapter.updateData(indexData, listData);
            }
        }
    }


    /**
     * Appends only the "list" entry of a page response. Nothing happens until the first adapter
     * exists.
     */
    private void addNews(Map data) {
        if (data != null && !data.isEmpty()) {
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) rootView.getRefreshableView().getAdapter();
            if (adapter != null) {
                List listData = (List) data.get("list");
                NewsListAdapter newsAdapter = (NewsListAdapter) adapter.getWrappedAdapter();
                newsAdapter.addData(listData);
            }
        }
    }


    private void requestNews() {
        if (channel != null && !TextUtils.isEmpty(channel.getLinkedDataId())) {
            // Tag 1005 sends the response to the full-refresh branch of httpClientSuccess.
            HttpUtils.httpPost(1005, this, ResourcesUtils.getDataApiUrl(activity, R.string.config_url_newsList), "mid", channel.getLinkedDataId());
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestNews();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) rootView.getRefreshableView().getAdapter();
        if (adapter != null) {
            // For example, an adapter on page 2 requests pageNo 3. Tag 1006 makes the response
            // append to the list instead of replacing it.
            int pageNo = ((NewsListAdapter) adapter.getWrappedAdapter()).getCurPage() + 1;
            HttpUtils.httpPost(1006, this, ResourcesUtils.getDataApiUrl(activity, R.string.config_url_newsList), "mid", channel.getLinkedDataId(), "pageNo", pageNo);
        } else {
            rootView.onRefreshComplete(); // nothing to ask for yet
        }
    }

    @Override
    public <T> void httpDownLoadProgressUpdate(T tag, long total, long count) {
    }

    @Override
    public <T> void httpClientSuccess(T tag, HttpUtils.HttpClientResult httpClientResult) {
        // The spinner is stopped before parsing, so it also ends when the body is not valid JSON
        // or reports failure.
        rootView.onRefreshComplete();
        JsonResult jsonResult = JsonUtils.jsonToObject(httpClientResult.getBody(), JsonResult.class);
        if (jsonResult != null && !jsonResult.notSuccess()) {
            switch ((Integer) tag) {
                case 1005:
                    this.shareUrl = jsonResult.getShareUrl();
                    DataDao.getInstance().setShareUrl(this.shareUrl);
                    // Only full refreshes are cached. Appended pages are not stored, so a later
                    // load from cache shows just the first page.
                    DataDao.getInstance().insertNews(activity, DeviceInfo.areaCode, channel.getLinkedDataId(), JsonUtils.toJson(jsonResult.getData()));
                    initNews((Map) jsonResult.getData());
                    break;
                case 1006:
                    addNews((Map) jsonResult.getData());
                    break;
            }
        }
    }

    @Override
    public <T> void httpClientError(T tag, HttpUtils.HttpClientResult httpClientResult) {
        // An error only ends the refresh animation; the list keeps what it already showed.
        rootView.onRefreshComplete();
    }

}
