/*
 * Lets the user pick the current area in one of two ways: from a list of area cards with a letter
 * index strip, or from a location fix delivered by broadcast. onCreate reads the saved area from
 * preferences, builds the index and list in init, registers the location receiver and asks the
 * application for a location. The receiver matches the located city and district names to area
 * records and keeps them for the location-text click. Both selection paths write curAreaCode and
 * curAreaName to preferences, update DeviceInfo.areaCode, and set RESULT_OK only when the code
 * changed.
 */
package com.ixsafen.dznews.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.adapter.CityCardAdapter;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.pojo.Area;
import com.ixsafen.dznews.pojo.Location;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.Fields;
import com.ixsafen.dznews.utils.PreferencesUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class CityChangeActivity extends Activity implements View.OnClickListener,View.OnTouchListener,CityCardAdapter.CityCardAdapterDelegate{
	/**
	 * Overlay that shows the touched index letter while a finger is on the navigation strip; its
	 * second child is the text view that receives the letter.
	 */
	private FrameLayout touchShow;

	private LinearLayout navigation;
	private ListView cardListView;
	private LinearLayout cityBack;
	private TextView locText;//定位到的城市
	private TextView locTip;
	private NewsApplication application;
	
	/**
	 * Saved area code and name, read in onCreate; the code is compared on selection so choosing
	 * the same area again writes nothing.
	 */
	private String curAreaCode;
	private String curAreaName;

    /**
     * Area records matched from the latest location broadcast. Both stay null until a fix in the
     * supported province matches at least one name.
     */
    private Area city = null;
    private Area district = null;
	
	private BeHaviorInfo mBeHaviorInfo = new BeHaviorInfo();


	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Location loc = (Location) intent.getSerializableExtra("location");

			// Broadcasts for any other province are ignored, leaving the previous city and
			// district in place.
			if("云南省".equals(loc.getProvince())){
				Map dbAreas = DataDao.getInstance().findAreas(context);
                Area cityInfo = new Area();
                Area districtInfo = new Area();

                // findAreaInfoByName fills the passed Area in place. An empty name skips the
                // lookup and leaves that Area's name empty, which the next check treats as no
                // match.
                if(!TextUtils.isEmpty(loc.getCity()))
                    Fields.findAreaInfoByName(dbAreas, loc.getCity(), cityInfo);

                if(!TextUtils.isEmpty(loc.getDistrict()))
                    Fields.findAreaInfoByName(dbAreas,loc.getDistrict(), districtInfo);

                // When neither name matched, the quick-switch text is hidden and the tip shows the
                // full located path as not yet available.
                if (TextUtils.isEmpty(cityInfo.getAreaName())&&TextUtils.isEmpty(districtInfo.getAreaName())){
                    locText.setVisibility(View.GONE);
                    locTip.setText(String.format("定位城市 ：%s-%s-%s  暂未开通",loc.getProvince(),loc.getCity(),loc.getDistrict()));
                }else {
                    locText.setVisibility(View.VISIBLE);
                    // When only the district matched, the city is looked up from the district's
                    // parent area code.
                    if(TextUtils.isEmpty(cityInfo.getAreaName())) {
                        cityInfo = new Area();
                        Fields.findAreaInfo(dbAreas, districtInfo.getParentAreaCode(), cityInfo);
                    }

                    String areaName = String.format("%s-%s-%s",loc.getProvince(),loc.getCity(),loc.getDistrict());
                    // The label drops the district part when no district matched, giving
                    // province-city instead of province-city-district.
                    if (TextUtils.isEmpty(districtInfo.getAreaName())) {
                        areaName = String.format("%s-%s",loc.getProvince(),loc.getCity());
                    }

                    //更新定位的城市相关信息
                    city = cityInfo;
                    district = districtInfo;

                    locTip.setText("定位城市:");
                    locText.setText(areaName);
                }
			}
		}
	};

	private void init() {
		// Each row is a map whose areaName supplies the index letter; the row position i is also
		// the list row that the letter jumps to.
		List<Map<String, Object>> areaData = (List) DataDao.getInstance().findAreasAll(this);
		navigation = (LinearLayout)findViewById(R.id.navigation);

		View item = null;
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < areaData.size(); i++) {
			String name = (String) (areaData.get(i)).get("areaName");
			// The first character of the name becomes the index label. Rows that share a first
			// character each get their own label.
			String head = name.substring(0,1);
			item = inflater.inflate(R.layout.city_navigation,navigation,false);
			TextView navigaText = (TextView) item.findViewById(R.id.navigaText);
			navigaText.setText(head);

			// The tag carries the row index and label so onTouch can scroll the list and fill the
			// overlay without reading the data again.
			HashMap<String, Object> tag = new HashMap<String, Object>();
			tag.put("index", i);
			tag.put("name",head);
			navigaText.setTag(tag);
			navigaText.setOnTouchListener(this);

			navigation.addView(item);
		}
		cardListView = (ListView)findViewById(R.id.cardListView);
		CityCardAdapter adapter = new CityCardAdapter(this,(List) areaData);
		cardListView.setAdapter(adapter);
		adapter.setDelegate(this);
	}

	@Override
	public void cityOpened(int index) {
		cardListView.setSelection(index);
	}

	@Override
	public void citySelected(Area area) {
		// Choosing the current area again just closes the screen without setting a result.
		if (!curAreaCode.equals(area.getAreaCode())){
			PreferencesUtils.setString(this,"curAreaCode",area.getAreaCode());
			PreferencesUtils.setString(this,"curAreaName",area.getShortName());
            DeviceInfo.areaCode = area.getAreaCode();
			setResult(RESULT_OK);
		}
        finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cityBack:
			this.finish();
			break;
            case R.id.locationText:
                String areaCode;
                String areaName;
                // Both are null only when no matching location broadcast has arrived yet.
                if (city == null && district==null){
                    Toast.makeText(CityChangeActivity.this,"定位尚未成功,无法快速切换",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The receiver always sets city and district together, so both are non-null here.
                // An empty district name means only the city matched, and a matched district takes
                // precedence over its city.
                if (TextUtils.isEmpty(district.getAreaName())){
                    areaCode = city.getAreaCode();
                    areaName = city.getShortName();
                }else{
                    areaCode = district.getAreaCode();
                    areaName = district.getShortName();
                }
			if (!areaCode.equals(curAreaCode)){
                PreferencesUtils.setString(this,"curAreaCode",areaCode);
                PreferencesUtils.setString(this,"curAreaName",areaName);
                DeviceInfo.areaCode = areaCode;
                setResult(RESULT_OK);
			}
            finish();
            break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (NewsApplication) getApplication();
		// The layout and the tip view are resolved by name through ResourcesUtils, while the other
		// views use generated ids.
		setContentView(ResourcesUtils.getLayoutId(this, "city_check"));
		touchShow = (FrameLayout) this.findViewById(R.id.touchShow);
		//定位模块
		locTip = (TextView) this.findViewById(ResourcesUtils.getViewId(this, "locationTip"));
		locText = (TextView) this.findViewById(R.id.locationText);
		locText.setOnClickListener(this);

		cityBack = (LinearLayout) this.findViewById(R.id.cityBack);
		cityBack.setOnClickListener(this);

		//当前的城市标题显示
	    curAreaCode = PreferencesUtils.getString(this, "curAreaCode");
	    curAreaName = PreferencesUtils.getString(this, "curAreaName");
	    ((TextView)findViewById(R.id.nowCity)).setText(String.format("当前城市:%s",curAreaName));
		init();


        // The receiver is registered before requestLocation is called, because a broadcast sent
        // before registration would not reach it. It is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixsafen.dznews.locationBroadCast");
        registerReceiver(locationReceiver, intentFilter);

		application.requestLocation();
		
		mBeHaviorInfo.setOperateObjID("");
		mBeHaviorInfo.setOperateType("028");
		AnalyticsAgent.setEvent(this, mBeHaviorInfo);
	}

	@Override
    protected void onDestroy() {
        unregisterReceiver(locationReceiver);
        super.onDestroy();
    }

	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd here closes the analytics page timing that onResume opened with onPageStart.
		AnalyticsAgent.onPageEnd(this,"CityChangeActivity");
		AnalyticsAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart(this,"CityChangeActivity");
		AnalyticsAgent.onResume(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ViewGroup parentView = (ViewGroup) v.getParent();
		// Centres the overlay on the touched letter's row by aligning the two midpoints. For
		// example, a row at y 200 with height 40 and an overlay of height 100 gives 200 + 20 - 50
		// = 170.
		float touchShowY = parentView.getY() + parentView.getHeight()	/ 2.0f - touchShow.getHeight() / 2.0f;
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchShow.setY(touchShowY);
				touchShow.setVisibility(View.VISIBLE);
				HashMap<String, Object> tag = (HashMap<String, Object>) v.getTag();
				int index = (Integer)tag.get("index");
				TextView t = (TextView) touchShow.getChildAt(1);
				t.setText((String)tag.get("name"));
				// Only ACTION_DOWN moves the list, because move events fall outside this switch,
				// so sliding across letters does not change the selection.
				cardListView.setSelection(index);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchShow.setVisibility(View.GONE);
				break;
		}
		// Returning true consumes the gesture, so the UP or CANCEL that hides the overlay is
		// delivered to this listener.
		return true;
	}

}
