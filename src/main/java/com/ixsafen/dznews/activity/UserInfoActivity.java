/*
 * Shows the signed-in user's mobile number read from the stored login info and offers password
 * change and sign-out. Signing out clears the stored login JSON, sets DeviceInfo.userId to "0" and
 * finishes with result code -2 so the caller can tell it apart from a plain cancel.
 */
package com.ixsafen.dznews.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class UserInfoActivity extends Activity implements View.OnClickListener {
	private View cancleBtn;
	private TextView userName;
	private TextView modifyPwd;
	private Button loginOutBtn;
	private Map userInfo;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;

		case R.id.modifyPwd:
			Intent intent = new Intent(UserInfoActivity.this,
					ModifyPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.loginOutBtn:
			// Records the sign-out as analytics event "016" with no object id before the stored
			// login is cleared.
			mBeHaviorInfo.setOperateObjID("");
			mBeHaviorInfo.setOperateType("016");
			AnalyticsAgent.setEvent(this, mBeHaviorInfo);
			PreferencesUtils.setString(UserInfoActivity.this, "loginInfo", "");
			DeviceInfo.userId = "0";
			// 通知调用方已退出登录
			setResult(-2);
			finish();
			break;
		}
	}

	private BeHaviorInfo mBeHaviorInfo = new BeHaviorInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_details);

		cancleBtn = (View) findViewById(R.id.cancel);
		cancleBtn.setOnClickListener(this);

		// This empty map is replaced by the map parsed from the "loginInfo" preference below.
		userInfo = new HashMap();
		userName = (TextView) findViewById(R.id.userName);

		modifyPwd = (TextView) findViewById(R.id.modifyPwd);
		modifyPwd.setOnClickListener(this);

		loginOutBtn = (Button) findViewById(R.id.loginOutBtn);
		loginOutBtn.setOnClickListener(this);

		userInfo = JsonUtils.jsonToObject(PreferencesUtils.getString(
				UserInfoActivity.this, "loginInfo"), HashMap.class);
		// The "mobile" entry of the saved login JSON is the name shown.
		userName.setText((String) userInfo.get("mobile"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(this, "UserInfoActivity");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart(this, "UserInfoActivity");
		AnalyticsAgent.onResume(this);
	}

}
