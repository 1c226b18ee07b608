/*
 * Lists cities as collapsible cards. Each row shows an area's name, and tapping the row header
 * toggles a panel holding one selectable card for the area itself plus one card per entry of its
 * subAreas list. Row data are maps read by the keys areaName, subAreas, areaCode and shortName. A
 * single onClick serves both headers and cards, telling them apart by view id, and reports through
 * the delegate. It calls cityOpened when a panel toggles and citySelected with an Area built from
 * the tapped card's map.
 */
package com.ixsafen.dznews.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.pojo.Area;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择卡片布局Adapter
 */
public class CityCardAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Callbacks to the screen hosting the list; register one through setDelegate.
	 */
	public interface CityCardAdapterDelegate {
		void citySelected(Area area);

		void cityOpened(int position);
	}
	
	private Context context;
	private List<Map> list;
	private CityCardAdapterDelegate delegate;

	public CityCardAdapter(Context context, List<Map> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Inflates one city_card into the panel and keeps the area map as its tag, so onClick can
	 * build an Area from it.
	 */
	private void addCreatCheckView(ViewGroup viewGroup,Map areaMap){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.city_card, viewGroup,false);
		((TextView)view.findViewById(R.id.cardText)).setText((String)areaMap.get("areaName"));

		view.setOnClickListener(this);
		view.setTag(areaMap);
		viewGroup.addView(view);
	}

	@Override
	public int getCount() {
		if (list == null || list.isEmpty())
			return 0;

		return list.size();
	}

	public CityCardAdapterDelegate getDelegate() {
		return delegate;
	}

	@Override
	public Object getItem(int position) {
		if (list == null || list.isEmpty())
			return null;

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper wrapper;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.city_check_item, null);

			wrapper = new Wrapper();
			wrapper.card = (TextView) convertView.findViewById(R.id.card);
			wrapper.cardliner = (LinearLayout)convertView.findViewById(R.id.cardliner);
			wrapper.checkText = (LinearLayout) convertView.findViewById(R.id.checkText);

			convertView.setTag(wrapper);
		}
		wrapper = (Wrapper) convertView.getTag();

		Map areaMap = list.get(position);
		wrapper.card.setText((String) areaMap.get("areaName"));
		// The header's tag carries the row position and its holder, so onClick reaches this exact
		// row's panel without a lookup.
		HashMap<String,Object> param = new HashMap<>();
		param.put("index", position);
		param.put("name",areaMap.get("areaName"));
		param.put("wrapper",wrapper);
		wrapper.cardliner.setTag(param);
		wrapper.cardliner.setOnClickListener(this);
		List subArea = (List)areaMap.get("subAreas");
		// The panel is emptied, collapsed and rebuilt on every bind, so a recycled row keeps no
		// cards or open state from the area it showed before.
		wrapper.checkText.removeAllViews();
		wrapper.checkText.setVisibility(View.GONE);
		addCreatCheckView(wrapper.checkText, areaMap);
		if (subArea != null){
			for (int i =0; i < subArea.size(); i++){
				Map subAreaMap = (Map)subArea.get(i);
				addCreatCheckView(wrapper.checkText, subAreaMap);
			}
		}
		
		return convertView;
	}

	public void onClick(View view) {
		switch (view.getId()){
			case R.id.cardliner:
				HashMap<String, Object> param = (HashMap<String, Object>) view.getTag();
				Wrapper wrapper = (Wrapper) param.get("wrapper");
				int index =(int) param.get("index");
				//展开数据和收回数据
				if (wrapper.checkText.getVisibility() == View.VISIBLE){
					wrapper.checkText.setVisibility(View.GONE);
					//发送一个Integer值来通知activity移动滑动条
					delegate.cityOpened(1);
				}else {
					wrapper.checkText.setVisibility(View.VISIBLE);
					//发送一个Integer值来通知activity移动滑动条
					delegate.cityOpened(index);
				}
				break;

			// Any view other than a header lands here, which in this adapter is a city card
			// carrying its area map as tag.
			default:
				// The grey background marks the tapped card; it stays until the row is bound
				// again, since the cards are then inflated anew.
				view.setBackgroundColor(Color.rgb(222,222,222));
				if (delegate != null) {
					Map areaMap = (Map) view.getTag();
					Area area = new Area();
					area.setAreaCode((String) areaMap.get("areaCode"));
					area.setAreaName((String) areaMap.get("areaName"));
					area.setShortName((String) areaMap.get("shortName"));
					delegate.citySelected(area);
				}
				break;
		}
	}

	public void setDelegate(CityCardAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	class Wrapper{
		public TextView card;
		public LinearLayout checkText,cardliner;
	}

}
