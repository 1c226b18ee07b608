/*
 * Shows paged comments, each with its text, a masked phone number or an anonymous label, and a
 * formatted timestamp. addData appends a loaded page and advances curPage, and getCurPage exposes
 * how many pages have been added.
 */
package com.ixsafen.dznews.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrania.ShareSdk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CommentsAdapter extends BaseAdapter {

	private Context context;
	
	private List<Map> mapList;
	
	/**
	 * 当前页
	 */
	private int curPage = 1;
	
	public CommentsAdapter(Context context,List<Map> mapList){
		this.context = context;
		this.mapList = mapList;
		// Starts at 1, so the list given here counts as the first page.
		this.curPage = 1;
	}
	
	/**
	 * 加载更多填充数据
	 * @param mapList
	 */
	public void addData(List<Map> mapList){
		// A null or empty page returns before curPage is incremented, so only pages that add rows
		// advance the counter.
		if(mapList == null || mapList.isEmpty()){
			return;
		}
		if(this.mapList == null){
			this.mapList = new ArrayList<Map>();
		}
		this.mapList.addAll(mapList);
		curPage++;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return mapList.size();
	}

	public int getCurPage() {
		return curPage;
	}
	
	public Object getItem(int position) {
		return mapList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper wrapper;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.comments_item, null);
			wrapper = new Wrapper();
			wrapper.content = (TextView) convertView.findViewById(R.id.content);
			wrapper.phone = (TextView) convertView.findViewById(R.id.phone);
			wrapper.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(wrapper);
		}else{
			wrapper = (Wrapper) convertView.getTag();
		}
		Map map = mapList.get(position);
		// "date" must be a Long of milliseconds since the epoch; SimpleDateFormat formats it in
		// the device's default time zone.
		Date date = new Date((Long)map.get("date"));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String format = sdf.format(date);
		wrapper.content.setText((String)map.get("content"));
        if(TextUtils.isEmpty((String)map.get("mobile"))){
            // Shown as "anonymous user" when the mobile field is null or empty.
            wrapper.phone.setText("匿名用户");
        }else{
            String phone_num=(String)map.get("mobile");
            // Keeps the first four characters and the characters at indexes 8 to 10, so
            // "12345678901" becomes "1234****901"; the value needs at least 11 characters for both
            // substrings to be valid.
            phone_num =phone_num.substring(0,4)+"****"+phone_num.substring(8,11);
            wrapper.phone.setText(phone_num);
        }
		wrapper.date.setText(format);
		return convertView;
	}

	 class Wrapper{
		 private TextView content;
		 private TextView phone;
		 private TextView date;
	}
}
