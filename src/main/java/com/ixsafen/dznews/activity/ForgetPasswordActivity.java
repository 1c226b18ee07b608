/*
 * Password-recovery form that takes an account and an email and checks both locally. It then posts
 * them to the forgetPwd endpoint under tag REQUEST_SEND_PWD. The button is disabled and relabelled
 * while the request runs. Both callbacks restore it, except for replies tagged 100130, which are
 * ignored. onCreate records an analytics event and uploads user log "034". Cancel ends the screen
 * with RESULT_CANCELED.
 */
package com.ixsafen.dznews.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.utils.UserDeviceInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class ForgetPasswordActivity extends Activity implements
		View.OnClickListener, HttpUtils.HttpClientHandler {

	/**
	 * Tag that marks the recovery post in the callbacks and selects the success message in
	 * httpClientSuccess.
	 */
	private final int REQUEST_SEND_PWD = 1001;

	private EditText userText;
	private EditText emailText;
	private View cancleBtn;
	private Button forgetPwdBtn;
	private BeHaviorInfo mBeHaviorInfo = new BeHaviorInfo();

	/**
	 * Replies with this tag are ignored by both HTTP callbacks.
	 */
	private static int UPLOAD_USERLOG = 100130;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		cancleBtn = this.findViewById(R.id.cancel);
		cancleBtn.setOnClickListener(this);
		userText = (EditText) this.findViewById(R.id.user);
		emailText = (EditText) this.findViewById(R.id.email);
		forgetPwdBtn = (Button) this.findViewById(R.id.forgetPwdBtn);
		forgetPwdBtn.setOnClickListener(this);
		mBeHaviorInfo.setOperateObjID("");
		mBeHaviorInfo.setOperateType("026");
		AnalyticsAgent.setEvent(this, mBeHaviorInfo);
		UserDeviceInfo.uploadUserLog(this, "034", "");
	}

	private void forgetPwd() {
		String user = userText.getText().toString();
		String email = emailText.getText().toString();
		if (TextUtils.isEmpty(user)) {
			Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(email)) {
			Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
			return;
		}
		Pattern pattern = Pattern.compile("[0-9a-zA-Z_\\-\\.]+@[0-9a-zA-Z\\-]+(\\.[0-9a-zA-Z\\-]+)*\\.[a-zA-Z]+");  
		Matcher matcher = pattern.matcher(email);  
		if(!matcher.matches()){
			Toast.makeText(this, "请输入正确的email", Toast.LENGTH_SHORT).show();
			return;
		}
		// The button is disabled only after every check passes, so rejected input leaves it
		// usable.
		forgetPwdBtn.setEnabled(false);
		forgetPwdBtn.setText("正在验证账号...");
		// Parameters alternate as name and value. The account text is sent under the name
		// "mobile".
		HttpUtils.httpPost(REQUEST_SEND_PWD, this,
				ResourcesUtils.getDataApiUrl(this,
						R.string.config_url_forgetPwd), "mobile", user, "email",
				email);
	}

	@Override
	public <T> void httpClientError(T userTag, HttpUtils.HttpClientResult result) {
		// Failures of user-log uploads are silent and leave the button as it is.
		if ((Integer) userTag == UPLOAD_USERLOG) return;
		forgetPwdBtn.setEnabled(true);
		forgetPwdBtn.setText("找回");
		Toast.makeText(this, "网络无法访问", Toast.LENGTH_SHORT).show();
	}

	@Override
	public <T> void httpClientSuccess(T userTag, HttpUtils.HttpClientResult result) {
		if((Integer) userTag == UPLOAD_USERLOG)
    	{
    		
    	}else{
			forgetPwdBtn.setEnabled(true);
			forgetPwdBtn.setText("找回");
			JsonResult jsonResult = JsonUtils.jsonToObject(result.getBody(),
					JsonResult.class);
			// A body that parses to null restores the button without any message.
			if (jsonResult != null) {
				if (!jsonResult.isSuccess()) {
					Toast.makeText(this, jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
				} else {
					// Only REQUEST_SEND_PWD has a success toast. Any other tag succeeds silently.
					switch ((Integer) userTag) {
					case REQUEST_SEND_PWD:
						Toast.makeText(this, "重置密码成功,请注意查收邮件",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
    	}
	}

	@Override
	public <T> void httpDownLoadProgressUpdate(T userTag, long current,
			long total) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			// RESULT_CANCELED tells the calling activity that no recovery was done.
			this.setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.forgetPwdBtn:
			forgetPwd();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart(this, "ForgetPasswordActivity");
		AnalyticsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(this, "ForgetPasswordActivity");
		AnalyticsAgent.onPause(this);
	}
}
