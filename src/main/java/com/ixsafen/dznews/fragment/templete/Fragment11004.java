/*
 * Hosts a WebView that loads the URL passed to the constructor, with a progress bar that follows
 * each load and hides at 100. The view is built once and reused. goBack and canGoBack pass through
 * to the WebView history, so a host can send the back key here.
 */
package com.ixsafen.dznews.fragment.templete;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.utils.WebViewUtils;

import org.xinhua.analytics.analytics.AnalyticsAgent;

@SuppressLint("ValidFragment")
public class Fragment11004 extends Fragment {

    private Activity activity;
    private WebView webView;
    private String url;
    private View rootView;
    private ProgressBar loadingPb;


    public Fragment11004() {
        super();
    }

    /**
     * The URL is kept until init loads it during the first view creation.
     */
    public Fragment11004(String url) {
        super();
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Because the view is reused when the fragment's view is re-created, the page loads only
        // once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment11004, null);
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
        AnalyticsAgent.onPageStart(this.getActivity(), "Fragment11004");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd(this.getActivity(), "Fragment11004");
    }

    private void init(LayoutInflater inflater) {
        activity = getActivity();
        if (activity != null) {
            webView = (WebView) rootView.findViewById(R.id.webView);
            WebViewUtils.initWebViewNoCache(webView, this, new WebViewUtils.DefaultWebViewClientHandler() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Every progress event shows the bar again, so it comes back for each new page
                    // load and hides only when a load reports 100.
                    loadingPb.setVisibility(View.VISIBLE);
                    loadingPb.setProgress(newProgress);
                    if (newProgress == 100) {
                        loadingPb.setVisibility(View.GONE);
                    }
                }
            });
            loadingPb = (ProgressBar) rootView.findViewById(R.id.loadingPb);

            webView.loadUrl(url);
        }

    }

    /**
     * Both navigation methods use webView, which init sets only when an activity is present. They
     * are meant for use after onCreateView.
     */
    public void goBack() {
        webView.goBack();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }
}
