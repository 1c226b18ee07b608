/*
 * Shows a grid of convenience services for the current area and routes each tap through
 * RouterUtils. init fills the grid from locally stored services when any exist; otherwise it
 * requests them from the server. Either way, a handler message two seconds later requests them
 * again. Each successful reply is stored under DeviceInfo.areaCode and rebinds the grid.
 */
package com.ixsafen.dznews.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.adapter.ConvenienceAdapter;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.HttpTargets;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.utils.RouterUtils;

import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class ConvenienceActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,HttpUtils.HttpClientHandler {
	
	private LinearLayout convenienceBack;
	private GridView gridView;
	
	private void init(){
		// Stored services are keyed by DeviceInfo.areaCode, the same key used when a reply is
		// saved.
		List newsChannelInfo = DataDao.getInstance().findService(this, DeviceInfo.areaCode);
		if(null != newsChannelInfo && newsChannelInfo.size() > 0){
			setAdapter(newsChannelInfo);
		}else{
			//从网络下载数据
			HttpUtils.httpPost(HttpTargets.REQUEST_URL_SERVICE,this,ResourcesUtils.getDataApiUrl(this,R.string.config_url_service),
					"key","ConvenientBar");
		}
		// Message 1001 fires after 2000 ms even when a request was just sent, so an empty store
		// leads to two requests and two rebinds.
		backHandler.sendEmptyMessageDelayed(1001, 2000);
	}
	
	private void setAdapter(List newsChannelList){
		// A new adapter is set on every call, so the refreshed list replaces the stored one once
		// it arrives.
		ConvenienceAdapter adapter = new ConvenienceAdapter(this,newsChannelList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}
	    
    private Handler backHandler = new Handler(){
		@Override
		public void handleMessage( Message msg) {
			switch (msg.what) {
			case 1001:
				//同时也从网络下载最新的数据更新本地
				HttpUtils.httpPost(HttpTargets.REQUEST_URL_SERVICE,ConvenienceActivity.this,ResourcesUtils.getDataApiUrl(ConvenienceActivity.this,R.string.config_url_service),
						"key","ConvenientBar");
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.convenienceBack:
                this.finish();
                break;
        }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenience);
		convenienceBack = (LinearLayout) this.findViewById(R.id.convenienceBack);
		convenienceBack.setOnClickListener(this);
		gridView = (GridView) this.findViewById(R.id.gridView);
		init();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ConvenienceAdapter adapter = (ConvenienceAdapter) parent.getAdapter();
		Object newsChannelInfo = adapter.getItem(position);
		// The item is converted to JSON and back to map it onto a NewsChannel for the router,
		// whatever object type the adapter holds.
		RouterUtils.convenienceRouter(this, JsonUtils.jsonToObject(JsonUtils.toJson(newsChannelInfo), NewsChannel.class));
	}
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(this,"ConvenienceActivity");
		AnalyticsAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart(this,"ConvenienceActivity");
		AnalyticsAgent.onResume(this);
	}
	@Override
	public <T> void httpClientSuccess(T requestId, HttpUtils.HttpClientResult result) {
		JsonResult jsonResult = JsonUtils.jsonToObject(result.getBody(), JsonResult.class);
		if(null != jsonResult){
			if(jsonResult.isSuccess()){
				switch ((Integer) requestId) {
				case HttpTargets.REQUEST_URL_SERVICE:
						// The reply is stored before binding, so the next visit can show it
						// without waiting for the network.
						DataDao.getInstance().insertService(this, DeviceInfo.areaCode, JsonUtils.toJson(jsonResult.getData()));
						setAdapter(jsonResult.getData());
					break;
				}
			}else{
				// Only a parsed but unsuccessful reply shows its message. Unparseable bodies and
				// network errors stay silent and leave any grid already shown in place.
				Toast.makeText(this, jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
			}						
		}
	}
	@Override
	public <T> void httpClientError(T requestId, HttpUtils.HttpClientResult result) {
		
	}

	@Override
	public <T> void httpDownLoadProgressUpdate(T requestId, long downloadSize, long totalSize) {
		
	}
}
