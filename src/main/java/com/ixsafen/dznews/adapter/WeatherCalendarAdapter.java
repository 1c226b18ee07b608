/*
 * Shows one row per day of a forecast list, filling in the weekday, date, temperature range and
 * icon from each map. The icon URL is built from the weather_url_img format with the theme set
 * through setTheme and an image value from the map. It then loads through ImageUtils.loadIcon,
 * with this adapter receiving the bitmap.
 */
package com.ixsafen.dznews.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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

public class WeatherCalendarAdapter extends BaseAdapter implements ImageUtils.ImageLoadHandler<ImageView> {

	class Wrapper{
		public TextView day;
		public TextView week;	// 星期几
		public TextView temp;	// 温度
		public ImageView weather;	// 天气图标
	}
	
	/**
	 * Held as given and never null-checked, so the count, item and view lookups all need a
	 * non-null list.
	 */
	private List<Map> weatherList;
	private Context context;
	private String theme;
	
	public WeatherCalendarAdapter(Context context , List<Map> weatherList){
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
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.weather_calendar_item, null);
            Wrapper wraper = new Wrapper();
            wraper.week = (TextView) convertView.findViewById(R.id.week);
            wraper.weather = (ImageView) convertView.findViewById(R.id.weather);
            wraper.temp = (TextView) convertView.findViewById(R.id.temp);
            wraper.day = (TextView) convertView.findViewById(R.id.day);
            convertView.setTag(wraper);
        }

        Wrapper wrapper = (Wrapper) convertView.getTag();
        Map data = this.weatherList.get(position);

        wrapper.week.setText((String) data.get("week"));
        // The date is wrapped in parentheses, so a day value of 12 shows as "(12)".
        wrapper.day.setText(String.format("(%s)", data.get("day")));

        // Any "°C" already in the values is stripped before the unit is appended once, so "12°C"
        // and "20°C" give "12~20°C". Both keys must be present, since toString is called on them.
        wrapper.temp.setText(String.format(
                "%s~%s°C",
                data.get("minTemp").toString().replace("°C", "")
                , data.get("maxTemp").toString().replace("°C", "")));

        // weatherImg1 is preferred, and weatherImg2 is used when weatherImg1 is null or empty.
        Object img = TextUtils.isEmpty((String) data.get(
                "weatherImg1")) ? data.get("weatherImg2") : data
                .get("weatherImg1");
        // The theme and the chosen icon value fill the format in that order, so setTheme should
        // run before any rows are drawn.
        String url = String.format(
                ResourcesUtils.getString(this.context,
                        R.string.weather_url_img), this.theme, img);
        ImageUtils.getInstance(this.context).loadIcon(wrapper.weather, this,
                url);
        return convertView;
    }

	/**
	 * A failed icon load leaves the image view unchanged.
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
