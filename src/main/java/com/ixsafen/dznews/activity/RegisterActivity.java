/*
 * Collects an 11-character account, an email and a password typed twice, checks them locally, and
 * posts them to the register endpoint through HttpUtils, which answers through httpClientSuccess
 * or httpClientError on this activity. While a request is pending the register button is disabled
 * and relabelled, and both callbacks restore it. After a successful reply the activity asks the
 * user to log in and finishes with RESULT_CANCELED, the same result the cancel button sets.
 * Analytics page start and end are recorded in the resume and pause hooks.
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

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class RegisterActivity extends Activity implements View.OnClickListener, HttpUtils.HttpClientHandler {
	
	private BeHaviorInfo  mBeHaviorInfo = new BeHaviorInfo();
	private View cancleBtn;
	private EditText userText;
	private EditText emailText;
	private EditText pwd1Text;
	private EditText pwd2Text;
	private Button registerBtn;
	private Map userInfo;
	/**
	 * Request code that both callbacks check so replies to the user log upload are skipped;
	 * registration posts with code 0, so its replies never match.
	 */
	private static int UPLOAD_USERLOG =100130;
	/**
	 * Checks the fields in a fixed order and toasts only the first failure; the request is sent
	 * only when every check passes.
	 */
	private void register() {
		String userName= userText.getText().toString().trim();
		String emailStr= emailText.getText().toString();
		String pwd1Str= pwd1Text.getText().toString();
		String pwd2Str= pwd2Text.getText().toString();
		
		// The account is trimmed once when it is read, and only its length is checked, so any 11
		// characters pass, digits or not.
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
		} else if (userName.trim().length() != 11) {
			
			Toast.makeText(this, "账号必须为11位电话号码", Toast.LENGTH_SHORT).show();
			
		} else if (TextUtils.isEmpty(emailStr)) {
			Toast.makeText(this, "请输入email", Toast.LENGTH_SHORT).show();
		} else if (!Pattern.compile("[0-9a-zA-Z_\\-\\.]+@[0-9a-zA-Z\\-]+(\\.[0-9a-zA-Z\\-]+)*\\.[a-zA-Z]+").matcher(emailStr).matches()) {
			Toast.makeText(this, "请输入正确的email", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pwd1Str)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pwd2Str)) {
			Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
		} else if (!pwd1Str.equals(pwd2Str)) {
			// Passwords are compared untrimmed, so a trailing space in one field makes them
			// differ.
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		} else {
			// Disabling the button blocks a second tap from sending a duplicate request until a
			// callback enables it again.
			registerBtn.setEnabled(false);
			registerBtn.setText("注册中...");
			userInfo.put("mobile", userName);
			userInfo.put("email", emailStr);
			HttpUtils.httpPost(0, this, ResourcesUtils.getDataApiUrl(this, R.string.config_url_register), "mobile", userName, "email", emailStr, "pwd", pwd1Str);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.cancel:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			case R.id.registerBtn:
				register();
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		cancleBtn = findViewById(R.id.cancel);
		cancleBtn.setOnClickListener(this);
		userInfo = new HashMap();
		userText = (EditText) findViewById(R.id.user);
		emailText = (EditText) findViewById(R.id.email);
		pwd1Text = (EditText) findViewById(R.id.pwd1);
		pwd2Text = (EditText) findViewById(R.id.pwd2);
		registerBtn = (Button) findViewById(R.id.registerBtn);
		registerBtn.setOnClickListener(this);
		
		//用户行文分析
		mBeHaviorInfo.setOperateObjID("");
		mBeHaviorInfo.setOperateType("023"); //生成用户行为
		AnalyticsAgent.setEvent(this, mBeHaviorInfo);
		UserDeviceInfo.uploadUserLog(this, "033", "");
	}

	@Override
	public <T> void httpClientError(T what, HttpUtils.HttpClientResult response) {
		// Failures of the log upload stay silent and leave the button as it is.
		if ((Integer) what == UPLOAD_USERLOG) return;
		registerBtn.setEnabled(true);
		registerBtn.setText("注册");
		Toast.makeText(this, "网络无法访问", Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public <T> void httpClientSuccess(T what, HttpUtils.HttpClientResult response) {
		// responses of the user log upload are ignored
		if ((Integer) what != UPLOAD_USERLOG) {
				// The body is trimmed before parsing; if parsing yields null the button is
				// restored but no message is shown.
				JsonResult jr = JsonUtils.jsonToObject(response.getBody().trim(), JsonResult.class);
				registerBtn.setEnabled(true);
				registerBtn.setText("注册");
				if (jr != null) {
					if (!jr.isSuccess()) {
						Toast.makeText(this, jr.getMsg(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
						setResult(Activity.RESULT_CANCELED);
						finish();

					}
				}
		}
	}

	@Override
	public <T> void httpDownLoadProgressUpdate(T what, long progress, long total) {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		//用户行为分析
		AnalyticsAgent.onPageEnd(this, "RegisterActivity");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		//用户行文分析
		AnalyticsAgent.onPageStart(this, "RegisterActivity");
		AnalyticsAgent.onResume(this);
	}
}
