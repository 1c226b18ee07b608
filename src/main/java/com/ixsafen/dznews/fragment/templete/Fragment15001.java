/*
 * Shows a sliding tab strip whose items come from a border list keyed by linkedDataId. On the
 * first view creation it uses the list cached in DataDao when one exists: the tabs show at once,
 * and a background refresh (tag 1008) is scheduled two seconds later. Otherwise it hides the tabs,
 * shows a progress bar and requests the list (tag 1007). A 1007 response fills and caches the
 * tabs, while a 1008 response only updates the cache, so new items appear on a later creation. Tab
 * events from SimpleSlideTabLayout are passed on to an optional Delegate.
 */
package com.ixsafen.dznews.fragment.templete;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.adapter.SimpleSlideAdapter;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.widget.SimpleSlideTabLayout;

import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;

/**
 * 自定义滑动tab
 */
@SuppressLint("ValidFragment")
public class Fragment15001 extends Fragment implements SimpleSlideTabLayout.Delegate, HttpUtils.HttpClientHandler {

    private Activity activity;
    private View rootView;
    private String linkedDataId;
    SimpleSlideTabLayout slideContainer;
    ProgressBar loadpb;

    /**
     * Optional listener. While it is null, all four tab callbacks are dropped.
     */
    private Delegate delegate;

    /**
     * 延时后台刷新数据
     */
    private Handler backHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message code 1008 is also the request tag, so the response lands in the
            // cache-only branch of httpClientSuccess.
            switch (msg.what) {
                case 1008:
                    HttpUtils.httpPost(1008, Fragment15001.this, ResourcesUtils.getDataApiUrl(activity, R.string.config_url_border), "id", linkedDataId);
                    break;
            }
        }
    };

    public Fragment15001() {
        super();
    }

    /**
     * linkedDataId chooses both the cache entry and the id sent with each border request.
     */
    public Fragment15001(String linkedDataId) {
        super();
        this.linkedDataId = linkedDataId;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view and its tabs are built once and reused when the fragment's view is re-created.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment15001, null);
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
        AnalyticsAgent.onPageStart(this.getActivity(), "Fragment15001");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd(this.getActivity(), "Fragment15001");
    }

    private void init(LayoutInflater inflater) {
        activity = getActivity();
        if (activity != null) {


            slideContainer = (SimpleSlideTabLayout) rootView.findViewById(R.id.slideContainer);
            loadpb = (ProgressBar) rootView.findViewById(R.id.loadingPb);
            slideContainer.setDelegate(this);
            if (linkedDataId != null && activity != null) {
                List indexList = DataDao.getInstance().findBorder(activity, DeviceInfo.areaCode, linkedDataId);
                // Only a null result counts as missing here. An empty cached list takes the else
                // branch and sets an adapter with no items.
                if (indexList ==null){
                    slideContainer.setVisibility(View.GONE);
                    loadpb.setVisibility(View.VISIBLE);
                    HttpUtils.httpPost(1007, Fragment15001.this, ResourcesUtils.getDataApiUrl(activity, R.string.config_url_border), "id", linkedDataId);
                }else{
                    slideContainer.setVisibility(View.VISIBLE);
                    loadpb.setVisibility(View.GONE);
                    SimpleSlideAdapter tabAdapter = new SimpleSlideAdapter(activity);
                    tabAdapter.setTabItemDatas(indexList);
                    slideContainer.setAdapter(tabAdapter);


                    // Two seconds after the cached tabs appear, the handler posts the 1008
                    // refresh. Its result is written to the cache, and the visible tabs stay as
                    // they are.
                    backHandler.sendEmptyMessageDelayed(1008, 2000);
                }
            }else{
                // When linkedDataId is null the cache lookup is skipped and the same loading path
                // runs, posting the request with that null id.
                slideContainer.setVisibility(View.GONE);
                loadpb.setVisibility(View.VISIBLE);
                HttpUtils.httpPost(1007, Fragment15001.this, ResourcesUtils.getDataApiUrl(activity, R.string.config_url_border), "id", linkedDataId);
            }

        }
    }


    public Delegate getDelegate() {
        return delegate;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override

    public <T> void httpDownLoadProgressUpdate(T tag, long total, long count) {

    }

    @Override

    public <T> void httpClientSuccess(T tag, HttpUtils.HttpClientResult httpClientResult) {
        // Hidden for both tags, before parsing, so the bar also goes away when the response
        // reports failure.
        loadpb.setVisibility(View.GONE);
        JsonResult jsonResult = JsonUtils.jsonToObject(httpClientResult.getBody(), JsonResult.class);
        if (jsonResult != null && !jsonResult.notSuccess()) {
            switch ((Integer) tag) {
                case 1007:
                    List data = (List) jsonResult.getData();
                    if (data != null && !data.isEmpty() ){
                        // Only a non-empty list is cached and shown. An empty one keeps the old
                        // cache, leaves the tabs hidden and shows a short "no data" toast.
                        DataDao.getInstance().insertBorder(activity, DeviceInfo.areaCode, linkedDataId, JsonUtils.toJson(data));
                        slideContainer.setVisibility(View.VISIBLE);
                        SimpleSlideAdapter tabAdapter = new SimpleSlideAdapter(activity);
                        tabAdapter.setTabItemDatas(data);
                        slideContainer.setAdapter(tabAdapter);

                        // Selects the first tab once the new adapter is set.
                        slideContainer.setCurrentItem(0);
                    }else{
                        Toast.makeText(activity,"无数据", Toast.LENGTH_SHORT).show();

                    }
                    break;
                case 1008:
                    List lv_data = (List) jsonResult.getData();
                    if (lv_data != null && !lv_data.isEmpty() ){
                        // The refreshed list only goes to DataDao, so the adapter on screen does
                        // not change.
                        DataDao.getInstance().insertBorder(activity, DeviceInfo.areaCode, linkedDataId, JsonUtils.toJson(lv_data));
                    }
                    break;
            }
        }
    }

    @Override

    public <T> void httpClientError(T tag, HttpUtils.HttpClientResult httpClientResult) {
        // On an error only the progress bar is hidden. A tab strip hidden for loading stays
        // hidden, and no retry is made.
        loadpb.setVisibility(View.GONE);
    }


    @Override
    public void tabShowleft() {
        if (delegate != null) {
            delegate.tabShowleft();
        }
    }

    @Override
    public void tabShowRight() {
        if (delegate != null) {
            delegate.tabShowRight();
        }
    }

    @Override
    public void tabHideAll() {
        if (delegate != null) {
            delegate.tabHideAll();
        }
    }

    @Override
    public void tabItemSelected(SimpleSlideTabLayout.BaseAdapter adapter, int position, View view) {
        if (delegate != null) {
            delegate.tabItemSelected(adapter, position, view);
        }
    }

    /**
     * Has the same four callbacks this fragment receives from SimpleSlideTabLayout, so a host can
     * get tab events through this fragment.
     */
    public interface Delegate {
        public void tabShowleft();

        public void tabShowRight();

        public void tabHideAll();

        public void tabItemSelected(SimpleSlideTabLayout.BaseAdapter adapter, int position, View view);
    }
}
