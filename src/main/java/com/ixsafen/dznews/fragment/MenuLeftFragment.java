/*
 * Builds the left menu list from menus cached by DataDao for the stored "curAreaCode" and selects
 * and routes the first entry. A tap opens a details activity when the item has a menu URL;
 * otherwise RouterUtils routes by position. Two seconds after the first setup, backHandler posts
 * request 1001 for fresh menus. A successful, non-empty reply is stored through
 * DataDao.insertLeftMenu under DeviceInfo.areaCode, and the adapter already on screen is not
 * changed here. Request errors are ignored.
 */
package com.ixsafen.dznews.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.activity.LeftMentuDetailsActivity;
import com.ixsafen.dznews.activity.MainNewsActivity;
import com.ixsafen.dznews.adapter.MenuLeftAdapter;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.Fields;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.PreferencesUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.utils.RouterUtils;
import com.ixsafen.dznews.utils.UserDeviceInfo;
import com.ixsafen.dznews.widget.CustomFrameLayout;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class MenuLeftFragment extends Fragment implements
		AdapterView.OnItemClickListener,HttpUtils.HttpClientHandler {
	/**登录用户的行为统计*/
	private BeHaviorInfo mBeHaviorInfo = new BeHaviorInfo();
	private MainNewsActivity activity;
	private static int UPLOAD_USERLOG = 100130;//用户日志上传
	private CustomFrameLayout rootView;
	private ListView menuListView;
	/**
	 * The handler is built with the no-argument constructor, so it runs on the looper of the
	 * thread that creates the fragment; message 1001 doubles as the HTTP request id that
	 * httpClientSuccess switches on.
	 */
	private Handler backHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:
					HttpUtils.httpPost(1001,
							MenuLeftFragment.this,ResourcesUtils.getDataApiUrl(activity,R.string.config_url_menu),
							"key","LeftBar","needImg",1
					);
					break;
			}
		}

	};

	private void init(LayoutInflater inflater) {
		activity = (MainNewsActivity) getActivity();
		if(activity == null) {
			return;
		}

		menuListView = (ListView)rootView.findViewById(R.id.listView);
		// A cache colour hint of 0 (transparent) stops the list drawing a solid background while
		// it scrolls.
		menuListView.setCacheColorHint(0);
		List<Map<String,Object>> menus = DataDao.getInstance().findLeftMenu(activity,
				PreferencesUtils.getString(activity,"curAreaCode"));
		MenuLeftAdapter adapter = new MenuLeftAdapter(activity,(List) menus);
		menuListView.setAdapter(adapter);
		menuListView.setOnItemClickListener(this);
		menuListView.setVisibility(View.VISIBLE);

		// The first item is highlighted and routed at once, so the main content matches the
		// selection when the menu first appears.
		adapter.setActivePosition(0);
		RouterUtils.menuLeftInit(activity, adapter, 0);

		// 延迟刷新左侧菜单
		backHandler.sendEmptyMessageDelayed(1001, 2000);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView == null) {
			rootView = (CustomFrameLayout) inflater.inflate(R.layout.menu_left, null);

			init(inflater);
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent!=null){parent.removeView(rootView);}
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Each item is a map from the cached menu list; a null item skips both the log upload and
		// the details branch.
		Map menu = (Map)parent.getItemAtPosition(position);
		if(menu != null){
			//数据统计 栏目列表点击
			UserDeviceInfo.uploadUserLog(this, "016", menu.get("title").toString());
		}

		mBeHaviorInfo.setOperateObjID("");
		mBeHaviorInfo.setOperateType("001");
		AnalyticsAgent.setEvent(getActivity(), mBeHaviorInfo);

		// An item with a menu URL opens LeftMentuDetailsActivity with the whole map as a
		// Serializable extra and returns before the router runs.
		if(menu != null && menu.get(Fields.a_menuUrl) != null) {
			//左边栏菜单详情页面
			startActivity(new Intent(activity, LeftMentuDetailsActivity.class).putExtra("menu", (Serializable) menu));
			return;
		}

		MenuLeftAdapter adapter = (MenuLeftAdapter) parent.getAdapter();
		if(adapter != null) {
			RouterUtils.menuLeftRouter(activity, adapter, position);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		AnalyticsAgent.onPageEnd(getActivity(), "MenuLeftFragment");
	}

	@Override
	public void onResume() {
		super.onResume();

		AnalyticsAgent.onPageStart(getActivity(), "MenuLeftFragment");
	}

	@Override
	public <T> void httpClientError(T requestId, HttpUtils.HttpClientResult httpClientResult) {

	}


	@Override
	public <T> void httpClientSuccess(T requestId, HttpUtils.HttpClientResult httpClientResult) {
		JsonResult result = JsonUtils.jsonToObject(httpClientResult.getBody(), JsonResult.class);
		// A reply that can't be parsed or reports failure is dropped, and the cached menu stays as
		// it was.
		if(result == null || result.notSuccess()) {
			return;
		}
		// Every request here is sent with an int id, so the generic id is cast back to Integer.
		switch ((Integer)requestId) {
		case 1001:
			List<Map<String,Object>> datas = (List<Map<String, Object>>)result.getData();
			// A null or empty list is not written, so an empty reply never wipes the cached menu.
			if(datas != null && !datas.isEmpty()) {
				DataDao.getInstance().insertLeftMenu(activity,DeviceInfo.areaCode,JsonUtils.toJson(datas));
			}
			break;

		}
	}

	@Override
	public <T> void httpDownLoadProgressUpdate(T requestId, long readLen, long totalLen) {
	}

}
