/*
 * Searches news by keyword and lists the results in a pull-to-refresh list. The search button and
 * pull-down both request the first page, and pull-up requests the page after the adapter's current
 * one. All three share one success handler that branches on the request code: first-page results
 * replace the adapter, while further pages are appended. isSearchNews blocks repeated button
 * searches until a response or error arrives. Opening the screen records one analytics event and
 * uploads one user-log entry.
 */
package com.ixsafen.dznews.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.adapter.NewsListCommonAdapter;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.utils.HttpTargets;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.utils.UserDeviceInfo;

import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class NewsSearchActivity extends Activity implements View.OnClickListener, HttpUtils.HttpClientHandler, PullToRefreshBase.OnRefreshListener2<ListView> {
	private ViewGroup backBtn;
	private EditText searchEdit;
	private ViewGroup searchBtn;
	private ViewGroup notSearch;
	private PullToRefreshListView refreshListView;

	/**
	 * The success handler skips responses with this code entirely, so they never touch the flag or
	 * the list.
	 */
	private static int UPLOAD_USERLOG = 100130; // 上传用户日志的请求码，不处理其返回
	/**
	 * 埋点数据
	 */
	private BeHaviorInfo mBeHaviorInfo = new BeHaviorInfo();
	
	/**
	 * Only the search button checks this flag; pull-down and pull-up send requests regardless of
	 * it.
	 */
	private boolean isSearchNews = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.searchBtn:
			String key = searchEdit.getText().toString();
			InputMethodManager  imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before the keyword is checked, so it closes even when the box
			// is empty.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			if(TextUtils.isEmpty(key)){
				Toast.makeText(this, "请输入查询内容", Toast.LENGTH_SHORT).show();
			}else{
				if(!isSearchNews){
					Toast.makeText(this, "正在查询，请稍等！！", Toast.LENGTH_SHORT).show();
					isSearchNews = true;
					HttpUtils.httpPost(HttpTargets.SEARCH_NEWS, this, ResourcesUtils.getDataApiUrl(this, R.string.config_url_searchNewsList), "key", key);
				}
			}
			
			break;
		}
	}
	
	@Override
	public <T> void httpClientSuccess(T requestCode, HttpUtils.HttpClientResult result) {
		// requestCode is unboxed to an int here, so every request using this handler must carry an
		// Integer code.
		if ((Integer) requestCode != UPLOAD_USERLOG)
		{
			isSearchNews = false;
			// The refresh is completed and the flag cleared before parsing, so any early return
			// below still leaves the list ready for another pull.
			refreshListView.onRefreshComplete();
			JsonResult jsonResult = JsonUtils.jsonToObject(result.getBody(), JsonResult.class);
			if (jsonResult == null) {
				Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!jsonResult.isSuccess()) {
				if (jsonResult.getMsg() != null) {
					Toast.makeText(this, jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
				}
				return;
			}
			switch ((Integer) requestCode) {
			
			case HttpTargets.SEARCH_NEWS:
			case HttpTargets.SEARCH_NEWS_RES:
				// A non-empty result builds a new adapter, discarding earlier results. An empty
				// one hides the list and shows the not-found view instead.
				List newsList = jsonResult.getData();
				if (newsList != null &&  !newsList.isEmpty()) {
					notSearch.setVisibility(View.GONE);
					refreshListView.setVisibility(View.VISIBLE);
					NewsListCommonAdapter newsListAdapter = new NewsListCommonAdapter(this, newsList,null);
					refreshListView.setAdapter(newsListAdapter);
					isSearchNews = false;
				} else {
					notSearch.setVisibility(View.VISIBLE);
					refreshListView.setVisibility(View.GONE);
					Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case HttpTargets.SEARCH_NEWS_MORE:
				List moreNewsList = jsonResult.getData();
				// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so the
				// news adapter is reached through getWrappedAdapter before the page is appended.
				HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) refreshListView.getRefreshableView().getAdapter();
				NewsListCommonAdapter refreshAdapter = (NewsListCommonAdapter) headerAdapter.getWrappedAdapter();
				refreshAdapter.addData(moreNewsList);
				isSearchNews = false;
				break;
			}
		}
	}

	@Override
	public <T> void httpClientError(T requestCode, HttpUtils.HttpClientResult result) {
		// On error the flag is cleared and the refresh closed, but no message is shown and the
		// current list stays as it was.
		isSearchNews = false;
		refreshListView.onRefreshComplete();
	}

	@Override
	public <T> void httpDownLoadProgressUpdate(T requestCode, long total, long current) {
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String key = searchEdit.getText().toString(); 
		if(TextUtils.isEmpty(key)){
			Toast.makeText(this, "请输入查询内容", Toast.LENGTH_SHORT).show();
			refreshView.onRefreshComplete();
		}else{
			HttpUtils.httpPost(HttpTargets.SEARCH_NEWS_RES, this, ResourcesUtils.getDataApiUrl(this, R.string.config_url_searchNewsList), "key", key);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) refreshView.getRefreshableView().getAdapter();
		// With no adapter there are no results to page yet, so the pull is just closed.
		if (adapter == null) {
			refreshView.onRefreshComplete();
		} else {
			int curPage = ((NewsListCommonAdapter) adapter.getWrappedAdapter()).getCurPage();
			// The next page follows the adapter's current one, e.g. curPage 2 gives pageNo 3.
			int pageNo = curPage + 1;
			// The keyword is read again from the box, so any edit since the last search is used
			// for the next page.
			String key = searchEdit.getText().toString(); 
			if(TextUtils.isEmpty(key)){
				Toast.makeText(this, "请输入查询内容", Toast.LENGTH_SHORT).show();
				refreshView.onRefreshComplete();
			}else{
				HttpUtils.httpPost(HttpTargets.SEARCH_NEWS_MORE, this, ResourcesUtils.getDataApiUrl(this, R.string.config_url_searchNewsList), "key",key, "pageNo", pageNo);
			}
			
		}

	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_search);
		init();
		mBeHaviorInfo.setOperateObjID("");
		mBeHaviorInfo.setOperateType("017");
	    AnalyticsAgent.setEvent(this, mBeHaviorInfo);
	    
	    // Passes log code "037" with an empty object id; the response comes back under
	    // UPLOAD_USERLOG only if the helper uses that code.
	    UserDeviceInfo.uploadUserLog(NewsSearchActivity.this, "037", "");
	}
	
	
	private void init() {
		backBtn = (ViewGroup) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.searchEdit);
		searchBtn = (ViewGroup) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);
		notSearch = (ViewGroup) findViewById(R.id.notSearch);
		// The list starts visible and the not-found view hidden; the first search result decides
		// which of them shows.
		notSearch.setVisibility(View.GONE);/*开始默认不显示*/
		refreshListView = (PullToRefreshListView) findViewById(R.id.refreshListView);
		refreshListView.setVisibility(View.VISIBLE);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setShowIndicator(false);
		// BOTH enables pulling down and pulling up, which call onPullDownToRefresh and
		// onPullUpToRefresh respectively.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(this, "NewsSearchActivity");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart(this, "NewsSearchActivity");
		AnalyticsAgent.onResume(this); 
	}
}
