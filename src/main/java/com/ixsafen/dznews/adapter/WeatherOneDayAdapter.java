/*
 * Lists one forecast entry per row for a single day, binding title, weather, temperature, wind and
 * sun text from each map. The icon URL is formatted from a resource using the theme set through
 * setTheme and the entry's "weatherImg". ImageUtils.loadIcon fetches the icon and hands the bitmap
 * to imageLoaded, which sets it on the row's image view.
 */
package com.ixsafen.dznews.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.utils.ImageUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;

import java.util.List;
import java.util.Map;

public class WeatherOneDayAdapter extends BaseAdapter implements ImageUtils.ImageLoadHandler<ImageView> {

	class Wrapper{
		public TextView title;
		public ImageView weatherImg;
		public TextView weather;
		public TextView temp;
		public TextView wind;
		public TextView sun;
	}
	
	/**
	 * Used as given, so it must be non-null before getCount or getView is called.
	 */
	private List<Map> weatherList;
	private Context context;
	private String theme;
	
	public WeatherOneDayAdapter(Context context , List<Map> weatherList){
		this.context = context;
		this.weatherList = weatherList;
	}
	
	@Override
	public int getCount() {
		return this.weatherList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.weatherList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(this.context).inflate(R.layout.weather_oneday_item, null);
			Wrapper wraper = new Wrapper();
			wraper.title = (TextView) convertView.findViewById(R.id.title);
			wraper.weatherImg = (ImageView) convertView.findViewById(R.id.weatherImg);
			wraper.weather = (TextView) convertView.findViewById(R.id.weather);
			wraper.temp = (TextView) convertView.findViewById(R.id.temp);
			wraper.wind = (TextView) convertView.findViewById(R.id.wind);
			wraper.sun = (TextView) convertView.findViewById(R.id.sun);
			convertView.setTag(wraper);
		}
		
		Wrapper wrapper = (Wrapper) convertView.getTag();
		Map data = this.weatherList.get(position);
		// Title and weather are cast to String, so they must be strings or null. Sun, temp and
		// wind may be any non-null value, because only their toString text is shown.
		wrapper.title.setText((String) data.get("title"));
		wrapper.weather.setText((String) data.get("weather"));
		wrapper.sun.setText(data.get("sun").toString());
		wrapper.temp.setText(data.get("temp").toString());
		wrapper.wind.setText(data.get("wind").toString());
		Object img = data.get("weatherImg");
		// The theme fills the format's first slot and the icon value the second, so setTheme
		// should run before the list is drawn.
		String url = String.format(ResourcesUtils.getString(this.context, R.string.weather_url_img), this.theme , img);
		ImageUtils.getInstance(this.context).loadIcon(wrapper.weatherImg, this, url);
		
		return convertView;
	}

	/**
	 * Failures are ignored, and the image view keeps whatever it last showed.
	 */
	@Override
	public void imageLoadError(ImageView tag) {
		
	}
	
	@Override
	public void imageLoaded(ImageView tag, Bitmap bitmap) {
		tag.setImageBitmap(bitmap);
	}
	
	public void setTheme(String theme){
		this.theme = theme;
	}

	
	
}
