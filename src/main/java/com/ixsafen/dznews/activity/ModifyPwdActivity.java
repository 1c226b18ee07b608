/*
 * Lets a logged-in user change their password. onCreate reads the stored login record and shows
 * its mobile number, modifyPwd checks the three password fields and posts the old and new
 * passwords with that number, and the HTTP callbacks restore the button and report the outcome.
 * The confirm button stays disabled while a request is pending, so both the success and the error
 * callback must re-enable it. userInfo is loaded once in onCreate and must be present before
 * modifyPwd runs.
 */
package com.ixsafen.dznews.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * 修改密码
 */
public class ModifyPwdActivity extends Activity implements View.OnClickListener, HttpUtils.HttpClientHandler {

	private TextView userName;

	private EditText pwdText;

	private EditText pwd1Text;

	private EditText pwd2Text;

	private Button modifyPwdBtn;

	private View cancleBtn;

	/**
	 * Parsed login record from preferences, set in onCreate; its "mobile" entry is both shown on
	 * screen and sent to the server as the account identifier.
	 */
	Map userInfo;

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel reports RESULT_CANCELED before closing, so a caller started for a result can tell
		// it apart from a completed change.
		case R.id.cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.modifyPwdBtn:
			modifyPwd();
			break;

		default:
			break;
		}
		
	}
	

	/**
	 * Checks run in a fixed order: old password, new password, confirmation, then equality. The
	 * first failing check shows its toast and returns without sending anything. For example, old
	 * "a", new "b" and confirm "c" pass the three emptiness checks but stop at the mismatch. Only
	 * the new password and its confirmation are compared; the old one is sent as typed.
	 */
	private void modifyPwd() {
		String pwd = pwdText.getText().toString();
		String newPwd = pwd1Text.getText().toString();
		String confimPwd = pwd2Text.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, "请输入原始密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(newPwd)) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(confimPwd)) {
			Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!newPwd.equals(confimPwd)) {
			Toast.makeText(this, "两次新密码输入不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabling the button before posting blocks a second request while one is pending; both
		// callbacks re-enable it and restore its label.
		modifyPwdBtn.setEnabled(false);
		modifyPwdBtn.setText("修改中...");
		String mobile = (String) userInfo.get("mobile");
		String url = ResourcesUtils.getDataApiUrl(this, R.string.config_url_modifyPwd);
		// Request code 0 is passed, but neither callback inspects it because this screen sends
		// only one kind of request.
		HttpUtils.httpPost(0, this, url, "mobile", mobile, "pwd", pwd, "newPwd", newPwd);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_modify_pwd);
		cancleBtn=findViewById(R.id.cancel);
		cancleBtn.setOnClickListener(this);
		pwdText = (EditText) findViewById(R.id.pwd);
		pwd1Text = (EditText) findViewById(R.id.pwd1);
		pwd2Text = (EditText) findViewById(R.id.pwd2);
		userName = (TextView) findViewById(R.id.userName);
		modifyPwdBtn = (Button) findViewById(R.id.modifyPwdBtn);
		modifyPwdBtn.setOnClickListener(this);
		
		String loginInfoStr = PreferencesUtils.getString(this, "loginInfo");
		userInfo = JsonUtils.jsonToObject(loginInfoStr, HashMap.class);
		userName.setText((String) userInfo.get("mobile"));
	}
	
	@Override
	public <T> void httpClientError(T requestCode, HttpUtils.HttpClientResult result) {
		modifyPwdBtn.setEnabled(true);
		modifyPwdBtn.setText("确认修改");
		Toast.makeText(this, "网络无法访问", Toast.LENGTH_SHORT).show();
	}


	@Override
	public <T> void httpClientSuccess(T requestCode, HttpUtils.HttpClientResult result) {
		// The body is trimmed before parsing, so whitespace around the JSON does not matter. The
		// button is restored whether or not parsing yields a result.
		JsonResult jsonResult = JsonUtils.jsonToObject(result.getBody().trim(), JsonResult.class);
		modifyPwdBtn.setEnabled(true);
		modifyPwdBtn.setText("确认修改");
		// A null parse result shows nothing. A server-side failure shows the server's message. On
		// success all three fields are cleared so the form can be reused.
		if (jsonResult != null) {
			if (!jsonResult.isSuccess()) {
				Toast.makeText(this, jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
				pwd1Text.setText("");
				pwd2Text.setText("");
				pwdText.setText("");
			}
		}
	}
	@Override
	public <T> void httpDownLoadProgressUpdate(T requestCode, long total, long current) {
		// do nothing
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page end and page start use the same page name string, so the two must stay identical
		// for the visit to be paired.
		AnalyticsAgent.onPageEnd(this, "ModifyPwdActivity");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart(this, "ModifyPwdActivity");
		AnalyticsAgent.onResume(this); 
	}
}
