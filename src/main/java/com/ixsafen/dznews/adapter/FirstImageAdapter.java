/*
 * Feeds a gallery with a fixed pair of bundled images that repeat endlessly. getCount reports
 * Integer.MAX_VALUE, and every position maps back to an image by taking it modulo the array
 * length, so scrolling never reaches an end in practice. A handler on the creating thread
 * refreshes the adapter when it receives message 0.
 */
package com.ixsafen.dznews.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.solrania.ShareSdk.R;

import java.util.List;

public class FirstImageAdapter extends BaseAdapter {

    private Context context;
    ImageView imageView;
    Intent intent;
    /**
     * The bundled images, shown in turn; positions cycle through them in this order.
     */
    public static Integer[] imgs = new Integer[]
            {
                    R.drawable.first1,
                    R.drawable.first2,
            };

    private List<String> imageUrls;
    private FirstImageAdapter self;
    public FirstImageAdapter(Context context) {
        this.context = context;
        self = this;
    }

    @Override
    public int getCount() {

        // 返回极大值以实现循环滚动
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {

        // With two images, position 5 gives 5 % 2 = 1, which is the second drawable.
        return imgs[position % imgs.length];

    }

    @Override
    public long getItemId(int position) {

        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.first_wall_item, null);

            // Views placed in a Gallery need Gallery.LayoutParams; both dimensions wrap the image
            // content.
            convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView.setTag(imgs);
        }
        imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
        // Set on every bind, because a recycled view may have shown the other image.
        imageView.setImageResource(imgs[position % imgs.length]);
        // FIT_XY stretches the image to fill the view and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);



        return convertView;

    }

    /**
     * Any other message code is ignored, and exceptions thrown while handling a message are caught
     * and dropped.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        self.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
            }
        };
    };
}
