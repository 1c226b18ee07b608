/*
 * Builds the header bar of the news screen and loads the current area's weather into it. The view
 * is inflated once and cached; on first creation the fragment binds its views, shows the saved
 * area name and sends a weather GET request. The left and right buttons call static menu methods
 * on MainNewsActivity. The area views open CityChangeActivity, and a confirmed choice restarts the
 * app through LoadingActivity. A successful weather response fills the text and then loads an
 * icon, whose result comes back through the image callbacks.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.activity.CityChangeActivity;
import com.ixsafen.dznews.activity.LoadingActivity;
import com.ixsafen.dznews.activity.MainNewsActivity;
import com.ixsafen.dznews.pojo.Area;
import com.ixsafen.dznews.pojo.WeatherResult;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.ImageUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.PreferencesUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;

import java.util.Map;

public class NewsHeaderFragment extends Fragment implements View.OnClickListener,HttpUtils.HttpClientHandler,ImageUtils.ImageLoadHandler<Object>{

	/**
	 * Cached across onCreateView calls so init runs only for the first inflation.
	 */
	private View rootView;
	
	/**
	 * Passed as the tag to httpGet and matched in httpClientSuccess to route the weather response.
	 */
	private final int REQUEST_WEATHER=2001;
	
	private LinearLayout navigation;
	private ImageView menuLeftBtn;
	private ImageView menuRightBtn;
	private TextView areaTextView;
	
	private Area area;
	
	private ImageView weatherImg;
	private TextView weatherText;
	
	private MainNewsActivity activity;
	
	private ImageView arrowDownBtn;
	
	/**
	 * Must run after rootView is inflated. If the host is gone it returns before binding anything,
	 * which leaves every view field null.
	 */
	private void init(LayoutInflater inflater){
		activity=(MainNewsActivity)getActivity();
		if(activity==null)return;
		
		weatherImg=(ImageView)rootView.findViewById(R.id.weatherImg);
		weatherText=(TextView)rootView.findViewById(R.id.weatherText);
		
		areaTextView=(TextView)rootView.findViewById(R.id.areaName);
		menuLeftBtn=(ImageView)rootView.findViewById(R.id.menuLeftBtn);
		menuRightBtn=(ImageView)rootView.findViewById(R.id.menuRightBtn);
		arrowDownBtn=(ImageView) rootView.findViewById(R.id.arrowDownBtn);
		
		navigation=(LinearLayout)rootView.findViewById(R.id.cityNameShow);
		navigation.setOnClickListener(this);
		
		menuLeftBtn.setOnClickListener(this);
		menuRightBtn.setOnClickListener(this);
		areaTextView.setOnClickListener(this);
		arrowDownBtn.setOnClickListener(this);
		
		// The text is a fixed label followed by the name saved under "curAreaName".
		areaTextView.setText("新华社发布·"+PreferencesUtils.getString(activity,"curAreaName"));
		requestWeatherInfo();
	}
	
	/**
	 * Request code for the city picker, and the only case onActivityResult handles.
	 */
	private final int CHANGE_CITY=1000;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled city change leaves the header as it is.
		if(resultCode!=Activity.RESULT_OK)return;
		switch(requestCode){
			case CHANGE_CITY:
				// The flag is set on the host before it is finished, and a fresh LoadingActivity
				// replaces it instead of this header being updated in place.
				activity.stopAlertChangeCity=true;
				startActivity(new Intent(activity,LoadingActivity.class));
				activity.finish();
			break;
			default:break;
		}
	}
	
	@Override
	public void onClick(View view) {
		Intent intent;
		// The container, the area text and the arrow all open the picker with the same request
		// code, so a single result case covers all three.
		switch(view.getId()){
		case R.id.menuLeftBtn:
			MainNewsActivity.showLeftMenu();
			break;
		case R.id.cityNameShow:
			intent=new Intent(activity,CityChangeActivity.class);
			startActivityForResult(intent, CHANGE_CITY);
			break;
		case R.id.areaName:
			intent=new Intent(activity,CityChangeActivity.class);
			startActivityForResult(intent, CHANGE_CITY);
			break;
		case R.id.arrowDownBtn:
			intent=new Intent(activity,CityChangeActivity.class);
			startActivityForResult(intent, CHANGE_CITY);
			break;
		case R.id.menuRightBtn:
			MainNewsActivity.showRightMenu();
			break;
		default:break;
		}
	}

	@Override
	public <T> void httpClientSuccess(T tag, HttpUtils.HttpClientResult result) {
		switch((Integer)tag){
		case REQUEST_WEATHER:
			WeatherResult weatherResult=JsonUtils.jsonToObject(result.getBody(), WeatherResult.class);
			// A body that fails to parse, or a result without success, clears the icon and shows
			// fixed placeholder text.
			if(weatherResult==null||!weatherResult.isSuccess()){
				weatherImg.setImageBitmap(null);
				weatherText.setText("暂无天气数据");
				return;
			}
			// The data is read as nested maps: "real" holds "weather", "temp" and "weatherImg".
			@SuppressWarnings("unchecked")
			Map<String,?> weatherData=(Map<String, ?>) weatherResult.getData();
			@SuppressWarnings("unchecked")
			Map<String,?> real=(Map<String, ?>) weatherData.get("real");
			// For example, weather "Sunny" with temp 25 gives "Sunny 25°C".
			weatherText.setText(String.format("%s %s°C",real.get("weather"),real.get("temp")));
			Object weatherImgName=real.get("weatherImg");
			// The weather_url_img pattern is filled with "blue" first and then the icon name.
			String imgWeatherUrl=String.format(ResourcesUtils.getString(activity, R.string.weather_url_img),"blue",weatherImgName);
			// Passing this makes imageLoaded or imageLoadError receive weatherImg back as the
			// target.
			ImageUtils.getInstance(getActivity()).loadIcon(weatherImg, this,imgWeatherUrl);
			break;
		default:break;
		}
	}
	
	@Override
	public <T> void httpDownLoadProgressUpdate(T tag, long total, long current) {}
	/**
	 * Network errors are ignored, so the weather views keep whatever they showed before.
	 */
	@Override
	public <T> void httpClientError(T tag, HttpUtils.HttpClientResult result) {}

	/**
	 * The target is the ImageView handed to loadIcon, so the cast holds.
	 */
	@Override
	public void imageLoaded(Object target, Bitmap bitmap) {
		((ImageView)target).setImageBitmap(bitmap);
	}
	@Override
	public void imageLoadError(Object target) {
		((ImageView)target).setImageBitmap(null);
	}
	
	/**
	 * Reads the area name again on every call and formats it into weather_url_1d.
	 */
	public void requestWeatherInfo(){
		String areaName=PreferencesUtils.getString(activity, "curAreaName");
		HttpUtils.httpGet(REQUEST_WEATHER, this, String.format(ResourcesUtils.getString(activity, R.string.weather_url_1d),areaName));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView==null){
			rootView = inflater.inflate(R.layout.dz_news_header, null);
			init(inflater);
		}
		// A view can have only one parent, so the cached view is detached from its previous
		// container before it is returned again.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent!=null){
			parent.removeView(rootView);
		}
		return rootView;
	}
	
}
