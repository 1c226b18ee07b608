/*
 * Submission form with a required title and content and up to three optional images picked through
 * ImagePicker views. The form is posted to the haveSay endpoint under tag HAVE_SAY. A NewsChannel
 * passed as the "channel" extra adds its linked id and manifest metadata to the request. The
 * submit button is disabled while sending and restored by both callbacks, except for user-log
 * replies; a successful submission closes the screen. onActivityResult feeds every picker, and
 * onDestroy clears them.
 */
package com.ixsafen.dznews.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.PackageUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.utils.UserDeviceInfo;
import com.ixsafen.dznews.widget.ImagePicker;

import java.io.File;
import java.util.ArrayList;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class HaveSayActivity extends Activity implements View.OnClickListener,HttpUtils.HttpClientHandler {

	/**
	 * Tag that marks the submission in the callbacks.
	 */
	private static final int HAVE_SAY = 2100;

	private EditText title;
	private EditText content;
	private ImagePicker img1;
	private ImagePicker img2;
	private ImagePicker img3;
	private ViewGroup backBtn;
	private ViewGroup subBtn;
	private TextView  subBtnText;

	private BeHaviorInfo mBeHaviorInfo = new BeHaviorInfo();

	private static int  UPLOAD_USERLOG     = 100130;

	/**
	 * Null when the starting intent carries no "channel" extra. The extra channel fields are then
	 * left out of the request.
	 */
	private NewsChannel channel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.have_say);

		title = (EditText)findViewById(R.id.edit_title);
		content = (EditText)findViewById(R.id.edit_content);
		subBtnText = (TextView) this.findViewById(R.id.subBtnText);

		img1 = (ImagePicker)this.findViewById(R.id.img1);
		img2 = (ImagePicker)this.findViewById(R.id.img2);
		img3 = (ImagePicker)this.findViewById(R.id.img3);

		backBtn = (ViewGroup) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		subBtn = (ViewGroup) findViewById(R.id.subBtn);
		subBtn.setOnClickListener(this);
		mBeHaviorInfo.setOperateObjID("");
		mBeHaviorInfo.setOperateType("020");
		AnalyticsAgent.setEvent(this, mBeHaviorInfo);
		UserDeviceInfo.uploadUserLog(this, "030", "");

		channel = (NewsChannel) getIntent().getSerializableExtra("channel");
	}

	@Override
	public <T> void httpClientError(T userTag, HttpUtils.HttpClientResult result) {
		// User-log failures are ignored. Other failures restore the button, and only a failed
		// HAVE_SAY request shows the retry toast.
		if((Integer) userTag == UPLOAD_USERLOG) return;
		subBtnText.setText("提交");
		subBtn.setEnabled(true);
		if((Integer)userTag == HAVE_SAY){
			Toast.makeText(this, "提交不成功，请重新提交！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public <T> void httpClientSuccess(T userTag, HttpUtils.HttpClientResult result) {
		if((Integer) userTag == UPLOAD_USERLOG)
		{

		}else{
			subBtnText.setText("提交");
			subBtn.setEnabled(true);
			JsonResult jsonResult = JsonUtils.jsonToObject(result.getBody(), JsonResult.class);
			// A null parse or an unsuccessful result both show the same generic toast; the
			// server's own message is not displayed.
			if(jsonResult!=null && jsonResult.isSuccess()){
				switch ((Integer)userTag){
					// A successful submission closes the form, so the entered text and images are
					// discarded with the activity.
					case HAVE_SAY:
		    			Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
		    			this.finish();
						break;
			    	default:
			    		break;
				}
			}else{
				Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
			}
    	}
	}

    @Override
    public <T> void httpDownLoadProgressUpdate(T userTag, long current, long total) {

    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three pickers receive each result; which of them acts on it is left to ImagePicker.
		img1.onActivityResult(requestCode, resultCode, data);
		img2.onActivityResult(requestCode, resultCode, data);
		img3.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backBtn:
				finish();
				break;
			case R.id.subBtn:
				// The button is disabled before validation. Each early return below must restore
				// the label and re-enable it, and any new check added here must do the same.
				subBtnText.setText("提交中...");
				subBtn.setEnabled(false);
				String _title = title.getText().toString();
				String _content = content.getText().toString();
				if(TextUtils.isEmpty(_title)){
					Toast.makeText(this, "请输标题", Toast.LENGTH_SHORT).show();
					subBtnText.setText("提交");
					subBtn.setEnabled(true);
					return;
				}
				if(TextUtils.isEmpty(_content)){
					Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
					subBtnText.setText("提交");
					subBtn.setEnabled(true);
					return;
				}
				// request parameters as alternating name/value pairs
				ArrayList<Object> _params = new ArrayList<>();
				_params.add("title");
				_params.add(_title);
				_params.add("content");
				_params.add(_content);
				// An image is added only if its picker holds one and the file exists on disk. All
				// images share the name "img"; with images in img1 and img3 only, the list becomes
				// title, content, img, img.
				if(img1.hasImage()){
					File f1 = new File(img1.getImagePath());
					if(f1.exists()){
						_params.add("img");
						_params.add(f1);
					}
				}
				if(img2.hasImage()){
					File f2 = new File(img2.getImagePath());
					if(f2.exists()){
						_params.add("img");
						_params.add(f2);
					}
				}
				if(img3.hasImage()){
					File f3 = new File(img3.getImagePath());
					if(f3.exists()){
						_params.add("img");
						_params.add(f3);
					}
				}
				// The extra fields are sent only when the channel has a non-empty linked id.
				// areacode is read from the manifest key "defaultAreaCode".
				if(channel != null && !TextUtils.isEmpty(channel.getLinkedDataId())){
					_params.add("mid");
					_params.add(channel.getLinkedDataId());
					_params.add("appId");
		        	_params.add(PackageUtils.getManifestMetaData(this, "appId"));
		        	_params.add("projectId");
		        	_params.add(PackageUtils.getManifestMetaData(this, "projectId"));
		        	_params.add("areacode");
		        	_params.add(PackageUtils.getManifestMetaData(this, "defaultAreaCode"));
				}
				// toArray flattens the list into alternating name/value arguments. Clearing the
				// list afterwards drops its references to the File objects.
				HttpUtils.httpPostBinarySerial(HAVE_SAY,this,ResourcesUtils.getDataApiUrl(this, R.string.config_url_haveSay),_params.toArray());
				_params.clear();
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// The pickers are cleared and their fields nulled before super.onDestroy runs.
		System.gc();
		img1.clearImagePicker();
		img2.clearImagePicker();
		img3.clearImagePicker();
		img1 = null;
		img2 = null;
		img3 = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are reported under the same name, so the analytics agent can time
		// each visible period.
		AnalyticsAgent.onPageStart(this, "HaveSayActivity");
		AnalyticsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(this, "HaveSayActivity");
		AnalyticsAgent.onPause(this);
	}
}
