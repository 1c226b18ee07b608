package com.ixsafen.dznews.utils;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewUtils {

	public static WebView initWebView(WebView targetView,  Object jsInterface){
		targetView.setWebViewClient(new MyWebViewClient());
		WebSettings settings = targetView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		targetView.addJavascriptInterface(jsInterface, "ClientApp");
		return targetView;
	}
	
	public static WebView initWebViewNoCache(WebView targetView, Object jsInterface){
		targetView.setWebViewClient(new MyWebViewClient());
		WebSettings settings = targetView.getSettings();
        settings.setJavaScriptEnabled(true);
		targetView.addJavascriptInterface(jsInterface, "ClientApp");
		return targetView;
	}
	
	public static WebView initWebView(WebView targetView, Object jsInterface,
					DefaultWebViewClientHandler handler){
		MyWebViewClient webViewClient = new MyWebViewClient();
		webViewClient.setHandler(handler);
		MyWebChromeClient webChromeClient = new MyWebChromeClient();
		webChromeClient.setHandler(handler);
		targetView.setWebViewClient(webViewClient);
		targetView.setWebChromeClient(webChromeClient);
		WebSettings settings = targetView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		targetView.addJavascriptInterface(jsInterface, "ClientApp");
		return targetView;
	}
	
	public static WebView initWebViewNoCache(WebView targetView, Object jsInterface,
			DefaultWebViewClientHandler handler){
		MyWebViewClient webViewClient = new MyWebViewClient();
		webViewClient.setHandler(handler);
		MyWebChromeClient webChromeClient = new MyWebChromeClient();
		webChromeClient.setHandler(handler);
		targetView.setWebViewClient(webViewClient);
		targetView.setWebChromeClient(webChromeClient);
		WebSettings settings = targetView.getSettings();
        settings.setJavaScriptEnabled(true);
		targetView.addJavascriptInterface(jsInterface, "ClientApp");
		return targetView;
	}
	
	public static interface WebViewClientHandler{
		
		public void onLoadResource(WebView view, String url);
		
		public void onPageFinished(WebView view, String url);
	}

	public static interface WebChromeClientHandler{
		
		public void onProgressChanged(WebView view, int newProgress);
	}
	
	
	public static class DefaultWebViewClientHandler implements WebChromeClientHandler, WebViewClientHandler{

		@Override
		public void onLoadResource(WebView view, String url) {}
		
		@Override
		public void onPageFinished(WebView view, String url) {}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {}
		
	}
	
	public static class MyWebViewClient extends WebViewClient{
		private WebViewClientHandler webViewClientHandler;
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
		
		public WebViewClientHandler getHandler() {
			return webViewClientHandler;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			
			if(webViewClientHandler != null){
				webViewClientHandler.onLoadResource(view, url);
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			if(webViewClientHandler != null){
				webViewClientHandler.onPageFinished(view, url);
			}
		}
		
		public void setHandler(WebViewClientHandler _webViewClientHandler){
			webViewClientHandler = _webViewClientHandler;
		}
	}
	
	public static class MyWebChromeClient extends WebChromeClient{

		private WebChromeClientHandler webChromeClientHandler;
		
		public WebChromeClientHandler getHandler() {
			return webChromeClientHandler;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			
			if(webChromeClientHandler != null){
				webChromeClientHandler.onProgressChanged(view, newProgress);
			}
		}
		
		public void setHandler(WebChromeClientHandler _webChromeClientHandler){
			webChromeClientHandler = _webChromeClientHandler;
		}
	}
}
