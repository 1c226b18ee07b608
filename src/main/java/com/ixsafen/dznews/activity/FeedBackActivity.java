/*
 * Shows a feedback form and posts non-empty text to the feedback endpoint, then reports the
 * server's JSON verdict. A submit tap runs feedback(), which disables the button while the post is
 * pending. httpClientSuccess or httpClientError puts the button back. Opening the screen records
 * an analytics event, and onResume/onPause bracket the page timing for the analytics agent.
 */
package com.ixsafen.dznews.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.PreferencesUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;

import java.util.HashMap;
import java.util.Map;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class FeedBackActivity extends Activity implements View.OnClickListener,HttpUtils.HttpClientHandler {

	/**
	 * Login details parsed in onCreate from the JSON stored under the "loginInfo" preference.
	 */
	Map userInfo; 
	
	ViewGroup backBtn;
	TextView  title;
	TextView  feedBackText;
    Button     subMitBtn;
    
    private BeHaviorInfo mBeHaviorInfo = new BeHaviorInfo();
    
    /**
     * Replies carrying this tag are ignored by httpClientSuccess. The feedback post uses tag 0, so
     * it never matches.
     */
    private static int  UPLOAD_USERLOG     = 100130;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dz_feedback);
		backBtn=(ViewGroup)findViewById(R.id.backBtn);
		title=(TextView)findViewById(R.id.title);
		backBtn.setOnClickListener(this);
		title.setText("意见反馈");
		feedBackText=(TextView)findViewById(R.id.feedback);
		subMitBtn=(Button)findViewById(R.id.submitBtn);
		subMitBtn.setOnClickListener(this);
		userInfo = JsonUtils.jsonToObject(PreferencesUtils.getString(FeedBackActivity.this, "loginInfo"), HashMap.class);
		mBeHaviorInfo.setOperateObjID("");
		mBeHaviorInfo.setOperateType("021");
		AnalyticsAgent.setEvent(this, mBeHaviorInfo);
	}

	public void feedback()
	{
		String content=feedBackText.getText().toString();
		if(TextUtils.isEmpty(content))
		{
			Toast.makeText(this, "请输入反馈意见", Toast.LENGTH_SHORT).show();
			return;
		}
		// Tag 0 marks this request. The button is disabled straight after, so repeated taps send
		// no duplicates until a callback re-enables it.
		HttpUtils.httpPost(0, this, ResourcesUtils.getDataApiUrl(this, R.string.config_url_feedback), "content", content);
		subMitBtn.setEnabled(false);
    	subMitBtn.setText("正在提交...");
	}
	
	@Override
	public <T> void httpClientError(T userTag, HttpUtils.HttpClientResult result) {
		subMitBtn.setEnabled(true);
    	subMitBtn.setText("提交反馈");
    	Toast.makeText(this, "网络无法访问", Toast.LENGTH_SHORT).show();
	}

	@Override
	public <T> void httpClientSuccess(T userTag, HttpUtils.HttpClientResult result) {
		// userTag is unboxed to an int and compared. Only the user-log tag is skipped; every other
		// reply is treated as the feedback response.
		if((Integer) userTag == UPLOAD_USERLOG)
    	{
    		
    	}else{
			subMitBtn.setEnabled(true);
	    	subMitBtn.setText("提交反馈");
	    	JsonResult jsonResult = JsonUtils.jsonToObject(result.getBody(), JsonResult.class);
			// If the body parses to null, the button is restored but no message is shown.
			if(jsonResult != null){
				if(!jsonResult.isSuccess()){
					Toast.makeText(this, jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
				}else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this)
							  .setTitle("提示")
						      .setIcon(android.R.drawable.ic_dialog_info)
						      .setPositiveButton("确定", null)
						      .setMessage("提交成功,感谢您的反馈！");
						
						builder.create().show();
						// The input is cleared only after a successful submission, so rejected
						// text stays in place for editing.
						feedBackText.setText("");
				}
			}
    	}
	}

	@Override
	public <T> void httpDownLoadProgressUpdate(T userTag, long current, long total) {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
        case R.id.backBtn:
			finish();
			break;
		case R.id.submitBtn:
			feedback();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart(this, "FeedBackActivity");
		AnalyticsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(this, "FeedBackActivity");
		AnalyticsAgent.onPause(this);
	}
}
