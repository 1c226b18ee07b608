/*
 * Supplies the tabs of the favorites screen, where each tab's data item is a NewsChannel. The
 * channel's title becomes the tab label, and its show-module type picks which saved items fill its
 * list. Type 10002 loads favorites of that type into a CollectListAdapter and 13002 into a
 * CollectSmellAdapter, while any other type yields a list with no adapter. Tapping an item opens
 * its detail page through RouterUtils. A long press asks whether to delete it, then reloads that
 * type from DataDao and hands the fresh list to the same adapter. Both handlers store the chosen
 * row in the shared map field.
 */
package com.ixsafen.dznews.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.RouterUtils;
import com.ixsafen.dznews.widget.SimpleSlideTabLayout;

import java.util.List;
import java.util.Map;

/**
 * 收藏 滑动列表 填充的数据
 */
public class CollectSlideAdapter extends SimpleSlideTabLayout.BaseAdapter implements AdapterView.OnItemClickListener
		,AdapterView.OnItemLongClickListener {

	private Context context;

	public CollectSlideAdapter(Context context) {
		this.context = context;
	}

	public NewsChannel getChannel(int index) {
		return (NewsChannel) getTabItemData(index);
	}

	/**
	 * Each call inflates a new content view and list, both listening to this adapter for taps and
	 * long presses.
	 */
	@Override
	public View getTabItemContentView(int position) {
		NewsChannel newsChannel = (NewsChannel) getTabItemData(position);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dz_collect_tab_content, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		if("10002".equals(newsChannel.getShowModuleType())){
			List<Map> list = DataDao.getInstance().findCollectByType(context,"10002");
			// An empty or missing result hides the list instead of attaching an adapter.
			if(list == null || list.isEmpty()){
				listView.setVisibility(View.GONE);
			}else{
				CollectListAdapter adapter = new CollectListAdapter(context,list,newsChannel);
				listView.setAdapter(adapter);
			}
		}  else if("13002".equals(newsChannel.getShowModuleType())){
			List<Map> list = DataDao.getInstance().findCollectByType(context,"13002");
			if(list == null || list.isEmpty()){
				listView.setVisibility(View.GONE);
			}else{
				CollectSmellAdapter adapter = new CollectSmellAdapter(context,list,newsChannel);
				listView.setAdapter(adapter);
			}
		}
		return view;
	}

	@Override
	public String getTabItemTitle(int position) {
		return ((NewsChannel) getTabItemData(position)).getTitle();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
		// The adapter's class tells which kind of favorites list was tapped; both kinds expose
		// their row map and channel.
		Adapter adapter = parent.getAdapter();
		NewsChannel newsChannel = null;
		if( adapter instanceof CollectListAdapter ){
			CollectListAdapter listAdapter = (CollectListAdapter) parent.getAdapter();
			map = (Map)listAdapter.getItem(position);
			newsChannel = listAdapter.getNewsChannel();
		}else if(adapter instanceof CollectSmellAdapter){

			CollectSmellAdapter smellAdapter = (CollectSmellAdapter) parent.getAdapter();
			map = (Map)smellAdapter.getItem(position);
			newsChannel = smellAdapter.getNewsChannel();
		}

		RouterUtils.newsDetailsRouter(context,map,newsChannel);
	}

	/**
	 * Last row picked by a tap or long press; the delete listener reads it from here.
	 */
	private Map map;
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
								   int position, long id) {
		// Final so the dialog's button listener can still use it after this method returns.
		final Adapter adapter = parent.getAdapter();
		if( adapter instanceof CollectListAdapter ){
			CollectListAdapter listAdapter = (CollectListAdapter) parent.getAdapter();
			map = (Map)listAdapter.getItem(position);
		}else if(adapter instanceof CollectSmellAdapter){

			CollectSmellAdapter smellAdapter = (CollectSmellAdapter) parent.getAdapter();
			map = (Map)smellAdapter.getItem(position);
		}

		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("确定要删除收藏吗？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes by the row's "id" entry, which must be present, then queries the
						// same type again so the list shows the deletion.
						DataDao.getInstance().deleteCollect(context,map.get("id").toString());
						if( adapter instanceof CollectListAdapter ){
							((CollectListAdapter) adapter).updateData(DataDao.getInstance().findCollectByType(context,"10002"));
						}else if( adapter instanceof CollectSmellAdapter ){
							List<Map> list = DataDao.getInstance().findCollectByType(context,"13002");
							((CollectSmellAdapter) adapter).updateData(list);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
}
