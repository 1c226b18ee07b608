/*
 * Shows a login form in the main activity's right panel and sends the entered mobile number and
 * password as a POST to the login URL. A successful JSON reply is saved as "loginInfo" in
 * preferences and its "userId" goes to DeviceInfo. The panel is then replaced with a new
 * MenuRightFragment. The view is inflated once and kept in rootView. HTTP replies come back
 * through the HttpUtils.HttpClientHandler callbacks. Cancel and a successful registration also
 * return to the right menu, while any non-OK activity result puts a fresh LoginFragment in the
 * panel.
 */
package com.ixsafen.dznews.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.activity.ForgetPasswordActivity;
import com.ixsafen.dznews.activity.MainNewsActivity;
import com.ixsafen.dznews.activity.RegisterActivity;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.PreferencesUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;

import java.util.Map;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class LoginFragment extends Fragment implements View.OnClickListener, HttpUtils.HttpClientHandler {

	private MainNewsActivity activity;
	private Button cancel,loginBtn;
	private EditText userText,pwdText;
	private TextView registerText,forgetPwd;
	private View rootView;
	/**
	 * LOGIN is the id given to httpPost and handed back to the callbacks; REGISTER is the request
	 * code for the registration activity, checked in onActivityResult.
	 */
	private final int LOGIN = 1000,REGISTER = 10001;
	/**
	 * One analytics object is reused for every click; its fields are overwritten before each
	 * event.
	 */
	private BeHaviorInfo mBeHaviorInfo = new BeHaviorInfo();

	/**
	 * If the fragment is not attached, this returns before any view is bound, so the view fields
	 * stay null.
	 */
	private void init(LayoutInflater inflater) {
		activity = (MainNewsActivity) getActivity();
		if(activity == null) {
			return;
		}
		cancel = (Button) rootView.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		loginBtn = (Button) rootView.findViewById(R.id.login);
		userText = (EditText) rootView.findViewById(R.id.user);
		pwdText = (EditText) rootView.findViewById(R.id.pwd);
		registerText = (TextView) rootView.findViewById(R.id.register);
		forgetPwd = (TextView) rootView.findViewById(R.id.forgetPwd);
		registerText.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		forgetPwd.setOnClickListener(this);
	}


	private void login(View view) {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden first so the toast or the button's new state is not covered.
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		String user = userText.getText().toString();
		String pwd = pwdText.getText().toString();
		if(TextUtils.isEmpty(user)) {
			Toast.makeText(activity, "请输入账号", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(pwd)) {
			Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The button stays disabled while the request is in flight so it can't be sent twice; both
		// httpClientError and httpClientSuccess turn it back on.
		loginBtn.setEnabled(false);
		loginBtn.setText("登录中...");
		HttpUtils.httpPost(LOGIN,LoginFragment.this,
				ResourcesUtils.getDataApiUrl(activity,R.string.config_url_login),
				"mobile",user,"userPwd",pwd
		);
	}

	@Override
	public <T> void httpClientError(T requestId, HttpUtils.HttpClientResult httpClientResult) {
		loginBtn.setEnabled(true);
		loginBtn.setText("登录");
		Toast.makeText(activity, "网络无法访问", Toast.LENGTH_SHORT).show();
	}

	@Override
	public <T> void httpClientSuccess(T requestId, HttpUtils.HttpClientResult httpClientResult) {
		JsonResult result = JsonUtils.jsonToObject(httpClientResult.getBody(), JsonResult.class);
		// The button is restored before the result is checked, so an unparseable body (null
		// result) still leaves the form usable.
		loginBtn.setEnabled(true);
		loginBtn.setText("登录");
		if(result == null) {
			return;
		}
		if(!result.isSuccess()) {
			Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
			return;
		}
		@SuppressWarnings("rawtypes")
		Map data = (Map<?, ?>) result.getData();
		// MenuRightFragment reads this "loginInfo" JSON in its init to show the mobile number and
		// to decide between the login form and the user info screen.
		PreferencesUtils.setString(activity, "loginInfo", JsonUtils.toJson(data));
		DeviceInfo.userId = data.get("userId").toString();
		// A new fragment is used, not a reused one, so its init reads the just-saved login again.
		activity.replaceRightContent(new MenuRightFragment());
	}

	@Override
	public <T> void httpDownLoadProgressUpdate(T requestId, long readLen, long totalLen) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.login, null);

			init(inflater);
		}

		// A view can have only one parent, so the cached rootView is detached from its old
		// container before it is returned again; adding it while still attached would throw.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent!=null){parent.removeView(rootView);}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {

		case R.id.cancel:
			activity.replaceRightContent(new MenuRightFragment());
			break;
		case R.id.login:
			//登录
			mBeHaviorInfo.setOperateObjID("");
			mBeHaviorInfo.setOperateType("015");
			AnalyticsAgent.setEvent(getActivity(), mBeHaviorInfo);
			login(v);
			break;

		case R.id.forgetPwd:
			Intent forgetPwdIntent = new Intent(activity,ForgetPasswordActivity.class);
			startActivity(forgetPwdIntent);
			break;
		case R.id.register:
			Intent registerIntent = new Intent(activity,RegisterActivity.class);
			// Started for a result so a finished registration comes back to onActivityResult under
			// REGISTER.
			startActivityForResult(registerIntent,REGISTER);
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Page tracking is paired with onPageStart in onResume under the same name.
		AnalyticsAgent.onPageEnd(getActivity(), "LoginFragment");
	}

	@Override
	public void onResume() {
		super.onResume();

		AnalyticsAgent.onPageStart(getActivity(), "LoginFragment");
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
		switch (requestCode) {
		case REGISTER:
			activity.replaceRightContent(new MenuRightFragment());
			break;
		}
		}else{
			// Any result other than RESULT_OK, whatever the request code, replaces the panel with
			// a new login form.
			activity.replaceRightContent(new LoginFragment());
		}
	}
}
