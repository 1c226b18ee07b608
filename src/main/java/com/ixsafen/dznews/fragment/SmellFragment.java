/*
 * Shows one channel's items in a pull-to-refresh list that pages from a data API and caches its
 * first page. On first view creation it either renders cached JSON from DataDao or posts for page
 * 1. Responses are told apart by integer tags. A page-1 result is stored and then shown through
 * setAdapter, while a load-more result is appended. Pulling down asks for page 1 again, and
 * pulling up asks for the adapter's current page plus one. Page start and end are reported to
 * AnalyticsAgent in onResume and onPause.
 */
package com.ixsafen.dznews.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.adapter.SmellAdapter;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.DateUtils;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.PreferencesUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xinhua.analytics.analytics.AnalyticsAgent;

@SuppressLint("ValidFragment")
public class SmellFragment extends Fragment implements HttpUtils.HttpClientHandler,
	PullToRefreshBase.OnRefreshListener2<ListView>{

	/**
	 * Cached as both root view and list, which keeps init to one run per fragment instance.
	 */
	private PullToRefreshListView rootView;
	/**
	 * Stays null when the no-argument constructor is used; each request path checks it first.
	 */
	private NewsChannel channel;
	private SmellAdapter smellAdapter;
	
	private Activity activity;
	/**
	 * Key under which page 1 is cached and looked up, read from "curAreaCode".
	 */
	private String areaCode;
	
	/**
	 * These tags go to httpPost and are switched on in httpClientSuccess.
	 */
	private static final int GET_SMELL_LIST=2001;
	private static final int REFRESH=2002;
	private static final int LOAD_MORE=2003;
	
	public SmellFragment(){}
	public SmellFragment(NewsChannel channel){this.channel=channel;}
	
	private void init(){
		areaCode=PreferencesUtils.getString(getActivity(), "curAreaCode");
		
		activity=getActivity();
		if(activity==null)return;
		
		rootView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>(){
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				//阻止父容器拦截下拉手势
				refreshView.getParent().requestDisallowInterceptTouchEvent(true);
				
				// The last-updated label uses DataDao's fresh time for DeviceInfo.areaCode and the
				// channel's linked id, or 0 when there is no channel.
				DataDao dataDao=DataDao.getInstance();
				long freshTime=channel==null?0:dataDao.findNewsFreshTime(activity, 
									DeviceInfo.areaCode, channel.getLinkedDataId());
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.calFreshTime(freshTime));
			}
		});
		rootView.setShowIndicator(false);
		rootView.setOnRefreshListener(this);
		// BOTH turns on the pull-down and pull-up callbacks below.
		rootView.setMode(PullToRefreshBase.Mode.BOTH);
		if(channel==null){
			requestNews();
		}else{
			// A non-empty cached entry is shown without any network call. Only an empty one
			// triggers a request.
			String dataString=DataDao.getInstance().findNews(getActivity(),areaCode,channel.getLinkedDataId());
			if(TextUtils.isEmpty(dataString)){
				requestNews();
			}else{
				setAdapter(JsonUtils.jsonToObject(dataString,HashMap.class));
			}
		}
	}

	private void requestNews(){
		// Sends nothing without a linked id. It always asks for page 1 with five items, which
		// serves both the first load and pull-down refresh.
		if(channel!=null&&!TextUtils.isEmpty(channel.getLinkedDataId())){
			HttpUtils.httpPost(GET_SMELL_LIST,this,
					ResourcesUtils.getDataApiUrl(getActivity(),R.string.config_url_getImageList),
					"mid",channel.getLinkedDataId(),"pageSize",5,"pageNo",1
			);
		}
	}
	
	/**
	 * Null data is ignored. The first call creates the adapter, and later calls reuse it through
	 * updateData so the list keeps its adapter.
	 */
	private void setAdapter(Map<String,?>data){
		if(data!=null){
			ListAdapter listAdapter=rootView.getRefreshableView().getAdapter();
			if(listAdapter==null){
				smellAdapter=new SmellAdapter(activity,channel,(List)data.get("index"),(List)data.get("list"));
				rootView.setAdapter(smellAdapter);
			}else{
				// The cast relies on the list view having wrapped the adapter in a
				// HeaderViewListAdapter.
				smellAdapter=(SmellAdapter)((HeaderViewListAdapter)listAdapter).getWrappedAdapter();
				smellAdapter.updateData((List)data.get("index"),(List)data.get("list"));
			}
		}
	}

	@Override
	public <T> void httpClientSuccess(T tag, HttpUtils.HttpClientResult result) {
		// Stopped first so the refresh indicator ends even when the body fails to parse or reports
		// failure.
		rootView.onRefreshComplete();
		JsonResult jresult=JsonUtils.jsonToObject(result.getBody(), JsonResult.class);
		if(jresult==null||!jresult.isSuccess())return;
		Map<String,?>data;
		switch((Integer)tag){
		case GET_SMELL_LIST:
			data=(Map<String,?>)jresult.getData();
			if(data==null){
				Toast.makeText(activity, "没有数据", Toast.LENGTH_SHORT).show();
				break;
			}
			// Page 1 is cached under the area code and linked id before it is shown, so the next
			// init can render it without a request.
			DataDao.getInstance().insertNews(activity, areaCode, channel.getLinkedDataId(), JsonUtils.toJson(data));
			setAdapter(data);
			break;
		case LOAD_MORE:
			// Later pages are only appended to the adapter and are never written to the cache.
			data=(Map<String,?>)jresult.getData();
			if(data!=null){
				smellAdapter.addData((List)data.get("list"));
			}
		}
	}

	@Override
	public <T> void httpClientError(T tag, HttpUtils.HttpClientResult result) {
		// On error the indicator stops and the list keeps its current contents.
		rootView.onRefreshComplete();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView==null){
			rootView = (PullToRefreshListView) inflater.inflate(R.layout.pull_refresh_listview, null);
			init();
		}
		// Detached from any earlier parent because a view can belong to only one container.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent!=null){
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	/** 页面onResume函数中调用此方法 **/
	@Override
	public void onResume() {
	    super.onResume();
	    AnalyticsAgent.onPageStart(getActivity(), "SmellFragment");
	}
	/** 页面onPause函数中调用此方法 **/
	@Override
	public void onPause() {
	    super.onPause();
	    AnalyticsAgent.onPageEnd(getActivity(), "SmellFragment");
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestNews();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Without a channel, id, adapter or host there is nothing to page, so the indicator is
		// closed at once rather than left spinning.
		if(channel==null||channel.getLinkedDataId()==null||smellAdapter==null||getActivity()==null){
			rootView.onRefreshComplete(); // nothing to ask for yet
			return;
		}
		// For example, a current page of 2 requests pageNo 3 with pageSize 5.
		int nextPage=smellAdapter.getCurPage()+1;
		HttpUtils.httpPost(LOAD_MORE,this,
				ResourcesUtils.getDataApiUrl(getActivity(),R.string.config_url_getImageList),
				"mid",channel.getLinkedDataId(),"pageSize",5,"pageNo",nextPage
		);
	}

	@Override
	public <T> void httpDownLoadProgressUpdate(T tag, long total, long current) {}

}
