/*
 * Shows the startup screen while any missing startup data is fetched, then opens the next screen.
 * onCreate starts a 30-second failure timer and picks background images from bundled assets, a
 * one-day file cache or a download through getUrlPic and DownImage. It then posts message 1, so
 * loadData sends one POST for each of the area, left-menu and splash datasets that DataDao does
 * not yet hold. httpCounts tracks outstanding requests: each success or error callback lowers it,
 * and at zero the activity either shows the error dialog or, once at least minStartTime has passed
 * since startTime, runs loadSplash. loadSplash delays message 0 by the summed splash timeouts
 * before startMainActivity runs.
 */
package com.ixsafen.dznews.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.utils.AssetsUtils;
import com.ixsafen.dznews.utils.ConvertUtils;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.HttpTargets;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.PackageUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.utils.SDCardUtils;
import com.ixsafen.dznews.utils.UserDeviceInfo;
import com.ixsafen.dznews.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class LoadingActivity extends Activity implements HttpUtils.HttpClientHandler {

	/**
	 * Request code for user-log uploads. Both HTTP callbacks ignore it, and also 100120, so those
	 * responses never change httpCounts.
	 */
	private static int UPLOAD_USERLOG = 100130;
    /**
     * Set when the area request fails or returns no rows, or when the left-menu request returns no
     * rows. It is read only once httpCounts reaches zero, to choose the error dialog over the
     * splash.
     */
    private boolean downLoadDataError = false;
    private Map splashDetails = null;
    /**
     * Splash entries from the server. Each entry is a map with "imgUrl" and an Integer "timeout"
     * in seconds. Stays null unless the splash request succeeds during this launch.
     */
    private List splashList = null;
    /**
     * Number of startup requests still outstanding. loadData adds one for each request it sends,
     * and each callback subtracts one.
     */
    private int httpCounts = 0;
    private long startTime;
    private Handler handler = new MyHandler();
    /**
     * Minimum time in milliseconds that the loading screen stays up before the splash step runs.
     */
    private long minStartTime = 3000l;
    /**
     * Set when a download starts and cleared when any DownImage finishes. While it is set,
     * onDestroy leaves the ImageView bitmap alone.
     */
    private boolean downNetworkPic = false;
    private BeHaviorInfo mBeHaviorInfo = new BeHaviorInfo();
    /**
     * Built once in onCreate, so the watcher thread in getUrlPic only has to show it.
     */
    private AlertDialog mAlertBadNetwork = null;
    private AlertDialog.Builder badNetworkBuilder = null;
    private Context mContext;


	/**
	 * Runs the delayed startup steps on the main thread: 0 opens the next screen, 1 loads data, 2
	 * runs the splash and 8 shows the download-failure dialog. Messages that arrive after finish()
	 * are dropped.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return; // the user left the loading screen
			}
			switch (msg.what) {
				case 0:
					startMainActivity();
					break;
				case 1:
					loadData();
					break;
				case 2:
					loadSplash();
					break;
				case 8:
					showDownLoadDataError();
					break;
			}
		}
	}

	/**
	 * Publishes the screen size through static DeviceInfo and UserDeviceInfo fields that other
	 * screens read. For example, a 1080 by 1920 screen gives a resolution of "1080X1920". The
	 * focus image is full width and 180 dp tall, converted to pixels.
	 */
	private void initDeviceInfo() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int clientWidth = ViewUtils.getScreenWidth(this);
		int clientHeight = ViewUtils.getScreenHeight(this);
		DeviceInfo.clientWidth = clientWidth;
		DeviceInfo.clientHeight = clientHeight;
		UserDeviceInfo.resolution = clientWidth + "X" + clientHeight;
		DeviceInfo.focusImageWidth = clientWidth;
		DeviceInfo.focusImageHeight = ConvertUtils
				.dip2px(this, 180.0F);
	}

	/**
	 * If all three datasets are already stored, no callback will ever arrive, so this schedules
	 * the splash itself after minStartTime. For example, with areas cached but menu and splash
	 * missing, httpCounts becomes 2.
	 */
	private void loadData() {
		if (!DataDao.getInstance().checkArea(this).isExist()) {
			httpCounts++;
			HttpUtils.httpPostSerial(HttpTargets.REQUEST_AREAS, this, ResourcesUtils.getDataApiUrl(this, R.string.config_url_areas));
		}
		if (!DataDao.getInstance().checkLeftMenu(this, DeviceInfo.areaCode).isExist()) {
			httpCounts++;
			HttpUtils.httpPostSerial(HttpTargets.REQUEST_LEFT_MENU, this, ResourcesUtils.getDataApiUrl(this, R.string.config_url_menu), "key", "LeftBar", "needImg", 1);
		}
		if (!DataDao.getInstance().checkSplash(this, DeviceInfo.areaCode).isExist()) {
			httpCounts++;
			HttpUtils.httpPostSerial(HttpTargets.REQUEST_URL_SPLASH, this, ResourcesUtils.getDataApiUrl(this, R.string.config_url_splash), "splashType", 1);
		}
		if (httpCounts == 0) {
			handler.sendEmptyMessageDelayed(2, minStartTime);
		}
	}

	/**
	 * Splash images are shown only when the device area equals the manifest default and splash
	 * data arrived. Each image's timeout is added to the total delay. For example, timeouts of 3
	 * and 2 delay the next screen by 5000 ms. Otherwise the delay stays 0 and the next screen
	 * opens at once.
	 */
	private void loadSplash() {
		String defaultAreaCode = PackageUtils.getManifestMetaData(this, "defaultAreaCode");
		Log.i("splashdebug", "启动=" + defaultAreaCode + "&&广告图=" + splashList);
		long splashTime = 0;

		if (defaultAreaCode.equals(DeviceInfo.areaCode) && splashList != null) {
			for (int i = 0; i < splashList.size(); i++) {
				Map splash = (Map) splashList.get(i);
				String imgUrl = splash.get("imgUrl").toString();
				int timeout = (Integer) splash.get("timeout");
				if (imgUrl != null) {
					// Cuts the URL at the last "@" (when that is past position 0) and keeps the
					// text after the last "/" as the file name. For example, ".../s/ad.jpg@100w"
					// gives the URL ".../s/ad.jpg" and the name "ad.jpg". onPostExecute saves mode
					// "3" images under this same last segment, so the next launch finds them.
					int index = imgUrl.lastIndexOf("@");
					index = index > 0 ? index : imgUrl.length();
					String splashUrl = imgUrl.substring(0, index);
					int start = splashUrl.lastIndexOf("/") + 1;
					start = start > 0 ? start : 0;
					String splashFilename = splashUrl.substring(start, index);
					Log.i("splashdebug", "启动=" + defaultAreaCode + "&&广告图=" + splashUrl);
					Log.i("splashdebug", "启动=" + defaultAreaCode + "&&广告图=" + splashFilename);
					String imagePath = PackageUtils.getManifestMetaData(
							LoadingActivity.this, "APP_CACHE_DIR")
							+ "/image/" + splashFilename;
					File sdCardPath = SDCardUtils.getSDCardPath();
					File file = new File(sdCardPath, imagePath);
					if (file.exists()) {
						Log.i("splashdebug", "Splash读取缓存！！");
						Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), null);
						// Clears the ImageView so the splash set as the window background is not
						// covered.
						backGroundImg.setImageDrawable(null);
						getWindow().getDecorView().setBackgroundDrawable(
								new BitmapDrawable(bitmap));
					} else {
						downNetworkPic = true;
						// Mode "3" sends the result to the window background. The watcher shows
						// the bad-network dialog if the download takes more than 3000 ms.
						getUrlPic(backGroundImg, splashUrl, "3",3000);
					}
					splashTime += timeout * 1000L;

				}

			}

		}

		handler.sendEmptyMessageDelayed(0, splashTime);
	}

	/**
	 * Removes any pending message 8 so the timer cannot raise this dialog again. The button
	 * finishes the activity and ends the process, and an analytics event is recorded after the
	 * dialog is shown.
	 */
	private void showDownLoadDataError() {
		handler.removeMessages(8);
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(
						"初次启动时下载数据失败，可能因为网络状况不佳，请稍后再试!或者切换到流畅的网络再试!")
				.setCancelable(false)
				.setPositiveButton("退出",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								LoadingActivity.this.finish();
								dialog.dismiss();
								System.exit(0);
							}
						}).create().show();
		mBeHaviorInfo.setOperateObjID("");
		mBeHaviorInfo.setOperateType("025");
		AnalyticsAgent.setEvent(LoadingActivity.this, mBeHaviorInfo);
	}

	/**
	 * Cancels the failure timer. The first-run flag lives in a preferences file named from the
	 * default area code plus the app id. finish() takes the loading screen off the back stack.
	 */
	private void startMainActivity() {
		handler.removeMessages(8);
		SharedPreferences sp = getSharedPreferences(PackageUtils.getManifestMetaData(this, "defaultAreaCode") + DeviceInfo.appId, Context.MODE_PRIVATE);
		boolean isFirst = sp.getBoolean("FIRST", true);
		if (isFirst) {
			// commit() writes the flag synchronously, so it is stored before the next screen
			// starts.
			sp.edit().putBoolean("FIRST", false).commit();
			startActivity(new Intent(this, FirstImageActivity.class));
		} else {
			startActivity(new Intent(this, MainNewsActivity.class));
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		// If startup has not moved on within 30 s, message 8 shows the failure dialog.
		// startMainActivity and showDownLoadDataError cancel this timer.
		handler.sendEmptyMessageDelayed(8, 30 * 1000);
		mContext = this;
		// The callbacks compare time elapsed from here against minStartTime.
		startTime = System.currentTimeMillis();
		backGroundImg = (ImageView) findViewById(R.id.bgImageView);
		initDeviceInfo();
		splashImgUrl = null;
		splashList = null;
		badNetworkBuilder = new AlertDialog.Builder(mContext);
		badNetworkBuilder.setTitle("提示");
		badNetworkBuilder.setIcon(android.R.drawable.ic_dialog_info);
		badNetworkBuilder.setMessage("当前客户端网络状况不佳，请稍后再试!或者切换到流畅的网络再试!");
		badNetworkBuilder.setCancelable(false).setPositiveButton(
				"退出",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						finish();
						LoadingActivity.this.finish();

					}
				});
		mAlertBadNetwork = badNetworkBuilder.create();
		// The bundled loading drawable stays as the background until a bitmap replaces it.
		this.getWindow().getDecorView().setBackgroundDrawable(getResources().getDrawable(R.drawable.loading));
		String defaultAreaCode = PackageUtils.getManifestMetaData(this, "defaultAreaCode");
		//上传用户日志记录
		UserDeviceInfo.uploadUserLog(LoadingActivity.this, "044", defaultAreaCode+"切换到"+DeviceInfo.areaCode);

		// For a non-default area, image -1 (window background) and image -2 (animated ImageView)
		// both come from the cache under APP_CACHE_DIR/image on external storage, named by area
		// code. For the default area, the background comes from assets and only image -2 uses the
		// cache.
		if (!defaultAreaCode.equals(DeviceInfo.areaCode)){
			String imagePath = PackageUtils.getManifestMetaData(LoadingActivity.this, "APP_CACHE_DIR") + "/image/" + String.format("%s-1.jpg", DeviceInfo.areaCode);
			File sdCardPath = SDCardUtils.getSDCardPath();
			File file = new File(sdCardPath, imagePath);
			if (file.exists()){
				long oldTimes = file.lastModified();
				Date time = new Date();
				long newTimes = time.getTime();
				int oneDayTime = 24*60*60*1000;
				//缓存时间超过一天就重新下载
				boolean timeOut = newTimes - oldTimes - oneDayTime >= 0;
				if (timeOut){
					downNetworkPic = true;
					// Mode "1" replaces the window background. The watcher waits 5000 ms before
					// reporting a bad network.
					getUrlPic(backGroundImg, String.format("http://www.startpic.example/xinhuasheapp-management/startpic/%s-1.jpg", DeviceInfo.areaCode), "1",5000);
				}else {
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), null);
					getWindow().getDecorView().setBackgroundDrawable(
							new BitmapDrawable(bitmap));
				}
			}else {
				downNetworkPic = true;
				getUrlPic(backGroundImg, String.format("http://www.startpic.example/xinhuasheapp-management/startpic/%s-1.jpg", DeviceInfo.areaCode), "1",5000);
			}
			imagePath = PackageUtils.getManifestMetaData(LoadingActivity.this, "APP_CACHE_DIR") + "/image/" + String.format("%s-2.jpg", DeviceInfo.areaCode);
			sdCardPath = SDCardUtils.getSDCardPath();
			file = new File(sdCardPath, imagePath);
			if (file.exists()){
				long oldTimes = file.lastModified();
				Date time = new Date();
				long newTimes = time.getTime();
				int oneDayTime = 24*60*60*1000;
				//缓存时间超过一天就重新下载
				boolean timeOut = newTimes - oldTimes - oneDayTime >= 0;
				if (timeOut){
					downNetworkPic = true;
					// Mode "2" fills the ImageView and plays the first_image animation.
					getUrlPic(backGroundImg, String.format("http://www.startpic.example/xinhuasheapp-management/startpic/%s-2.jpg", DeviceInfo.areaCode), "2",5000);
				}else {
					Bitmap bitmap2 = BitmapFactory.decodeFile(file.getPath(), null);
					backGroundImg.setImageBitmap(bitmap2);
					Animation animation = AnimationUtils.loadAnimation(this,
							R.anim.first_image);
					backGroundImg.setAnimation(animation);
					animation.start();
				}
			}else {
				downNetworkPic = true;
				getUrlPic(backGroundImg, String.format("http://www.startpic.example/xinhuasheapp-management/startpic/%s-2.jpg", DeviceInfo.areaCode), "2",5000);
			}
		}else {
			Bitmap bitmap = AssetsUtils
					.getBitmap(this, String.format("cover/%s-1.jpg", defaultAreaCode),
							DeviceInfo.clientWidth, DeviceInfo.clientHeight);
			getWindow().getDecorView().setBackgroundDrawable(new BitmapDrawable(bitmap));
			String imagePath = PackageUtils.getManifestMetaData(LoadingActivity.this, "APP_CACHE_DIR") + "/image/" + String.format("%s-2.jpg", DeviceInfo.areaCode);
			File sdCardPath = SDCardUtils.getSDCardPath();
			File file = new File(sdCardPath, imagePath);
			if (file.exists()){
				long oldTimes = file.lastModified();
				Date time = new Date();
				long newTimes = time.getTime();
				int oneDayTime = 24*60*60*1000;
				//缓存时间超过一天就重新下载
				boolean timeOut = newTimes - oldTimes - oneDayTime >= 0;
				if (timeOut){
					downNetworkPic = true;
					getUrlPic(backGroundImg, String.format("http://www.startpic.example/xinhuasheapp-management/startpic/%s-2.jpg", DeviceInfo.areaCode), "2",5000);
				}else {
					Bitmap bitmap2 = BitmapFactory.decodeFile(file.getPath(), null);
					backGroundImg.setImageBitmap(bitmap2);
					Animation animation = AnimationUtils.loadAnimation(this,
							R.anim.first_image);
					backGroundImg.setAnimation(animation);
					animation.start();
				}
			}else {
				downNetworkPic = true;
				getUrlPic(backGroundImg, String.format("http://www.startpic.example/xinhuasheapp-management/startpic/%s-2.jpg", DeviceInfo.areaCode), "2",5000);
			}
		}

		// Starts loading data only after the image setup has been queued.
		handler.sendEmptyMessage(1);
	}

	private String splashImgUrl;
	private ImageView backGroundImg;

	@Override
	public <T> void httpClientSuccess(T requestCode,
									  HttpUtils.HttpClientResult httpClientResult) {
		// Every counted response lowers httpCounts. A failed or unsuccessful response marks an
		// error only for areas. An empty menu list also marks an error. Splash data is stored as
		// it comes, even when null.
		if ((Integer) requestCode != UPLOAD_USERLOG && (Integer) requestCode != 100120) {
			httpCounts--;
			JsonResult jsonResult = JsonUtils.jsonToObject(
					httpClientResult.getBody(), JsonResult.class);
			if (jsonResult == null || jsonResult.notSuccess()) {
				switch ((Integer) requestCode) {
					case HttpTargets.REQUEST_AREAS:
						downLoadDataError = true;
						break;
				}
			} else {
				switch ((Integer) requestCode) {
					case HttpTargets.REQUEST_AREAS:
						List<Map<String, Object>> areas = jsonResult.getData();
						if (areas == null || areas.isEmpty()) {
							downLoadDataError = true;
						} else {
							DataDao.getInstance().insertAreas(this,
									JsonUtils.toJson(areas));
						}
						break;
					case HttpTargets.REQUEST_LEFT_MENU:
						List<Map<String, Object>> channels = jsonResult.getData();
						if (channels == null || channels.isEmpty()) {
							downLoadDataError = true;
						} else {
							DataDao.getInstance().insertLeftMenu(this,
									DeviceInfo.areaCode,
									JsonUtils.toJson(channels));
						}
						break;
					case HttpTargets.REQUEST_URL_SPLASH:
						Log.i("splashdebug", JsonUtils.toJson(jsonResult));
						List<Map<String, Object>> splashList = jsonResult.getData();
						this.splashList = splashList;
						break;
				}
            }
			// Only the last response decides. For example, if it arrives 1200 ms after start, the
			// splash is posted for 1800 ms later; at 3500 ms it runs at once.
			if (httpCounts == 0) {
				if (downLoadDataError) {
					showDownLoadDataError();
				} else {
					long costTime = System.currentTimeMillis() - startTime;
					if (costTime < minStartTime) {
						handler.sendEmptyMessageDelayed(2, minStartTime - costTime);
					} else {
						loadSplash();
					}
				}
			}
		}
	}

	@Override
	public <T> void httpClientError(T requestCode,
									HttpUtils.HttpClientResult httpClientResult) {
		// Mirrors the success path. Only a failed area request blocks startup; menu or splash
		// failures just lower the count.
		if ((Integer) requestCode == UPLOAD_USERLOG || (Integer) requestCode == 100120) return;
		httpCounts--;
		switch ((Integer) requestCode) {
			case HttpTargets.REQUEST_AREAS:
				downLoadDataError = true;
				break;
		}
		if (httpCounts == 0) {
			if (downLoadDataError) {
				showDownLoadDataError();
			} else {
				long costTime = System.currentTimeMillis() - startTime;
				if (costTime < minStartTime) {
					handler.sendEmptyMessageDelayed(2, minStartTime - costTime);
				} else {
					loadSplash();
				}
			}
		}
	}

	@Override
	public <T> void httpDownLoadProgressUpdate(T requestCode,
											   long countSize, long downSize) {

	}

	/**
	 * Runs DownImage and a watcher thread that blocks on get() with the given timeout. On a
	 * timeout it cancels the task and shows the bad-network dialog on the UI thread unless the
	 * activity is finishing. Interrupts and execution failures are ignored, leaving onPostExecute
	 * to handle a null bitmap.
	 */
	public void getUrlPic(final ImageView image, final String url, String picsetting,final long mDelay) {
		final DownImage mydownpic = new DownImage(image);
		mydownpic.execute(url, picsetting);
		new Thread() {
			public void run() {
				try {
					mydownpic.get(mDelay, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
				} catch (TimeoutException e) {
					mydownpic.cancel(true);
					((Activity) mContext).runOnUiThread(new Runnable() {
						@SuppressLint("ShowToast")
						public void run() {
							if (!isFinishing()) {
								mAlertBadNetwork.show();
							}
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Downloads one image off the main thread. picsetting picks the target: "1" sets the window
	 * background, "3" sets the window background and clears the ImageView, and anything else sets
	 * the ImageView ("2" also animates). Each decoded bitmap is saved as a JPEG for the cache
	 * checks.
	 */
	class DownImage extends AsyncTask<String, Void, Bitmap> {
		private ImageView image;
		private String imageurl;
		private String picsetting;

		public DownImage(ImageView image) {
			this.image = image;
		}

		// Fits the bitmap to the screen width, keeping the aspect ratio
		private Bitmap createScaledBitmap(Bitmap myBitmap) {

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// The target box is the screen size plus one pixel in each direction.
			int myimageWidth = dm.widthPixels + 1;
			int myimageHeight = dm.heightPixels + 1;

			int imageviewWidth = myimageWidth;
			int imageHeight = myimageHeight;
			// Keeps the bitmap size if it fits inside the box and touches one edge. Otherwise it
			// scales to the box width and shrinks the width further if the height overflows. For
			// example, with a 1081x1921 box, 1000x2000 gives scaledHeight 2162 > 1921, so the
			// width becomes 1081*1921/2162 = 960.
			if (myBitmap.getWidth() <= myimageWidth
					&& myBitmap.getHeight() <= myimageHeight
					&& (myBitmap.getWidth() >= myimageWidth
					|| myBitmap.getHeight() >= myimageHeight)) {
				imageviewWidth = myBitmap.getWidth();
				imageHeight = myBitmap.getHeight();
			} else {
				int scaledHeight = myBitmap.getHeight() * myimageWidth
						/ myBitmap.getWidth();
				if (scaledHeight > myimageHeight) {
					imageviewWidth = myimageWidth * myimageHeight / scaledHeight;
				} else {
					imageHeight = scaledHeight;
				}
			}
			return Bitmap.createScaledBitmap(myBitmap, imageviewWidth,
					imageHeight, true);

		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap mbitmap = null;
			// Parameters are the URL first and picsetting second.
			String imageurl = params[0];
			this.imageurl = params[0];
			this.picsetting = params[1];
			try {
				URL url = new URL(imageurl);
				URLConnection urlconn = url.openConnection();
				// A 1-second connect or read timeout throws, and the catch below leaves the result
				// null.
				urlconn.setConnectTimeout(1000);
				urlconn.setReadTimeout(1000);
				InputStream is = urlconn.getInputStream();
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// RGB_565 uses two bytes per pixel instead of four. Running out of memory
					// while decoding just leaves the result null.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					mbitmap = BitmapFactory.decodeStream(is, null, options);
				} catch (OutOfMemoryError e) {
				}
				is.close();

			} catch (Exception e) {

			}

			return mbitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Clears the flag so onDestroy may recycle the ImageView bitmap.
			downNetworkPic = false;
			Bitmap myBitmap = result;
			if (myBitmap != null) {
				myBitmap = createScaledBitmap(myBitmap);
			}
			if (picsetting.equals("1")) {
				if (myBitmap != null) {
					getWindow().getDecorView().setBackgroundDrawable(
							new BitmapDrawable(myBitmap));
			} else {
					getWindow().getDecorView().setBackgroundDrawable(
							getResources().getDrawable(R.drawable.loading));
				}
			}else if (picsetting.equals("3")) {
				Log.i("splashdebug", "picsetting3="+myBitmap);
				if (myBitmap != null) {
					backGroundImg.setImageDrawable(null);
					getWindow().getDecorView().setBackgroundDrawable(
							new BitmapDrawable(myBitmap));
				} else {
					getWindow().getDecorView().setBackgroundDrawable(
							getResources().getDrawable(R.drawable.loading));
				}
			}else {
				if (myBitmap != null) {
					image.setImageBitmap(myBitmap);
				} else {
					image.setImageResource(R.drawable.blank);
					getWindow().getDecorView().setBackgroundDrawable(
							getResources().getDrawable(R.drawable.loading));
				}
			}

			if (picsetting.equals("2")) {
				Animation animation = AnimationUtils.loadAnimation(mContext,
						R.anim.first_image);
				image.setAnimation(animation);
				animation.start();
			}
			if (myBitmap != null) {
				try {
					String filePathByAPP = PackageUtils.getManifestMetaData(LoadingActivity.this, "APP_CACHE_DIR");
					File sdCardPath = SDCardUtils.getSDCardPath();
					File file = new File(sdCardPath, filePathByAPP + "/image");
					if (!file.exists()) {
						file.mkdirs();
					}
					// Files are named areaCode-picsetting.jpg, matching the "-1" and "-2" names
					// onCreate checks. Mode "3" uses the URL's last segment instead, matching
					// loadSplash. Images are saved as quality-100 JPEG after scaling.
					String imagesavefilename = file + "/" +String.format("%s-%s.jpg", DeviceInfo.areaCode,picsetting);
					if(picsetting.equals("3")) {
						int index = imageurl.lastIndexOf("/") + 1;
						index = index > 0 ? index : 0;
						imagesavefilename = file + "/" + imageurl.substring(index, imageurl.length());
					}
					Log.i("splashdebug", "imagesavefilename:"+imagesavefilename);
					File showimagefile = new File(imagesavefilename);
					FileOutputStream outputStream = new FileOutputStream(showimagefile);
					try {
						myBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								outputStream);
						outputStream.flush();
					} finally {
						outputStream.close();
					}
				} catch (Exception e) {

				}
			}

		}

	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog so it is not left attached to a destroyed window.
		if (mAlertBadNetwork != null && mAlertBadNetwork.isShowing()) {
			mAlertBadNetwork.dismiss();
		}
		// Recycles the ImageView bitmap only when no download is pending. The drawable must be a
		// BitmapDrawable for this cast.
		if (backGroundImg != null && backGroundImg.getDrawable() != null && !downNetworkPic) {
			Bitmap bitmap = ((BitmapDrawable) backGroundImg.getDrawable()).getBitmap();
			backGroundImg.setImageDrawable(null);
			backGroundImg.setImageBitmap(null);
			if (bitmap != null && !bitmap.isRecycled()) {
				try {
					bitmap.recycle();
				} catch (Exception e) {
				}
			}
			System.gc();
		}
		// Drops the window's reference to the background bitmap.
		this.getWindow().getDecorView().setBackgroundDrawable(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 跳页统计，参数表示跳页页面名
		AnalyticsAgent.onPageEnd(this, "LoadingActivity");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 跳页统计，参数表示跳页页面名
		AnalyticsAgent.onPageStart (this, "LoadingActivity");
		AnalyticsAgent.onResume(this);
	}

}
