/*
 * Sends HTTP GET, POST (URL-encoded form or multipart) and file-download requests with the Apache
 * HttpClient on AsyncTask worker threads, and hands the outcome back through HttpClientHandler
 * callbacks. The static helpers create a MyHttpClient and set its method, binary flag and save
 * file. They then start it on AsyncTask's thread pool, where requests run in parallel, or on its
 * serial executor, where they run one after another. doInBackground dispatches on the method; GET
 * and form POST append a fixed set of device fields and a timestamp to the caller's key-value
 * pairs. A 200 status reaches httpClientSuccess; any other status, or an exception turned into
 * code -1, reaches httpClientError.
 */
package com.ixsafen.dznews.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求 工具类
 */
@SuppressWarnings("unchecked")
public class HttpUtils {
	/**
	 * The callbacks come from onPostExecute and onProgressUpdate, so AsyncTask runs them on the
	 * main thread. target is whatever the caller passed in, handed back untouched so that one
	 * handler can tell its requests apart.
	 */
	public interface HttpClientHandler {
		/**
		 * Receives code -1 when no response was produced. For any non-200 reply it receives the
		 * real status, and for GET and POST the body as well.
		 */
		public <T> void httpClientError(T target, HttpClientResult result);

		public <T> void httpClientSuccess(T target, HttpClientResult result);

		/**
		 * currentSize is the running byte count. totalSize comes from the entity's Content-Length
		 * and is negative when the server sends none.
		 */
		public <T> void httpDownLoadProgressUpdate(T target, long currentSize, long totalSize);
	}

	/**
	 * The code holds the HTTP status, or -1 for a local failure. The body is filled only for GET
	 * and POST, never for downloads.
	 */
	public static class HttpClientResult {
		private int mResultCode;
		private String mResultBody;
		private String mResultMessage;
		private Object mResultData;

		public String getBody() {
			return mResultBody;
		}

		public int getCode() {
			return mResultCode;
		}

		public Object getData() {
			return mResultData;
		}

		public String getMessage() {
			return mResultMessage;
		}

		/**
		 * Only exactly 200 counts as success, so a 201 or 204 reply goes to httpClientError.
		 */
		public boolean isSuccess() {
			return mResultCode == HttpStatus.SC_OK;
		}

		public void setBody(String body) {
			this.mResultBody = body;
		}

		public void setCode(int code) {
			this.mResultCode = code;
		}

		public void setData(Object data) {
			this.mResultData = data;
		}

		public void setMessage(String message) {
			this.mResultMessage = message;
		}
	}

	static enum HttpClientMethod {
		HTTPGET, HTTPPOST, HTTPDOWNLOAD,
	}

	/**
	 * One instance runs one request. The method, binary flag and save file must be set before
	 * executeOnExecutor, because doInBackground reads them on the worker thread. The execute
	 * params are a flat list: key, value, key, value.
	 */
	public static class MyHttpClient<T> extends AsyncTask<Object, Long, HttpClientResult> {

		private File mSaveFile;
		private T mTarget;
		private HttpClientHandler mHttpClientHandler;
		private String mUrl;
		private HttpClientMethod mHttpClientMethod;

		/**
		 * Read only by the POST path, where it picks multipart over a URL-encoded form.
		 */
		private boolean isBinary;

		public MyHttpClient(T target, HttpClientHandler httpClientHandler, String url) {
			this.mTarget = target;
			this.mHttpClientHandler = httpClientHandler;
			this.mUrl = url;
		}

		/**
		 * Sends only the caller's pairs, without the device fields that GET adds, and streams the
		 * body to mSaveFile, which must be set first.
		 */
		private HttpClientResult mHttpDownloadResult(HttpClient httpClient, Object... params) throws IOException {
			HttpGet httpGet = null;
			List<NameValuePair> formparams = setListParams(params);
			String paramsStr = URLEncodedUtils.format(formparams, "UTF-8");
			httpGet = mUrl.indexOf("?") > 0 ? new HttpGet(String.format("%s&%s", mUrl, paramsStr)) : new HttpGet(
					String.format("%s?%s", mUrl, paramsStr));

			ResponseHandler<HttpClientResult> responseHandler = new ResponseHandler<HttpClientResult>() {
				@Override
				public HttpClientResult handleResponse(HttpResponse response) throws IOException {
					HttpClientResult result = new HttpClientResult();
					HttpEntity entity = response.getEntity();
					long totalSize = entity.getContentLength();
					InputStream is = entity.getContent();
					// A null return makes onPostExecute report code -1.
					if (is == null) {
						return null;
					}

					try {
						File targetFile = mSaveFile;
						// getParentFile is null for a bare file name; the resulting exception is
						// caught below like any other save failure.
						File dirs = targetFile.getParentFile();

						if (!dirs.exists()) {
							dirs.mkdirs();
						}
						// Any earlier file at this path is replaced, never appended to.
						if (targetFile.exists()) {
							targetFile.delete();
						}
						targetFile.createNewFile();
						FileOutputStream fos = new FileOutputStream(targetFile);
						long hasReadSize = 0;
						byte[] buf = new byte[1024];
						int ch = -1;
						// Progress is published after each read of up to 1024 bytes: a 2500-byte
						// body reports 1024, then 2048, then 2500.
						while ((ch = is.read(buf)) != -1) {
							hasReadSize += ch;
							publishProgress(hasReadSize, totalSize);
							fos.write(buf, 0, ch);
						}

						is.close();
						fos.close();
					} catch (Exception e) {
						result.setCode(-1);
						result.setMessage("保存文件失败");
						return result;
					}
					// The body is saved whatever the status, and the status is recorded only
					// afterwards. A non-200 reply therefore leaves its body on disk and then goes
					// to httpClientError.
					result.setCode(response.getStatusLine().getStatusCode());
					return result;
				}
			};

			return httpClient.execute(httpGet, responseHandler);
		}

		/**
		 * The caller's pairs come first, then the device fields. A key the caller also passes,
		 * such as "areaCode", is sent twice.
		 */
		private HttpClientResult mHttpGetResult(HttpClient httpClient, Object... params) throws IOException {
			HttpGet httpGet = null;
			List<NameValuePair> formparams = setListParams(params);
			formparams.add(new BasicNameValuePair("appId", DeviceInfo.appId));
			formparams.add(new BasicNameValuePair("clientId", DeviceInfo.clientId));
			formparams.add(new BasicNameValuePair("clientType", DeviceInfo.clientType));
			formparams.add(new BasicNameValuePair("clientKeys", DeviceInfo.clientKeys));
			formparams.add(new BasicNameValuePair("clientVer", DeviceInfo.clientVer));
			formparams.add(new BasicNameValuePair("clientOs", DeviceInfo.clientOs));
			formparams.add(new BasicNameValuePair("clientModel", DeviceInfo.clientModel));
			formparams.add(new BasicNameValuePair("clientNet", DeviceInfo.clientNet));
			formparams.add(new BasicNameValuePair("userId", DeviceInfo.userId));
			formparams.add(new BasicNameValuePair("clientBundleID", DeviceInfo.clientBundleID));
			formparams.add(new BasicNameValuePair("clientLongitude", DeviceInfo.clientLongitude + ""));
			formparams.add(new BasicNameValuePair("clientLatitude", DeviceInfo.clientLatitude + ""));
			formparams.add(new BasicNameValuePair("clientWidth", DeviceInfo.clientWidth + ""));
			formparams.add(new BasicNameValuePair("clientHeight", DeviceInfo.clientHeight + ""));
			formparams.add(new BasicNameValuePair("clientMarket", DeviceInfo.clientMarket));
			formparams.add(new BasicNameValuePair("deviceIMSI", DeviceInfo.deviceIMSI));
			formparams.add(new BasicNameValuePair("deviceBrand", DeviceInfo.deviceBrand));
			formparams.add(new BasicNameValuePair("areaCode", DeviceInfo.areaCode));
			formparams.add(new BasicNameValuePair("province", DeviceInfo.province));
			formparams.add(new BasicNameValuePair("address", DeviceInfo.address));
			formparams.add(new BasicNameValuePair("projectId", DeviceInfo.projectId));
			// The current time in milliseconds, so the query string differs from one millisecond
			// to the next.
			formparams.add(new BasicNameValuePair("ts", new Date().getTime() + ""));
			formparams.add(new BasicNameValuePair("cert", DeviceInfo.cert));
			formparams.add(new BasicNameValuePair("partner", DeviceInfo.partner));

			String paramsStr = URLEncodedUtils.format(formparams, "UTF-8");

			httpGet = mUrl.indexOf("?") > 0 ? new HttpGet(String.format("%s&%s", mUrl, paramsStr)) : new HttpGet(
					String.format("%s?%s", mUrl, paramsStr));
			return httpClient.execute(httpGet, new HttpResultResponseHandler());
		}

		/**
		 * Multipart bodies carry only the caller's parts. The form body adds the same device
		 * fields and timestamp as GET.
		 */
		private HttpClientResult mHttpPostResult(HttpClient httpClient, Object... params) throws IOException {
			HttpPost httpPost = new HttpPost(mUrl);

			if (isBinary)
				httpPost.setEntity(setMultipartParams(params));
			else {
				List<NameValuePair> formparams = setListParams(params);
				formparams.add(new BasicNameValuePair("appId", DeviceInfo.appId));
				formparams.add(new BasicNameValuePair("clientId", DeviceInfo.clientId));
				formparams.add(new BasicNameValuePair("clientType", DeviceInfo.clientType));
				formparams.add(new BasicNameValuePair("clientKeys", DeviceInfo.clientKeys));
				formparams.add(new BasicNameValuePair("clientVer", DeviceInfo.clientVer));
				formparams.add(new BasicNameValuePair("clientOs", DeviceInfo.clientOs));
				formparams.add(new BasicNameValuePair("clientModel", DeviceInfo.clientModel));
				formparams.add(new BasicNameValuePair("clientNet", DeviceInfo.clientNet));
				formparams.add(new BasicNameValuePair("userId", DeviceInfo.userId));
				formparams.add(new BasicNameValuePair("clientBundleID", DeviceInfo.clientBundleID));
				formparams.add(new BasicNameValuePair("clientLongitude", DeviceInfo.clientLongitude + ""));
				formparams.add(new BasicNameValuePair("clientLatitude", DeviceInfo.clientLatitude + ""));
				formparams.add(new BasicNameValuePair("clientWidth", DeviceInfo.clientWidth + ""));
				formparams.add(new BasicNameValuePair("clientHeight", DeviceInfo.clientHeight + ""));
				formparams.add(new BasicNameValuePair("clientMarket", DeviceInfo.clientMarket));
				formparams.add(new BasicNameValuePair("deviceIMSI", DeviceInfo.deviceIMSI));
				formparams.add(new BasicNameValuePair("deviceBrand", DeviceInfo.deviceBrand));
				formparams.add(new BasicNameValuePair("areaCode", DeviceInfo.areaCode));
				formparams.add(new BasicNameValuePair("province", DeviceInfo.province));
				formparams.add(new BasicNameValuePair("address", DeviceInfo.address));
				formparams.add(new BasicNameValuePair("projectId", DeviceInfo.projectId));
				formparams.add(new BasicNameValuePair("ts", new Date().getTime() + ""));
				formparams.add(new BasicNameValuePair("cert", DeviceInfo.cert));
				formparams.add(new BasicNameValuePair("partner", DeviceInfo.partner));
				UrlEncodedFormEntity uee = new UrlEncodedFormEntity(formparams, "UTF-8");
				httpPost.setEntity(uee);
			}

			return httpClient.execute(httpPost, new HttpResultResponseHandler());
		}

		/**
		 * A null array or an odd count drops every pair, and a pair with a null key or value is
		 * skipped; the rest are sent through toString. Example: ("page", 2, "q", null) sends
		 * page=2 only.
		 */
		private List<NameValuePair> setListParams(Object... params) {
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			if (params == null || params.length % 2 != 0)
				return formparams;
			for (int i = 0; i < params.length; i += 2) {
				if (params[i] == null || params[i + 1] == null)
					continue;
				formparams.add(new BasicNameValuePair(params[i].toString(), params[i + 1].toString()));
			}
			return formparams;
		}

		/**
		 * Keys must be Strings. Values must be either a File, sent as a file part, or a String;
		 * any other value type throws ClassCastException, which doInBackground catches and reports
		 * as code -1.
		 */
		private MultipartEntity setMultipartParams(Object... params) throws UnsupportedEncodingException {
			MultipartEntity reqEntity = new MultipartEntity();
			if (params == null || params.length % 2 != 0)
				return reqEntity;
			for (int i = 0; i < params.length; i += 2) {
				String key = (String) params[i];
				Object value = params[i + 1];
				if (key == null || value == null)
					continue;
				if (value instanceof File) {
					reqEntity.addPart(key, new FileBody((File) value));
				} else {
					reqEntity.addPart(key, new StringBody((String) value, Charset.forName("UTF-8")));
				}
			}
			return reqEntity;
		}

		/**
		 * Creates a new client per request and sets only the connection timeout (3000 ms), not a
		 * read timeout. A null method makes the switch throw NullPointerException, which is caught
		 * like a network error.
		 */
		@Override
		protected HttpClientResult doInBackground(Object... params) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 3000); // 连接超时

			try {
				switch (mHttpClientMethod) {
					case HTTPGET:
						return mHttpGetResult(httpClient, params);
					case HTTPPOST:
						return mHttpPostResult(httpClient, params);
					case HTTPDOWNLOAD:
						return mHttpDownloadResult(httpClient, params);
					default:
						break;
				}
			} catch (Exception e) {
				Log.e(getClass().getName(), "http failed", e);
			}
			// Null covers every exception and leads onPostExecute to report code -1.
			return null;
		}

		/**
		 * For downloads only: with no save file set, mSaveFile.delete() throws
		 * NullPointerException. After cancel, AsyncTask calls onCancelled instead of
		 * onPostExecute, so the handler gets no final callback.
		 */
		public void downLoadCancel() {
			mSaveFile.delete();
			cancel(true);
		}

		/**
		 * A null result is replaced with code -1 and a message that embeds that code. A non-null
		 * failure is passed on with its own status and body.
		 */
		@Override
		protected void onPostExecute(HttpClientResult result) {
			if (result == null || !result.isSuccess()) {
				if (result == null) {
					result = new HttpClientResult();
					result.setCode(-1);
					result.setMessage(String.format("网络访问失败(code:%s)", result.getCode()));
				}
				if (mHttpClientHandler != null)
					mHttpClientHandler.httpClientError(mTarget, result);
				return;
			}

			if (mHttpClientHandler != null)
				mHttpClientHandler.httpClientSuccess(mTarget, result);
		}

		/**
		 * values[0] is the number of bytes read so far and values[1] the expected total, as
		 * published by the download loop.
		 */
		@Override
		protected void onProgressUpdate(Long... values) {
			if (mHttpClientHandler != null) {
				mHttpClientHandler.httpDownLoadProgressUpdate(mTarget, values[0], values[1]);
			}
		}

		public void setBinary(boolean isBinary) {
			this.isBinary = isBinary;
		}

		public void setMethod(HttpClientMethod httpClientMethod) {
			this.mHttpClientMethod = httpClientMethod;
		}

		public void setSaveFile(File saveFile) {
			this.mSaveFile = saveFile;
		}
	}

	/**
	 * Reads the whole body as a UTF-8 string for any status, so error pages reach the handler too.
	 */
	static class HttpResultResponseHandler implements ResponseHandler<HttpClientResult> {
		@Override
		public HttpClientResult handleResponse(HttpResponse response) throws IOException {
			HttpClientResult result = new HttpClientResult();
			String responseData = EntityUtils.toString(response.getEntity(), "UTF-8");

			result.setCode(response.getStatusLine().getStatusCode());
			result.setBody(responseData);
			return result;
		}
	}

	/**
	 * params go straight to doInBackground, and the returned task can be kept to cancel it.
	 * AsyncTask requires executeOnExecutor to be called on the main thread, and each task can run
	 * only once.
	 */
	public static <T> MyHttpClient http(T target, HttpClientHandler httpClientHandler, String url,
			HttpClientMethod httpClientMethod, Executor exec, boolean isBinary, Object... params) {
		MyHttpClient myHttpClient = new MyHttpClient(target, httpClientHandler, url);
		myHttpClient.setMethod(httpClientMethod);
		myHttpClient.setBinary(isBinary);
		myHttpClient.executeOnExecutor(exec, params);
		return myHttpClient;
	}

	/**
	 * Runs on the thread pool, so several downloads may proceed at once.
	 */
	public static <T> MyHttpClient httpDownload(T target, HttpClientHandler httpClientHandler, String url,
			File saveFile, Object... params) {
		MyHttpClient myHttpClient = new MyHttpClient(target, httpClientHandler, url);
		myHttpClient.setMethod(HttpClientMethod.HTTPDOWNLOAD);
		myHttpClient.setBinary(false);
		myHttpClient.setSaveFile(saveFile);
		myHttpClient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		return myHttpClient;
	}

	public static <T> void httpGet(T target, HttpClientHandler httpClientHandler, String url, Object... params) {
		http(target, httpClientHandler, url, HttpClientMethod.HTTPGET, AsyncTask.THREAD_POOL_EXECUTOR, false, params);
	}

	/**
	 * Each call makes its own Timer thread. After delay milliseconds the request starts from that
	 * thread instead of the caller's.
	 */
	public static <T> void httpGetDelay(final T target, final HttpClientHandler httpClientHandler, final String url, long delay, final Object... params) {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				httpGet(target, httpClientHandler, url, params);
				timer.cancel(); // its one task is done: the timer's thread ends
			}
		}, delay);
	}
	
	/**
	 * SERIAL_EXECUTOR is shared by every task started on it, so this request waits behind any
	 * earlier serial task in the process.
	 */
	public static <T> void httpGetSerial(T target, HttpClientHandler httpClientHandler, String url, Object... params) {
		http(target, httpClientHandler, url, HttpClientMethod.HTTPGET, AsyncTask.SERIAL_EXECUTOR, false, params);
	}

	public static <T> void httpPost(T target, HttpClientHandler httpClientHandler, String url, Object... params) {
		http(target, httpClientHandler, url, HttpClientMethod.HTTPPOST, AsyncTask.THREAD_POOL_EXECUTOR, false, params);
	}

	/**
	 * The only helper that sends a multipart body. It returns the task so the caller can keep it,
	 * for example to cancel it.
	 */
	public static <T> MyHttpClient httpPostBinarySerial(T target, HttpClientHandler httpClientHandler, String url, Object... params) {
		return http(target, httpClientHandler, url, HttpClientMethod.HTTPPOST, AsyncTask.SERIAL_EXECUTOR, true, params);
	}

	public static <T> void httpPostSerial(T target, HttpClientHandler httpClientHandler, String url, Object... params) {
		http(target, httpClientHandler, url, HttpClientMethod.HTTPPOST, AsyncTask.SERIAL_EXECUTOR, false, params);
	}
}
