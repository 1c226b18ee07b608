/*
 * Shows one column's news as a list. onCreateView sets up the list and posts a request naming
 * columnId. httpClientSuccess replaces the rows with the "list" entry of the response data. A tap
 * opens details for the tapped row. Each row is a map read for "title" and "imgUrl". Subclasses
 * set columnId in their constructor, which runs before onCreateView sends the request.
 */
package com.cyraren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyraren.activity.R;
import com.cyraren.help.ImageLoaderUtil;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.utils.RouterUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 中国网事：栏目新闻列表（布局 zgws_home_fragment，每行 zgws_model_news_item），点击进入新闻详情
 */
public class HomeNewsFragment extends Fragment implements HttpUtils.HttpClientHandler,
		AdapterView.OnItemClickListener {

	/** 本页新闻所在的栏目 */
	protected String columnId = "zgws";
	/**
	 * Starts empty, so the adapter reports zero rows until a response arrives; each successful
	 * response replaces the whole list.
	 */
	private List<Map> news = new ArrayList<Map>();
	private NewsAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.zgws_home_fragment, container, false);
		adapter = new NewsAdapter(inflater);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The request is sent each time the view is created, so returning to the fragment reloads
		// the list.
		HttpUtils.httpPost(columnId, this,
				ResourcesUtils.getDataApiUrl(getActivity(), R.string.config_url_newsList), "mid", columnId);
		return listView;
	}

	@Override
	public <T> void httpClientSuccess(T target, HttpUtils.HttpClientResult result) {
		JsonResult jsonResult = JsonUtils.jsonToObject(result.getBody(), JsonResult.class);
		// A null result (empty or malformed body) or one that is not a success leaves the current
		// rows unchanged.
		if (jsonResult != null && !jsonResult.notSuccess()) {
			// The data must be a map whose "list" entry is a list of row maps.
			news = (List<Map>) ((Map) jsonResult.getData()).get("list");
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Errors are ignored, so a failed request leaves the list as it was.
	 */
	@Override
	public <T> void httpClientError(T target, HttpUtils.HttpClientResult result) {
	}

	@Override
	public <T> void httpDownLoadProgressUpdate(T target, long currentSize, long totalSize) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the news list directly, since no header rows are added to this list
		// view.
		RouterUtils.newsDetailsRouter(getActivity(), news.get(position), null);
	}

	private class NewsAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		NewsAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return news.size();
		}

		@Override
		public Object getItem(int position) {
			return news.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled: a passed-in view is refilled, so every field has to be set on
			// each call or it keeps the previous row's value.
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.zgws_model_news_item, parent, false);
			}
			Map item = news.get(position);
			((TextView) view.findViewById(R.id.tvNewsTitle)).setText((String) item.get("title"));
			ImageLoaderUtil.display((ImageView) view.findViewById(R.id.ivNewsImg), (String) item.get("imgUrl"));
			return view;
		}
	}
}
