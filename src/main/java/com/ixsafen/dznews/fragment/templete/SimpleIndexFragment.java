/*
 * Shows one news channel as a pull-to-refresh list. It prefers the copy stored through DataDao and
 * fetches from the server when that copy is empty, unreadable or older than ten minutes.
 * onCreateView inflates the list once and calls init, which reads the stored JSON for
 * DeviceInfo.areaCode and the channel's linked data id. requestNews posts to the index URL; the
 * HttpClientHandler callbacks end the refresh animation, store a successful response and hand its
 * data to initNews. Nothing loads unless the one-argument constructor supplied a channel.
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
import com.ixsafen.dznews.adapter.NewsIndexAdapter;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.DateUtils;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xinhua.analytics.analytics.AnalyticsAgent;

/**
 * Lint flags fragments with non-default constructors; the channel only arrives through the
 * one-argument constructor, and a fragment built with the empty one keeps channel null, so init
 * loads nothing.
 */
@SuppressLint("ValidFragment")
public class SimpleIndexFragment extends Fragment implements HttpUtils.HttpClientHandler, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Assigned in init and reused by the request callbacks and initNews for DataDao and adapter
     * calls, so those rely on init having run.
     */
    private Activity activity;
    private NewsChannel channel;
    /**
     * Kept across onCreateView calls so the list, its adapter and its listener are built only once
     * per fragment instance.
     */
    private PullToRefreshListView rootView;

    public SimpleIndexFragment() {
    }

    public SimpleIndexFragment(NewsChannel channel) {
        this.channel = channel;
    }

    /**
     * Shows cached news if they are fresh enough, otherwise requests them.
     */
    @SuppressWarnings("unchecked")
    private void init(LayoutInflater inflater) {
        activity = this.getActivity();
        if (activity != null) {
            rootView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            rootView.setOnRefreshListener(this);
            if (channel != null) {
                String json = DataDao.getInstance().findNews(activity, DeviceInfo.areaCode, channel.getLinkedDataId());
                long freshTime = DataDao.getInstance().findNewsFreshTime(activity, DeviceInfo.areaCode, channel.getLinkedDataId());
                List<Map<String, Object>> data = JsonUtils.jsonToObject(json, ArrayList.class);
                // The stored copy is used only if it parses to a non-empty list and is at most
                // 600000 ms old. Example: stored 700000 ms ago gives 700000 > 600000, so a request
                // is sent; stored 300000 ms ago shows the cached list. While a request is pending
                // the list stays empty.
                if (data == null || data.isEmpty() || (new Date().getTime() - freshTime) > 10 * 60 * 1000) {
                    requestNews();
                } else {
                    initNews(data);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void initNews(List<Map<String, Object>> list) {
        // A null or empty list is ignored, so an empty successful response leaves the current
        // items on screen, although httpClientSuccess has already stored it.
        if (list != null && !list.isEmpty()) {
            // 设置刷新时间
            long freshTime = DataDao.getInstance().findNewsFreshTime(activity, DeviceInfo.areaCode, channel.getLinkedDataId());
            // The label is computed from whatever refresh time DataDao holds for this area and
            // channel.
            rootView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.calFreshTime(freshTime));
            // Adapter
            HeaderViewListAdapter headerViewAdapter = (HeaderViewListAdapter) rootView.getRefreshableView().getAdapter();
            // Before the first setAdapter the list returns null. Afterwards the cast expects a
            // HeaderViewListAdapter wrapping the NewsIndexAdapter set below, which is unwrapped
            // and updated rather than replaced.
            if (headerViewAdapter == null) {
                NewsIndexAdapter adapter = new NewsIndexAdapter(activity, channel, (List) list);
                rootView.setAdapter(adapter);
            } else {
                NewsIndexAdapter adapter = (NewsIndexAdapter) headerViewAdapter.getWrappedAdapter();
                adapter.updateData((List) list);
            }
        }
    }

    private void requestNews() {
        if (channel != null && !TextUtils.isEmpty(channel.getLinkedDataId())) {
            String url = ResourcesUtils.getDataApiUrl(activity, R.string.config_url_index);
            // The tag 1004 is handed back to both callbacks, but neither reads it.
            HttpUtils.httpPost(1004, this, url);
        }
    }

    @Override
    public <T> void httpClientError(T tag, HttpUtils.HttpClientResult result) {
        // On failure only the refresh animation stops; the list keeps its items.
        rootView.onRefreshComplete();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void httpClientSuccess(T tag, HttpUtils.HttpClientResult result) {
        rootView.onRefreshComplete();
        JsonResult json = JsonUtils.jsonToObject(result.getBody(), JsonResult.class);
        // The data is stored before it is shown, so a recreated view within ten minutes reads it
        // from DataDao instead of requesting again.
        if (json != null && !json.notSuccess()) {
            DataDao.getInstance().insertNews(activity, DeviceInfo.areaCode, channel.getLinkedDataId(), JsonUtils.toJson(json.getData()));
            List<Map<String, Object>> data = (List<Map<String, Object>>) json.getData();
            initNews(data);
        }
    }

    @Override
    public <T> void httpDownLoadProgressUpdate(T tag, long count, long current) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = (PullToRefreshListView) inflater.inflate(R.layout.pull_refresh_listview, null);
            init(inflater);
        }
        // A view can have only one parent, so the cached list is detached from the container it
        // was last added to before it is returned for reuse.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd(this.getActivity(), "SimpleIndexFragment");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A manual pull always fetches, whatever the age of the stored data.
        requestNews();
    }

    /**
     * Never called, because init sets the mode to PULL_FROM_START only.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        AnalyticsAgent.onPageStart(this.getActivity(), "SimpleIndexFragment");
    }

}
