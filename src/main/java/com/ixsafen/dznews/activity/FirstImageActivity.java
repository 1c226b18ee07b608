/*
 * Guide screen that fills a GuideGallery from FirstImageAdapter and builds a row of indicator
 * dots. It moves the highlighted dot as pages are selected. Tapping any page opens
 * MainNewsActivity and closes this screen. The positon field remembers the highlighted dot so
 * changePointView can unmark it on the next selection. The HTTP callbacks do nothing.
 */
package com.ixsafen.dznews.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.adapter.FirstImageAdapter;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.widget.GuideGallery;

public class FirstImageActivity extends Activity implements HttpUtils.HttpClientHandler{
	/**
	 * Index of the highlighted dot. It starts at 0 to match the dot that init marks as current.
	 */
	private int positon = 0;
	public GuideGallery images_ga;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_wall_gallery);
		init();
	}

	private void init() {
		images_ga = (GuideGallery) findViewById(R.id.image_wall_gallery);
		images_ga.setImageActivity(this);
		FirstImageAdapter adapter = new FirstImageAdapter(this);
		images_ga.setAdapter(adapter);
		LinearLayout linearLayout = (LinearLayout) FirstImageActivity.this.findViewById(R.id.gallery_point_linear);
        // one indicator dot per guide page, the first one marked as current
        for (int i = 0; i < 2; i++) {  
        	 ImageView imageView = new ImageView(FirstImageActivity.this); 
        	if (i == 0) {  
        		imageView.setBackgroundResource(R.drawable.feature_point_cur);  
            } else {  
            	imageView.setBackgroundResource(R.drawable.feature_point);
            }  
            linearLayout.addView(imageView);  
        } 
        images_ga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// The modulo maps a selected position onto an image index; for example, position 5
				// with 2 images gives 1. If that index has no dot child, changePointView leaves
				// the dots unchanged.
				changePointView(position % FirstImageAdapter.imgs.length);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

						Intent intent = new Intent(FirstImageActivity.this,MainNewsActivity.class);
						startActivity(intent);
						// Finishing here removes the guide from the back stack, so backing out of
						// the main screen does not return to it.
						FirstImageActivity.this.finish();
			}
		});
	}


	/**
	 * Swaps the drawables of the previously highlighted dot and the dot at currentIndex, then
	 * records currentIndex as the new highlight.
	 */
	public void changePointView(int currentIndex) {

		LinearLayout layout = (LinearLayout) findViewById(R.id.gallery_point_linear);

		View preChild = layout.getChildAt(positon);

		View currentChild = layout.getChildAt(currentIndex);

		// getChildAt returns null for an index with no child. In that case nothing is redrawn and
		// positon keeps its old value.
		if (preChild != null && currentChild != null) {

			ImageView preImg = (ImageView) preChild;

			ImageView currentImg = (ImageView) currentChild;

			preImg.setBackgroundResource(R.drawable.feature_point);

			currentImg.setBackgroundResource(R.drawable.feature_point_cur);

			positon = currentIndex;

		}
	}

	@Override
	public <T> void httpClientError(T userTag, HttpUtils.HttpClientResult result) {

	}

	@Override
	public <T> void httpClientSuccess(T userTag, HttpUtils.HttpClientResult result) {

	}

	@Override
	public <T> void httpDownLoadProgressUpdate(T userTag, long current, long total) {

	}
}
