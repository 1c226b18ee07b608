package com.ixsafen.dznews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.ixsafen.dznews.activity.FirstImageActivity;
import com.ixsafen.dznews.adapter.FirstImageAdapter;

public class GuideGallery extends Gallery {
	private FirstImageActivity mImageActivity;

	public GuideGallery(Context context) {
		super(context);
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int keyCode;
		if (isScrollingLeft(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		}
		else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		
		onKeyDown(keyCode, null);
		
		if (this.getSelectedItemPosition() == 0) {
			this.setSelection(FirstImageAdapter.imgs.length);
		}
		
		return true;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	public void setImageActivity(FirstImageActivity act) {
		mImageActivity = act;
	}
}
