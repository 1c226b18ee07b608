/*
 * Shows one news item as a swipeable image gallery with a caption, page counter, favourite, share,
 * comment and save-image actions. onCreate reads the news map and channel from the launching
 * Intent, wires the views and calls init, which requests the full details; httpClientSuccess
 * stores them in detailData and builds the carousel adapter, whose onPageSelected callbacks update
 * the caption and remember the current image in mImgItemMap. The "more" button opens a popup whose
 * items route through onClick to save, the share screen, a comment dialog or the DownImage task. A
 * short tap anywhere toggles the header and footer.
 */
package com.ixsafen.dznews.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.ShareSdk.R;
import com.solrania.ShareSdk.activity.ShareActivity;
import com.solrania.ShareSdk.pojo.ShareEntity;
import com.ixsafen.dznews.adapter.SmellDetailsAdapter;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.ConvertUtils;
import com.ixsafen.dznews.utils.HttpTargets;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.PackageUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.utils.SDCardUtils;
import com.ixsafen.dznews.utils.UserDeviceInfo;
import com.ixsafen.dznews.utils.VersionUtils;
import com.ixsafen.dznews.widget.CarouselSmellLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class SmellDetailsActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnClickListener, HttpUtils.HttpClientHandler, CarouselSmellLayout.Delegate {
	/**
	 * Request tag for the details call, matched in httpClientSuccess.
	 */
	private final static int GET_SMELL_DETAILS = 2005;
	/**
	 * Distance in pixels between the ACTION_DOWN point and the latest ACTION_MOVE point, reset on
	 * each press; used with touchTime to tell a tap from a swipe.
	 */
	private float move;
	private long touchTime;
	private float touchX;
	private float touchY;
	private EditText pinlunText;
	private View view;
	/**
	 * Full detail map returned by the server (images, shareUrl, canComment); null until the
	 * details request succeeds, which the share action checks.
	 */
	private Map detailData;
	private View pinlunSubmitLayout;
	private ViewGroup comment;
	private ViewGroup backBtn;
	private CarouselSmellLayout smellFocusLayout;
	private NewsChannel channel;
	/**
	 * Summary news map passed in the Intent extra "data"; "id" and "title" are read by most
	 * actions, so it must be non-null before init runs.
	 */
	private Map data;
	private TextView reviewNum;
	private PopupWindow popupWindow;
	private ViewGroup review;
	private ViewGroup other;
	private ViewGroup smell_foot;
	private ViewGroup downpic;
	private ImageView smellDetailsMore;
	private TextView title;
	private TextView content;
	private TextView nowNum;
	private TextView countNum;
	/**
	 * Set only when the server's details report canComment == 1; showWindow reads it to show or
	 * hide the comment item.
	 */
	private boolean canComment = false;
	/**
	 * Item map of the image currently on screen, or null before the first onPageSelected; the
	 * save-image action does nothing while it is null.
	 */
	private Map mImgItemMap;
	/**
	 * Whether the back button, header and footer are shown; flipped by a short tap in
	 * dispatchTouchEvent.
	 */
	private boolean isShow = true;
	private BeHaviorInfo mBeHaviorInfo = new BeHaviorInfo();
	private void init() {
		smellFocusLayout = (CarouselSmellLayout) findViewById(R.id.smellFocusLayout);
		smellFocusLayout.setDelegate(this);

		// Fetch the full details for this news id and type; the reply arrives in httpClientSuccess
		// under GET_SMELL_DETAILS.
		HttpUtils.httpPost(
				GET_SMELL_DETAILS,
				this,
				ResourcesUtils.getDataApiUrl(this, R.string.config_url_newsDetails),
				"newsId", data.get("id"), "newsType", data.get("newsType"));
		
		UserDeviceInfo.uploadUserLog(this, "018","NewsID="+data.get("id").toString()+";NewsTitle="+data.get("title").toString());
	}

	private DataDao dataDao;
	/**
	 * The house tag holds the action to perform on click: true means the item is not yet a
	 * favourite and will be added, false means it will be removed; showWindow sets it from the
	 * database and this method flips it after each toggle. The module type stored with the
	 * favourite defaults to "10002"; a channel of "70001" keeps that default, "11001" is stored as
	 * "13002", and any other channel type is stored as is.
	 */
	private void save(View view) {
		boolean hasLove = (Boolean) house.getTag();
		String moduleType = "10002";
		if(channel!=null){
			if ("70001".equals(channel.getShowModuleType())) {
				moduleType = "10002";
			}else{
				moduleType=channel.getShowModuleType();
				if ("11001".equals(moduleType)) {
					moduleType = "13002";
				}
			}
		}
		// Adding writes the item to the local favourites table and also reports the id to the
		// server; removing only deletes the local row.
		if (hasLove) {
			mBeHaviorInfo.setOperateObjID(data.get("id").toString());
			mBeHaviorInfo.setOperateType("006");//AnalyticsAgent收藏ID
			AnalyticsAgent.setEvent(this, mBeHaviorInfo);
			UserDeviceInfo.uploadUserLog(this, "020","NewsID="+data.get("id").toString()+";NewsTitle="+data.get("title").toString());//用户行为函数，收藏ID
			
			dataDao.insertCollect(this, data.get("id").toString(),
					JsonUtils.toJson(data), moduleType);

			ImageView img = (ImageView) house.getChildAt(0);
			img.setImageResource(R.drawable.icon_heart_blue);
			Toast.makeText(this, "添加收藏", Toast.LENGTH_SHORT).show();
			house.setTag(false);
			HttpUtils.httpPost(
					HttpTargets.UPLOAD_COLLECTION_CONTENT,
					this,
					ResourcesUtils.getDataApiUrl(this,
							R.string.config_url_upload_collection), "newsId",
					data.get("id"));
		} else {
			mBeHaviorInfo.setOperateObjID(data.get("id").toString());
			mBeHaviorInfo.setOperateType("007");//AnalyticsAgent取消收藏ID
			AnalyticsAgent.setEvent(this, mBeHaviorInfo);
			UserDeviceInfo.uploadUserLog(this, "021","NewsID="+data.get("id").toString()+";NewsTitle="+data.get("title").toString());//用户行为函数，取消收藏ID
			
			dataDao.deleteCollect(this, data.get("id").toString());
			ImageView img = (ImageView) house.getChildAt(0);
			img.setImageResource(R.drawable.icon_heart_gray);
			Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
			house.setTag(true);
		}
	}

	private static int UPLOAD_USERLOG = 100130;
	@Override
	public <T> void httpClientSuccess(T tag, HttpUtils.HttpClientResult httpClientResult) {
		// Replies for the user-log upload and tag 100120 carry nothing to show, so they are
		// skipped before JSON parsing.
		if((Integer) tag!=UPLOAD_USERLOG && (Integer) tag!=100120){
			JsonResult jsonResult = JsonUtils.jsonToObject(
				httpClientResult.getBody(), JsonResult.class);
			if (jsonResult != null) {
				if (!jsonResult.isSuccess()) {
					Toast.makeText(this, jsonResult.getMsg(), Toast.LENGTH_SHORT)
							.show();
				} else {
					switch ((Integer) tag) {
					// 提交评论
					case HttpTargets.REQUEST_SUBMIT_COMMENT:
						// Adds one to the count already on screen instead of refetching it.
						reviewNum.setText(String.valueOf(Integer
								.parseInt(reviewNum.getText().toString()) + 1));
						pinlunText.setText("");
						Toast.makeText(this, "评论提交成功", Toast.LENGTH_SHORT)
								.show();
						break;
					case GET_SMELL_DETAILS:
						// This local map is the server's detail payload and shadows the news-map
						// field of the same name.
						Map data = jsonResult.getData();
						// The comment entry and its count stay hidden unless the server allows
						// comments for this item.
						if ((Integer)data.get("canComment")==1) {
						reviewNum.setText(data.get("commentCount").toString());
						comment.setVisibility(View.VISIBLE);
						canComment = true;
						}
						detailData = data;
						// Building the adapter here means the carousel is empty until the details
						// arrive.
						setAdapter();
						break;
					}

				}
			}
		}
	}

	@Override
	public <T> void httpClientError(T tag, HttpUtils.HttpClientResult httpClientResult) {

	}

	public void setAdapter() {
		SmellDetailsAdapter smellAdapter = new SmellDetailsAdapter(this,
				detailData);
		smellFocusLayout.setAdapter(smellAdapter);
	}

	@Override
	public void carouseLayoutOnItemClick(CarouselSmellLayout.Adapter adapter, int position) {

	}

	@Override
	public <T> void httpDownLoadProgressUpdate(T tag, long bytesRead,
			long totalBytes) {

	}
	
	/**
	 * The popup's content view is inflated and its four items wired only on the first call and
	 * reused afterwards, while a new PopupWindow is created on every call. Before showing, the
	 * favourite icon and the house tag are refreshed from the database, so a change made elsewhere
	 * is reflected, and the comment item is shown only when canComment is set.
	 */
	private void showWindow(View parent) {
		int width = ConvertUtils.dip2px(this, 140);

		int height = ConvertUtils.dip2px(this, 90);
		if (view == null) {
			view = LayoutInflater.from(this).inflate(
					R.layout.smell_details_more, null);
		house=(ViewGroup)view.findViewById(R.id.house);
		forward=(ViewGroup)view.findViewById(R.id.forward);
		review=(ViewGroup)view.findViewById(R.id.review);
		downpic=(ViewGroup)view.findViewById(R.id.downpic);
		
		house.setOnClickListener(this);
		forward.setOnClickListener(this);
		review.setOnClickListener(this);
		downpic.setOnClickListener(this);
		}

		
		boolean hasLove = dataDao.existCollect(this, data.get("id").toString());
		if (!hasLove) {
			ImageView img = (ImageView) house.getChildAt(0);
			img.setImageResource(R.drawable.icon_heart_gray);
			house.setTag(true);
		} else {
			ImageView img = (ImageView) house.getChildAt(0);
			img.setImageResource(R.drawable.icon_heart_blue);
			house.setTag(false);
		}
		if (canComment) {
			review.setVisibility(View.VISIBLE);
		} else {
			review.setVisibility(View.GONE);
			height = ConvertUtils.dip2px(this, 90);
			
		}

		popupWindow = new PopupWindow(view, width, height, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// An empty drawable is set as background so that outside touches and the back key can
		// dismiss the popup.
		BitmapDrawable drawable = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.showAsDropDown(parent, 0, 0);
	}

	private ViewGroup house;
	private ViewGroup forward;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.comment:
			Intent comment = new Intent(this, CommentsListActivity.class);
			comment.putExtra("newsId", data.get("id").toString());
			startActivity(comment);
			break;
		case R.id.smell_details_more: 
			showWindow(v);
			break;
		case R.id.house:
			// Passes the popup content view; save ignores its argument and works on the house
			// field.
			save(view);
			popupWindow.dismiss();
			break;
		case R.id.forward:
			// Sharing needs both maps, because the share URL comes only from the details reply.
			if (data == null || detailData == null) {
				Toast.makeText(SmellDetailsActivity.this, "新闻数据尚未加载完成，请稍后分享",
						Toast.LENGTH_SHORT).show();
				
				return;
			}
			Intent intent = new Intent(this, ShareActivity.class);
			ShareEntity shareEntity = new ShareEntity();
			shareEntity.setTitle((String) data.get("title"));

			// Falls back to the first image's description when the news item has none.
			String description = (String) data.get("description");
			if (TextUtils.isEmpty(description)) {
				List imgs = (List) detailData.get("imgs");
				if (imgs != null && !imgs.isEmpty())
					description = (String) ((Map) imgs.get(0))
							.get("description");
			}
			
			UserDeviceInfo.uploadUserLog(this, "022","NewsID="+data.get("id").toString()+";NewsTitle="+data.get("title").toString());
			
			shareEntity.setContent(description);
			shareEntity.setUrl((String) detailData.get("shareUrl"));

			// "imgUrl" may be a single string or a list of strings; an empty list or any other
			// type leaves imgPath null, and the app logo URL from the manifest meta-data
			// "LOGO_URL" is used instead.
			String imgPath = null;
			if(data.get("imgUrl") instanceof String) {
            	imgPath = (String) data.get("imgUrl");
            } else if(data.get("imgUrl") instanceof List) {
            	if(((List)data.get("imgUrl")).size() == 0) {
            		imgPath = null;
            	} else {
            		imgPath = (String) ((List)data.get("imgUrl")).get(0);
            	}
            }
			if (!TextUtils.isEmpty(imgPath)) {
				shareEntity.setImgPath(imgPath);
			} else {
				shareEntity.setImgPath(PackageUtils.getManifestMetaData(
						SmellDetailsActivity.this, "LOGO_URL"));
			}
			intent.putExtra("shareEntity", shareEntity);
			// The share screen's result is handled in onActivityResult, which reports the chosen
			// platform to the server.
			startActivityForResult(intent, 1);
			popupWindow.dismiss();
			break;
		case R.id.review:
			// 要评论的新闻数据 ,上传评论时使用
			String newsId = data.get("id").toString();
			String newsTitle = data.get("title").toString();
			// 提交评论的View
			ViewGroup pv = (ViewGroup) pinlunSubmitLayout.getParent();
			if (pv != null)
				pv.removeView(pinlunSubmitLayout);
			// 显示评论提交的Dialog
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			// "提交" is handled by this activity's DialogInterface.OnClickListener, which validates
			// and posts the text.
			alertDialogBuilder.setTitle("写评论").setIcon(R.drawable.icon_write_red)
					.setView(pinlunSubmitLayout).setPositiveButton("提交", this)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Restores the dialog's showing flag, which the submit handler may
							// have cleared, so that dismiss takes effect.
							changeDialog(dialog, true);
							dialog.dismiss();
						}
					}).create().show();
			popupWindow.dismiss();
			
			UserDeviceInfo.uploadUserLog(this, "027","NewsID="+newsId+";NewsTitle="+newsTitle);

			break;
		case R.id.downpic:
			// Downloads the image currently shown in the carousel on a background thread and saves
			// it to storage.
			if(mImgItemMap != null) {
				DownImage down = new DownImage();
				String t[] = { (String) mImgItemMap.get("url") };
				down.execute(t);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.smell_details);
		Intent intent = getIntent();
		// The data map must be read before init, which reads its "id", "newsType" and "title".
		this.data = (Map) intent.getSerializableExtra("data");
		channel = (NewsChannel) intent.getSerializableExtra("channel");

		backBtn = (ViewGroup) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);

		comment = (ViewGroup) findViewById(R.id.comment);
		comment.setOnClickListener(this);
		// Kept hidden until the details reply says comments are allowed.
		comment.setVisibility(View.GONE);

		smellDetailsMore = (ImageView) findViewById(R.id.smell_details_more);
		smellDetailsMore.setOnClickListener(this);

		dataDao = DataDao.getInstance();

		reviewNum = (TextView) findViewById(R.id.reviewNum);
		pinlunSubmitLayout = getLayoutInflater().inflate(
				R.layout.dz_news_comment_submit, null);

		// 提交评论的文本输入框
		pinlunText = (EditText) pinlunSubmitLayout
				.findViewById(R.id.pinglunText);

		other = (ViewGroup) findViewById(R.id.other);
		smell_foot = (ViewGroup) findViewById(R.id.smell_foot);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		nowNum = (TextView) findViewById(R.id.nowNum);
		countNum = (TextView) findViewById(R.id.countNum);
		if (isShow) {
			backBtn.setVisibility(View.VISIBLE);
			other.setVisibility(View.VISIBLE);
			smell_foot.setVisibility(View.VISIBLE);
		} else {
			backBtn.setVisibility(View.GONE);
			other.setVisibility(View.GONE);
			smell_foot.setVisibility(View.GONE);

		}
		// No image is selected until the carousel reports its first page.
		mImgItemMap = null;
		init();
	}

	/**
	 * Watches every touch before the child views do and still passes it on, so swiping the
	 * carousel works normally. A press released within 500 ms that moved less than 8 pixels from
	 * where it started counts as a tap and toggles the back button, header and footer together
	 * with isShow; for example a release 300 ms after the press with a 3 pixel drift toggles,
	 * while a 20 pixel swipe does not.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			touchX = ev.getX();
			touchY = ev.getY();
			touchTime = new Date().getTime();
			move = 0;
			isShowMenu = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX = ev.getX();
			float moveY = ev.getY();
			float deltaX = moveX - touchX;
			float deltaY = moveY - touchY;
			// Straight-line distance from the press point, not the total path length.
			move = FloatMath.sqrt(deltaX * deltaX + deltaY * deltaY);
			break;
		case MotionEvent.ACTION_UP:
			long currentTime = new Date().getTime();
			if (currentTime - touchTime < 500 && move < 8) {
				
				if(isShow){
					backBtn.setVisibility(View.GONE);
					other.setVisibility(View.GONE);
					smell_foot.setVisibility(View.GONE);
					isShow = false;
				}else{
					backBtn.setVisibility(View.VISIBLE);
					other.setVisibility(View.VISIBLE);
					smell_foot.setVisibility(View.VISIBLE);
					isShow = true;
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onPageSelected(CarouselSmellLayout.Adapter adapter, int position) {
		SmellDetailsAdapter smellAdapter = (SmellDetailsAdapter) adapter;
		Map data = smellAdapter.getMap();
		Map imgItem = (Map) smellAdapter.getItem(position);

		mImgItemMap = (Map) smellAdapter.getItem(position);
		
		title.setText((String) data.get("title"));
		content.setText((String) imgItem.get("description"));
		nowNum.setText("" + (position + 1));
		countNum.setText("" + smellAdapter.getCount());
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(this, "SmellDetailsActivity");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart(this, "SmellDetailsActivity");
		AnalyticsAgent.onResume(this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		changeDialog(dialog, false);

		String body = pinlunText.getText().toString().trim();
		if (TextUtils.isEmpty(body.trim())) {
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
		} else {
			String newsId = data.get("id").toString();
			// 向服务器提交评论
			HttpUtils.httpPost(
					HttpTargets.REQUEST_SUBMIT_COMMENT,
					this,
					ResourcesUtils.getDataApiUrl(this,
							R.string.config_url_comment_submit), "newsId",
					newsId, "content", body);
			// 关闭评论输入框
			changeDialog(dialog, true);
			dialog.dismiss();
			Toast.makeText(this, "评论提交中...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 对话框close变量修改
	 * 
	 * @param dialog
	 * @param close
	 */
	private void changeDialog(DialogInterface dialog, boolean close) {
		// Reads the private "mShowing" field from the dialog class's superclass by reflection; any
		// failure is only printed, leaving the flag unchanged.
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, close);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads one image URL to a bitmap off the main thread, then on the main thread writes it
	 * as a JPEG under download/image on the SD card path, registers it with the media store and
	 * triggers a media scan.
	 */
	class DownImage extends AsyncTask<String, Void, Bitmap> {
		private String picurl;

		public DownImage() {
		}

		@Override
		protected Bitmap doInBackground(String... ppic) {
			Bitmap bmp = null;
			// Kept in a field because onPostExecute needs the URL to build the file name.
			picurl = ppic[0];
			try {
				URL url = new URL(picurl);
				URLConnection conn = url.openConnection();
				// One-second connect and read timeouts; any failure, including running out of
				// memory while decoding, yields a null bitmap and the "保存失败" toast.
				conn.setConnectTimeout(1000);
				conn.setReadTimeout(1000);

				InputStream is = conn.getInputStream();
				try {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// RGB_565 uses two bytes per pixel instead of four, lowering the memory needed
					// to decode large images.
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					bmp = BitmapFactory.decodeStream(is, null, opt);
				} catch (OutOfMemoryError err) {

				}
				is.close();
			} catch (Exception e) {

			}
			return bmp;
		}

		protected void onPostExecute(Bitmap result) {
			try {
				if (result != null) {

					// 获取sd卡的路径
					File path = SDCardUtils.getSDCardPath();
					File f = new File(path, "/download/image");
					if (!f.exists()) {
						f.mkdirs();
					}

					// 文件名截取到最后一个 "@" 之前
					int index = picurl.lastIndexOf("@");
					int lastIndex = 0;
					if(index <= picurl.lastIndexOf("/")) {
						lastIndex = picurl.length();
					} else {
						lastIndex = index;
					}
					
					// 文件名称
					String fileName = picurl.substring(
							picurl.lastIndexOf("/") + 1, lastIndex);
					// 下载文件存储的路径
					String fileSavePath = f + "/"
							+ String.format("%s", fileName);

					
					File saveFile = new File(fileSavePath);
					FileOutputStream out;

					out = new FileOutputStream(saveFile);
					try {
						// Always re-encoded as JPEG at quality 100, whatever the source format
						// was.
						result.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
					} finally {
						out.close();
					}
					try {
						// Also copies the file into the system media store so it appears in the
						// gallery; a missing file here is only logged.
						MediaStore.Images.Media.insertImage(
								SmellDetailsActivity.this.getContentResolver(),
								fileSavePath, fileName, null);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// Releases below 5.0 request a scan with the media-scanner broadcast; later
					// ones use MediaScannerConnection.
					if (VersionUtils.compareVersion(Build.VERSION.RELEASE, "5.0") < 0) {
						Uri uri = Uri.fromFile(saveFile);
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

					} else {

						MediaScannerConnection.scanFile(SmellDetailsActivity.this,
								new String[] { fileSavePath }, null, null);
						
					}

					Toast.makeText(SmellDetailsActivity.this, "保存成功！！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SmellDetailsActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				Toast.makeText(SmellDetailsActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private boolean isShowMenu = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			String platform = bundle.getString("platformName");
			String channel = "";
			channel = platform.equals("QZone") == true ? "qzone" : channel;
			channel = platform.equals("QQ") == true ? "tenq" : channel;
			channel = platform.equals("Wechat") == true ? "weixin" : channel;
			channel = platform.equals("WechatMoments") == true ? "weixin"
					: channel;
			channel = platform.equals("WechatFavorite") == true ? "weixin"
					: channel;
			HttpUtils.httpPost(
					HttpTargets.UPLOAD_SHARE_CONTENT,
					this,
					ResourcesUtils.getDataApiUrl(this,
							R.string.config_url_upload_share), "newsId",
					this.data.get("id"), "channel", channel);
			break;
		default:
			break;
		}
	}
}
