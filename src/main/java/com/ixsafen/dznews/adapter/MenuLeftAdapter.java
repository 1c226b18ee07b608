/*
 * Binds the left menu entries, each a title and an icon, and marks one entry as active. getView
 * resolves the first icon URL from "imgUrl". With no URL it shows a gray bundled logo; otherwise
 * it requests the icon from the shared loader, which answers through imageLoaded or
 * imageLoadError. setActivePosition stores activePosition, and the matching row takes the
 * activated state on its next bind.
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

public class MenuLeftAdapter extends BaseAdapter implements ImageUtils.ImageLoadHandler<ImageView>{

    private Context context;
    /**
     * 左侧菜单列表数据
     */
    private List<Map> list;
    /**
     * Defaults to the first entry, so the first row is active before any selection is made.
     */
    private int activePosition = 0;
    private int iconWidth;
    private int iconHeight;
    public MenuLeftAdapter(Context context, List<Map> list){
        this.context = context;
        this.list = list;
        // 50dp in pixels, used only for the gray fallback logo.
        this.iconWidth = ConvertUtils.dip2px(context,50);
        this.iconHeight = ConvertUtils.dip2px(context,50);
    }

    public int getActivePosition() {
        return activePosition;
    }

    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Wrapper wrapper;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_left_item, null);
            wrapper = new Wrapper();
            wrapper.menuTitle = (TextView) convertView.findViewById(R.id.menuTitle);
            wrapper.menuIcon = (ImageView) convertView.findViewById(R.id.menuIcon);
            convertView.setTag(wrapper);
        }else{
            wrapper = (Wrapper) convertView.getTag();
        }
        Map map = this.list.get(position);
        wrapper.menuTitle.setText((String)map.get("title"));
        List imgList;
        // Accepts a single string or a list of URLs; only the first entry is used.
        if(map.get("imgUrl") instanceof String){
            imgList = new ArrayList<>();
            imgList.add(map.get("imgUrl"));
        }else{
            imgList = (List) map.get("imgUrl");
        }
        String iconUrl = (imgList != null && imgList.size() > 0) ? imgList.get(0).toString() : null;
        //给图片设置默认图片
        if(TextUtils.isEmpty(iconUrl)){
            wrapper.menuIcon.setImageBitmap(ImageUtils.getInstance(context).decodeSampledBitmap(context.getResources(), R.drawable.head_logo_gray, iconWidth, iconHeight));
        }else{
            // Requests the icon at the shared left-menu size rather than at the 50dp fallback
            // size.
            ImageUtils.getInstance(context).loadIcon(wrapper.menuIcon,this,iconUrl, DeviceInfo.leftMenuImageWidth, DeviceInfo.leftMenuImageHeight);
        }
        // Both branches are needed, because a recycled row may still carry the activated state of
        // another position.
        if(position == activePosition){
            convertView.setActivated(true);
        }else{
            convertView.setActivated(false);
        }
        return convertView;
    }

    @Override
    public void imageLoadError(ImageView view) {
        // Only the background is set, so any bitmap already in the view stays on top of the gray
        // logo.
        view.setBackgroundResource(R.drawable.head_logo_gray);
    }

    @Override
    public void imageLoaded(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    public void setActivePosition(int activePosition) {
        // Only stores the index; rows change state when they are next bound, for example after
        // notifyDataSetChanged.
        this.activePosition = activePosition;
    }

    class Wrapper{
        public TextView menuTitle;
        public ImageView menuIcon;
    }

}
