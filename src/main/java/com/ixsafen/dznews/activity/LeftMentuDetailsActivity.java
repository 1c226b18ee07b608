/*
 * Shows the web page for one side-menu entry. onCreate reads a serialized Map from the launching
 * Intent under "menu", loads its "a_menuUrl" in a no-cache WebView and shows its "a_menuName" as
 * the header title. A progress bar appears while resources load and hides when a page finishes.
 * The back button closes the activity, and onResume and onPause bracket the page for analytics.
 */
package com.ixsafen.dznews.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.utils.WebViewUtils;

import java.util.Map;

import org.xinhua.analytics.analytics.AnalyticsAgent;

/**********************************************************
 * 
 * @功能介绍：左边栏菜单详情页面
 * 
 *********************************************************/
public class LeftMentuDetailsActivity extends Activity implements View.OnClickListener {
	
	private ViewGroup backBtn;
	private TextView title;
	private ProgressBar loadingPb;
	private WebView webView;
	private Map menu;		//菜单对象
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dz_leftmenu_details);
		backBtn = (ViewGroup) findViewById(R.id.backBtn);
		title = (TextView) findViewById(R.id.title);
		loadingPb = (ProgressBar) findViewById(R.id.loadingPb);
		webView = (WebView) findViewById(R.id.webView);
		
		WebViewUtils.initWebViewNoCache(webView, this, new WebViewUtils.DefaultWebViewClientHandler(){

			@Override
			public void onLoadResource(WebView view, String url) {
				// onLoadResource fires once per resource, so the bar may be shown again many times
				// until onPageFinished hides it.
				loadingPb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// INVISIBLE rather than GONE keeps the bar's layout space, so the page does not
				// shift.
				loadingPb.setVisibility(View.INVISIBLE);
			}
			
		});
		backBtn.setOnClickListener(this);
		//获取上一页面传递过来的menu对象
		menu = (Map) getIntent().getSerializableExtra("menu");
		//加载菜单URL
		String url = (String) menu.get("a_menuUrl");
		webView.loadUrl(url);
		
		//设置head显示的文本
		title.setText((String) menu.get("a_menuName"));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		}
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        // Page end is recorded before pausing, the reverse of the start-then-resume order in
        // onResume.
        AnalyticsAgent.onPageEnd(this, "LeftMentuDetailsActivity");
        AnalyticsAgent.onPause(this);
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart(this, "LeftMentuDetailsActivity");
        AnalyticsAgent.onResume(this);
    }

}
