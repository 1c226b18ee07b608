/*
 * Right-side panel with a weather summary, a change-city button shown only when manifest meta-data
 * "OPEN_CHANGE_CITY" is "true", a fixed menu and a user area. The user area checks the "loginInfo"
 * read in init: when it is absent it swaps in a LoginFragment, and otherwise it opens
 * UserInfoActivity. init also requests one-day weather for "curAreaName" under REQUEST_WEATHER. A
 * successful reply fills the text and loads an icon through ImageUtils, which calls imageLoaded or
 * imageLoadError with the target ImageView. A city change that returns OK restarts LoadingActivity
 * and finishes the main activity.
 */
package com.ixsafen.dznews.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.activity.AboutUsMainActivity;
import com.ixsafen.dznews.activity.CityChangeActivity;
import com.ixsafen.dznews.activity.ConvenienceActivity;
import com.ixsafen.dznews.activity.LoadingActivity;
import com.ixsafen.dznews.activity.MainNewsActivity;
import com.ixsafen.dznews.activity.NewsCollectActivity;
import com.ixsafen.dznews.activity.NewsSearchActivity;
import com.ixsafen.dznews.activity.SettingActivity;
import com.ixsafen.dznews.activity.UserInfoActivity;
import com.ixsafen.dznews.activity.WeatherActivity;
import com.ixsafen.dznews.adapter.MenuRightAdapter;
import com.ixsafen.dznews.pojo.WeatherResult;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.ImageUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.PackageUtils;
import com.ixsafen.dznews.utils.PreferencesUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;

import java.util.HashMap;
import java.util.Map;

public class MenuRightFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener,HttpUtils.HttpClientHandler,ImageUtils.ImageLoadHandler<Object> {

	/**
	 * CHANGE_CITY is the request code for CityChangeActivity; REQUEST_WEATHER is the HTTP request
	 * id matched in both callbacks.
	 */
	private final int CHANGE_CITY = 1000,REQUEST_WEATHER = 2001;
	private MainNewsActivity activity;
	private ListView menuListView;
	private View rootView,userPhoto;
	private ViewGroup weather,changeCityBtn;
	private ImageView weatherImg;
	private TextView weatherText,loginTip;
	/**
	 * Read only in init; null means no saved login, which sends a tap on the user area to the
	 * login form.
	 */
	private Map userInfo;

	/**
	 * menuIcons and menuTitles are parallel arrays of five entries, matched by index.
	 */
	private int[] menuIcons = {R.drawable.icon_query,
			R.drawable.icon_flag,R.drawable.icon_heart_white,
			R.drawable.icon_setting_white,R.drawable.icon_setting_white};
	/**
	 * onItemClick dispatches on these exact strings, so a changed title must also be changed
	 * there.
	 */
	private String[] menuTitles = {"搜索", "便民服务", "我的收藏", "软件设置","关于我们"};

	private void init(LayoutInflater inflater) {
		activity = (MainNewsActivity) getActivity();
		if(activity == null) {
			return;
		}

		weatherImg = (ImageView) rootView.findViewById(R.id.weatherImg);
		weatherText = (TextView) rootView.findViewById(R.id.weatherText);

		weather = (ViewGroup) rootView.findViewById(R.id.weatherBtn);
		weather.setOnClickListener(this);

		changeCityBtn = (ViewGroup) rootView.findViewById(R.id.changeCityBtn);
		changeCityBtn.setOnClickListener(this);
		// Only the exact value "true" shows the button; a missing value or anything else hides it.
		if("true".equals(PackageUtils.getManifestMetaData(getActivity(), "OPEN_CHANGE_CITY"))){
			changeCityBtn.setVisibility(View.VISIBLE);
		}else{
			changeCityBtn.setVisibility(View.GONE);
		}

		menuListView = (ListView)rootView.findViewById(R.id.listView);
		menuListView.setCacheColorHint(0);
		MenuRightAdapter adapter= new MenuRightAdapter(activity,menuIcons,menuTitles);
		menuListView.setAdapter(adapter);
		menuListView.setOnItemClickListener(this);

		userPhoto = rootView.findViewById(R.id.userPhoto);
		loginTip = (TextView) rootView.findViewById(R.id.userLogin);
		userPhoto.setOnClickListener(this);
		loginTip.setOnClickListener(this);

		// This is the JSON LoginFragment saves after a successful login; when it is present the
		// saved mobile number replaces the login prompt.
		userInfo = JsonUtils.jsonToObject(PreferencesUtils.getString(activity,"loginInfo"),HashMap.class);
		if(userInfo != null) {
			loginTip.setText((String)userInfo.get("mobile"));
		}
		requestWeatherInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.menu_right, null);

			init(inflater);
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent!=null){parent.removeView(rootView);}
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
		switch (requestCode) {
		case CHANGE_CITY:
			// The flag is set on the activity before it finishes, and LoadingActivity then starts
			// over with the newly chosen city.
			activity.stopAlertChangeCity =true;
			startActivity(new Intent(activity,LoadingActivity.class));
			activity.finish();
			break;
		}
		}
		else if(resultCode == -2){
			activity.replaceRightContent(new MenuRightFragment());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter item is used as the title string, and that string picks which activity to
		// open.
		String title = (String) parent.getAdapter().getItem(position);
		if("便民服务".equals(title)) {
			startActivity(new Intent(activity,ConvenienceActivity.class));
		} else if("我的收藏".equals(title)) {
			startActivity(new Intent(activity,NewsCollectActivity.class));
		} else if("切换城市".equals(title)) {
			Intent intent = new Intent(activity,CityChangeActivity.class);
			startActivityForResult(intent, CHANGE_CITY);
		} else if("软件设置".equals(title)) {
			startActivity(new Intent(activity,SettingActivity.class));
		}else if("搜索".equals(title)) {
			startActivity(new Intent(activity,NewsSearchActivity.class));
		}else if("关于我们".equals(title)) {
			startActivity(new Intent(activity,AboutUsMainActivity.class));
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.weatherBtn:
			startActivity(new Intent(activity, WeatherActivity.class));
			break;
		case R.id.changeCityBtn:
			Intent intent = new Intent(activity,CityChangeActivity.class);
			startActivityForResult(intent, CHANGE_CITY);
			break;

		case R.id.userLogin:
		case R.id.userPhoto:
			if(userInfo == null) {
				LoginFragment login = new LoginFragment();
				activity.replaceRightContent(login);
			} else {
				Intent userIntent = new Intent(activity,UserInfoActivity.class);
				// Started for a result with request code 0, so its answer reaches
				// onActivityResult, where only the -2 branch applies.
				startActivityForResult(userIntent, 0);
			}

			break;
		}
	}

	public void requestWeatherInfo() {
		String city = PreferencesUtils.getString(activity,"curAreaName");
		// The city name is put into the one-day weather URL template through its %s placeholder.
		HttpUtils.httpGet(REQUEST_WEATHER,this,String.format(ResourcesUtils.getString(activity, R.string.weather_url_1d),city));
	}

	@Override
	public <T> void httpClientError(T requestId, HttpUtils.HttpClientResult httpClientResult) {
		switch((Integer)requestId) {
		case REQUEST_WEATHER:
			// On a failed request the icon is cleared and a no-data message is shown instead of
			// stale weather.
			weatherImg.setImageBitmap(null);
			weatherText.setText("暂无天气数据");
			break;
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public <T> void httpClientSuccess(T requestId, HttpUtils.HttpClientResult httpClientResult) {
		switch((Integer)requestId) {
		case REQUEST_WEATHER:
			WeatherResult result = JsonUtils.jsonToObject(httpClientResult.getBody(), WeatherResult.class);
			if(result == null || !result.isSuccess()) {
				weatherImg.setImageBitmap(null);
				weatherText.setText("暂无天气数据");
			} else {
				// The data map carries "real" (current conditions) and "theme"; for example
				// weather "晴", temp 20, wind "北风", windPower 3 give the text "晴 20°C-北风 3级".
				Map real = (Map)(((Map)result.getData()).get("real"));
				weatherText.setText(String.format("%s %s°C-%s %s级", real.get("weather"),real.get("temp"),real.get("wind"),real.get("windPower")));

				// The icon URL template is filled with the theme first, then the weather image
				// name.
				String img = String.format(ResourcesUtils.getString(activity, R.string.weather_url_img),
						((Map)result.getData()).get("theme"),real.get("weatherImg"));
				ImageUtils.getInstance(activity).loadIcon(weatherImg, this, img);
			}
			break;
		}
	}

	@Override
	public <T> void httpDownLoadProgressUpdate(T requestId, long readLen, long totalLen) {
	}

	@Override
	public void imageLoaded(Object imageView, Bitmap bitmap) {
		((ImageView)imageView).setImageBitmap(bitmap);
	}

	@Override
	public void imageLoadError(Object imageView) {
		((ImageView)imageView).setImageBitmap(null);
	}

}
