/*
 * Shows the weather for the area name stored in preferences under "curAreaName". onCreate binds
 * the views, hides the main panel, parks the hourly panel one screen width to the left and starts
 * a GET request. HttpUtils then calls back into httpClientSuccess or httpClientError, and both of
 * them hide the progress bar. On success the body is parsed into a WeatherResult, the text views
 * are filled, a background is chosen from the current weather text and three adapters get their
 * lists. Tapping the background slides the hourly panel in or out, and the refresh button repeats
 * the request.
 */
package com.ixsafen.dznews.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.adapter.WeatherCalendarAdapter;
import com.ixsafen.dznews.adapter.WeatherHoursAdapter;
import com.ixsafen.dznews.adapter.WeatherOneDayAdapter;
import com.ixsafen.dznews.pojo.WeatherResult;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.PreferencesUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.utils.ViewUtils;
import com.ixsafen.dznews.widget.CustomFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class WeatherActivity extends Activity implements HttpUtils.HttpClientHandler,View.OnClickListener {

	TextView areaText;
	TextView dateText;
	TextView tempText;
	TextView weatherText;
	TextView tempRangeText;
	TextView windText;
	TextView humidityText;
	GridView weatherGridView;
	GridView weatherOneDayGridView;
	ListView hoursListView;
	
	ViewGroup backBtn;
	Button weatherFresh;
	CustomFrameLayout weatherBg;
	ProgressBar weatherPb;
	ViewGroup hoursPanel;
	ViewGroup weatherPanel;
	TextView hoursTip;
	
	/**
	 * Tag handed to HttpUtils with the request so callbacks could tell requests apart; the
	 * callbacks here never read it because only this one request is made.
	 */
	private final int REQUEST_WEATHER=1001;
	
	int screenWidth;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather);
		
		weatherGridView = (GridView) findViewById(R.id.weatherCalendar);
		weatherBg = (CustomFrameLayout) findViewById(R.id.weatherBg);
		weatherBg.setOnClickListener(this);
		backBtn=(ViewGroup) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		weatherFresh=(Button) findViewById(R.id.weatherFresh);
		weatherFresh.setOnClickListener(this);
		hoursTip = (TextView) findViewById(R.id.hoursTip);
		weatherPanel = (ViewGroup) findViewById(R.id.weatherPanel);
		// INVISIBLE still reserves layout space, and only a successful response makes the panel
		// visible, so a failed first load leaves the fields hidden rather than empty.
		weatherPanel.setVisibility(View.INVISIBLE);
		hoursPanel=(ViewGroup) findViewById(R.id.hoursPanel);
		weatherPb=(ProgressBar) findViewById(R.id.weatherPb);
		weatherOneDayGridView = (GridView) findViewById(R.id.weatherOneDay);
		
		areaText = (TextView) findViewById(R.id.area);
		dateText = (TextView) findViewById(R.id.date);
		hoursListView = (ListView) findViewById(R.id.hours);
		tempText = (TextView) findViewById(R.id.temp);
		weatherText = (TextView) findViewById(R.id.weather);
		tempRangeText = (TextView) findViewById(R.id.tempRange);
		windText = (TextView) findViewById(R.id.wind);
		humidityText = (TextView) findViewById(R.id.humidity);
		
		// Cached once so that onCreate and onClick use the same hidden offset; on a
		// 1080-pixel-wide screen, for example, the hidden panel sits at x = -1080.
		screenWidth = ViewUtils.getScreenWidth(this);
		// the hourly panel starts hidden off the left edge of the screen
		hoursPanel.setX(-screenWidth);
		
		requestWeather();
	}
	
	/**
	 * Keywords are tested in a fixed order and the first match wins, so a description containing
	 * two of them gets the background of the earlier-tested one. If none matches, the current
	 * background stays, and a null argument throws on indexOf.
	 */
	private void changeWeatherBg(String weatherText){
		if(weatherText.indexOf("阴")!=-1){
			weatherBg.setBackgroundResource(R.drawable.weather_bg_yin);
		}else if(weatherText.indexOf("晴")!=-1){
			weatherBg.setBackgroundResource(R.drawable.weather_bg_qin);
		}else if(weatherText.indexOf("雾")!=-1){
			weatherBg.setBackgroundResource(R.drawable.weather_bg_wu);
		}else if(weatherText.indexOf("多云")!=-1){
			weatherBg.setBackgroundResource(R.drawable.weather_bg_duoyun);
		}else if(weatherText.indexOf("雪")!=-1){
			weatherBg.setBackgroundResource(R.drawable.weather_bg_xue);
		}else if(weatherText.indexOf("雨")!=-1){
			weatherBg.setBackgroundResource(R.drawable.weather_bg_yu);
		}
	}
	
	private void requestWeather(){
		weatherPb.setVisibility(View.VISIBLE);
		// The area is read on every call, so a refresh picks up a changed area; it fills the first
		// placeholder of the URL format resource.
		String curWeatherArea = PreferencesUtils.getString(this, "curAreaName");
		String httpUrl=String.format(ResourcesUtils.getString(this, R.string.weather_url_allDay), curWeatherArea);
		// Asynchronous: the response arrives later in httpClientSuccess or httpClientError, which
		// hide the progress bar shown above.
		HttpUtils.httpGet(REQUEST_WEATHER, this, httpUrl);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the calls in onPause, which use the same page name so each visible stretch
		// is reported as one page.
		AnalyticsAgent.onPageStart(this, "WeatherActivity");
		AnalyticsAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(this, "WeatherActivity");
		AnalyticsAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		float targetX=0;
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.weatherBg:
			// slide the hourly panel in or out
			float fromX=hoursPanel.getX();
			// Any negative x counts as hidden, including a panel caught part way through sliding
			// out, so a tap during an animation starts a new slide from the current position.
			if(fromX<0){
				// The tip is hidden as soon as the panel starts sliding in, and it comes back only
				// when a slide out finishes, through the listener below.
				hoursTip.setVisibility(View.INVISIBLE);
				targetX=0;
			}else{
				targetX=-screenWidth;
			}
			ObjectAnimator animX=ObjectAnimator.ofFloat(hoursPanel, "x",fromX,targetX);
			animX.setDuration(200);
			animX.setInterpolator(new DecelerateInterpolator());
			// A final copy is needed because the anonymous listener can only read final locals,
			// and targetX is reassigned above.
			final float endX=targetX;
			animX.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {}
				@Override
				public void onAnimationRepeat(Animator animation) {}
				@Override
				public void onAnimationEnd(Animator animation) {
					// Only the outward slide, which ends at -screenWidth, restores the tip; inward
					// slides end at 0 and leave it hidden.
					if(endX<0){
						hoursTip.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void onAnimationCancel(Animator animation) {}
			});
			animX.start();
			break;
		case R.id.weatherFresh:
			requestWeather();
			break;
		default:
			break;
		}
	}
	@Override
	public <T> void httpClientSuccess(T taskTag, HttpUtils.HttpClientResult result) {
		// Hidden before parsing so the spinner stops on both the success branch and the toast
		// branch.
		weatherPb.setVisibility(View.GONE);
		WeatherResult weatherResult=JsonUtils.jsonToObject(result.getBody(), WeatherResult.class);
		// A null parse result and a false success flag both fall through to the same failure
		// toast.
		if(weatherResult!=null&&weatherResult.isSuccess()){
			weatherPanel.setVisibility(View.VISIBLE);
			// The payload is a loosely typed tree of maps. A missing key below yields null, and
			// the following cast or toString call then throws, which nothing here catches.
			Map<String,Object> data=(Map<String, Object>) weatherResult.getData();
			String theme=(String) data.get("theme");
			Map<String,Object> today=(Map<String, Object>) data.get("today");
			Map<String,Object> days7=(Map<String, Object>) data.get("days7");
			Map<String,Object> real=(Map<String, Object>) today.get("real");
			String weatherStr=(String) real.get("weather");
			changeWeatherBg(weatherStr);
			areaText.setText(today.get("area").toString());
			// substring(5) drops the first five characters of the date, so a value shaped
			// yyyy-MM-dd keeps only MM-dd; a time of 14 renders as "MM-dd 14:00".
			dateText.setText(String.format("%s %s:00", today.get("date").toString().substring(5),real.get("time")));
			weatherText.setText(weatherStr);
			tempText.setText(String.format("%s°", real.get("temp")));
			tempRangeText.setText(String.format("%s~%s°C", real.get("minTemp"),real.get("maxTemp")));
			// The wind value and its force value are joined with no separator, then a fixed suffix
			// is added.
			windText.setText(String.format("%s%s级", real.get("wind"),real.get("windPower")));
			// %% prints a literal percent sign, so a humidity of 65 shows as "65%".
			humidityText.setText(String.format("%s%%", real.get("humidity")));
			
			// The half-day grid always gets exactly two entries, first half then second half, in
			// that order.
			List<Map<String,Object>> oneDayData=new ArrayList<Map<String,Object>>();
			oneDayData.add((Map<String, Object>) today.get("uphalfday"));
			oneDayData.add((Map<String, Object>) today.get("downhalfday"));
			WeatherOneDayAdapter oneDayAdapter=new WeatherOneDayAdapter(this,(List) oneDayData);
			// All three adapters get the same theme string from the response.
			oneDayAdapter.setTheme(theme);
			weatherOneDayGridView.setAdapter(oneDayAdapter);
			
			List<Map<String,Object>> hoursData=(List<Map<String, Object>>) today.get("hours");
			WeatherHoursAdapter hoursAdapter=new WeatherHoursAdapter(this,(List) hoursData);
			hoursAdapter.setTheme(theme);
			hoursListView.setAdapter(hoursAdapter);
			
			List<Map<String,Object>> calendarData=(List<Map<String, Object>>) days7.get("days");
			// Drops the last day, so seven entries give six calendar cells. An empty list makes
			// the end index -1, and subList throws.
			calendarData=calendarData.subList(0, calendarData.size()-1);
			WeatherCalendarAdapter calendarAdapter=new WeatherCalendarAdapter(this,(List) calendarData);
			calendarAdapter.setTheme(theme);
			weatherGridView.setAdapter(calendarAdapter);
			
			
			
		}else{
			Toast.makeText(this, "天气获取失败,请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public <T> void httpClientError(T taskTag, HttpUtils.HttpClientResult result) {
		weatherPb.setVisibility(View.GONE);
		// A network error shows the same toast as an unusable response, and the main panel keeps
		// whatever it showed before.
		Toast.makeText(this, "天气获取失败,请稍后重试", Toast.LENGTH_SHORT).show();
	}
	@Override
	public <T> void httpDownLoadProgressUpdate(T taskTag, long cLen, long len) {
		
	}
}
