/*
 * Binds map items to cells that hold an icon and a title. Each bind takes the first URL from
 * "imgUrl", which may be a string or a list. With no URL, it decodes a bundled logo scaled to
 * 80dp. Otherwise it asks the shared image loader for the icon and receives the result through
 * imageLoaded or imageLoadError, together with the cell's ImageView.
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
import com.ixsafen.dznews.utils.ConvertUtils;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConvenienceAdapter extends BaseAdapter implements ImageUtils.ImageLoadHandler<ImageView>{

	private Context context;

	private List<Map> listMap;
    private int iconHeight;
    private int iconWidth;
	public ConvenienceAdapter(Context context,List<Map> listMap){
		this.context = context;
		this.listMap = listMap;
        // 80dp converted to pixels for the current screen density; used only to size the decoded
        // fallback logo.
        this.iconWidth = ConvertUtils.dip2px(context,80);
        this.iconHeight = ConvertUtils.dip2px(context,80);
	}

	public int getCount() {
		// The list must not be null here, unlike in adapters that guard against it.
		return listMap.size();
	}

	public Object getItem(int position) {
		return listMap.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper wrapper;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.convenience_item, null);
			wrapper = new Wrapper();
			wrapper.convenienceImg = (ImageView) convertView.findViewById(R.id.convenienceImg);
			wrapper.convenienceTitle = (TextView) convertView.findViewById(R.id.convenienceTitle);
			convertView.setTag(wrapper);
		}else{
			wrapper = (Wrapper) convertView.getTag();
		}
		
		Map map = listMap.get(position);
        List imgList;
        // A single string is wrapped in a list, so both shapes share the first-entry lookup below.
        if(map.get("imgUrl") instanceof  String){
            imgList = new ArrayList<>();
            imgList.add(map.get("imgUrl"));
        }else {
            imgList = (List) map.get("imgUrl");
        }
        String iconUrl = (imgList != null && imgList.size() > 0) ? imgList.get(0).toString() : null;
        //给图片设置默认图片
        if(TextUtils.isEmpty(iconUrl)){
            // Decoded with sampling at the 80dp size, so the bundled logo is not held at full
            // resolution.
            wrapper.convenienceImg.setImageBitmap(ImageUtils.getInstance(context).decodeSampledBitmap(context.getResources(),R.drawable.head_logo,iconWidth, iconHeight));
        }else {
            // The remote icon is requested at the shared left-menu size, not at the 80dp size used
            // for the fallback.
            ImageUtils.getInstance(context).loadIcon(wrapper.convenienceImg, this, iconUrl, DeviceInfo.leftMenuImageWidth, DeviceInfo.leftMenuImageHeight);
        }
		wrapper.convenienceTitle.setText((String)map.get("title"));
		return convertView;
	}

    @Override
    public void imageLoadError(ImageView view) {
        // The bitmap is cleared and the logo is set as the background, so the fallback is drawn
        // behind the image rather than as its content.
        view.setImageBitmap(null);
        view.setBackgroundResource(R.drawable.head_logo);
    }

    @Override
    public void imageLoaded(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    class Wrapper{
		 public ImageView convenienceImg;
		 public TextView convenienceTitle;
	}
}
