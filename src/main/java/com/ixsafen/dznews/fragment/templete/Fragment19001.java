/*
 * Shows a channel's border items in a pull-to-refresh list built by NewsColumnLv2Adapter. On the
 * first view creation it shows the list cached in DataDao, and it asks the server (tag 1011) only
 * when that cache is null or empty. Pull-down always sends the request. Pull-up is handled by an
 * empty method, so this list has no paging. A successful response is cached and then either
 * creates the adapter or updates it in place.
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
import com.ixsafen.dznews.adapter.NewsColumnLv2Adapter;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.DateUtils;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;

import java.util.List;
import java.util.Map;

import org.xinhua.analytics.analytics.AnalyticsAgent;

@SuppressLint("ValidFragment")
public class Fragment19001 extends Fragment implements HttpUtils.HttpClientHandler,
        PullToRefreshBase.OnRefreshListener2<ListView> {


    private Activity activity;
    private PullToRefreshListView rootView;
    private NewsChannel channel;

    public Fragment19001() {
        super();
    }

    public Fragment19001(NewsChannel channel) {
        super();
        this.channel = channel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeping the view in a field means re-creating the fragment's view reuses the loaded list
        // without another cache read or request.
        if (rootView == null) {
            rootView = (PullToRefreshListView) inflater.inflate(R.layout.pull_refresh_listview_19001, null);
            init(inflater);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart(this.getActivity(), "Fragment19001");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd(this.getActivity(), "Fragment19001");
    }

    private void init(LayoutInflater inflater) {
        activity = getActivity();
        if (activity != null) {
            rootView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

                @Override
                public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                    refreshView.getParent().requestDisallowInterceptTouchEvent(true);
                    // The last-updated label uses the border refresh time, the same store this
                    // fragment writes to, and 0 when there is no channel.
                    long time = channel == null ? 0 : DataDao.getInstance().findBoderFreshTime(activity, DeviceInfo.areaCode, channel.getLinkedDataId());
                    String label = DateUtils.calFreshTime(time);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                }
            });
            rootView.setShowIndicator(false);
            rootView.setOnRefreshListener(this);
            if (channel != null) {
                List list = DataDao.getInstance().findBorder(activity, DeviceInfo.areaCode, channel.getLinkedDataId());
                // A cache hit skips the network completely, so newer data arrives only after the
                // user pulls down.
                if (list == null || list.isEmpty()) {
                    requestNews();
                } else {
                    initNews(list);
                }
            }
        }
    }


    /**
     * Works like the news list version with one list instead of an "index"/"list" map. A null
     * adapter builds a NewsColumnLv2Adapter, otherwise the wrapped adapter is updated. Null or
     * empty lists are ignored.
     */
    private void initNews(List<Map> data) {
        if (data != null && !data.isEmpty()) {
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) rootView.getRefreshableView().getAdapter();
            if (adapter == null) {//初始化lv2Adapter
                NewsColumnLv2Adapter lv2Adapter = new NewsColumnLv2Adapter(activity, channel, data);
                rootView.setAdapter(lv2Adapter);
            } else {
                NewsColumnLv2Adapter lv2Adapter = (NewsColumnLv2Adapter) adapter.getWrappedAdapter();
                lv2Adapter.updateData(data);
            }
        }
    }


    private void requestNews() {
        if (channel != null && !TextUtils.isEmpty(channel.getLinkedDataId())) {
            // Uses the same border endpoint as the tab fragment, plus a needImg parameter set to
            // 1. Tag 1011 selects the branch in httpClientSuccess.
            HttpUtils.httpPost(1011, this, ResourcesUtils.getDataApiUrl(activity, R.string.config_url_border), "id", channel.getLinkedDataId(), "needImg", 1);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestNews();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public <T> void httpDownLoadProgressUpdate(T tag, long total, long count) {
    }

    @Override
    public <T> void httpClientSuccess(T tag, HttpUtils.HttpClientResult httpClientResult) {
        // Ends the pull-down animation before parsing, so it stops even when the response is not
        // usable.
        rootView.onRefreshComplete();
        JsonResult jsonResult = JsonUtils.jsonToObject(httpClientResult.getBody(), JsonResult.class);
        if (jsonResult != null && !jsonResult.notSuccess()) {
            switch ((Integer) tag) {
                case 1011:
                    // The data is written to the cache before initNews checks it. initNews then
                    // leaves the screen unchanged for a null or empty list.
                    DataDao.getInstance().insertBorder(activity, DeviceInfo.areaCode, channel.getLinkedDataId(), JsonUtils.toJson(jsonResult.getData()));
                    initNews((List) jsonResult.getData());
                    break;
            }
        }
    }

    @Override
    public <T> void httpClientError(T tag, HttpUtils.HttpClientResult httpClientResult) {
        // An error only ends the refresh animation; the list on screen is kept.
        rootView.onRefreshComplete();
    }

}
