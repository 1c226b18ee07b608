package com.ixsafen.dznews.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixsafen.dznews.utils.ConvertUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.zoom.ViewPagerFixed;

public class CarouselLayout extends FrameLayout implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private Context mContext;
	private ViewPagerFixed mViewPager;
	private ContentPageAdapter mContentPageAdapter;
	private ViewGroup mPageIndicator;
	private Adapter mAdapter;
	private Delegate mDelegate;

	private int mDotSize;
	private int mSelected = 0;

	private float mRawX;
	private float mRawY;
	private boolean isHorizontalMove;
	
	public CarouselLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	public CarouselLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public CarouselLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	private void init() {
		mViewPager.setAdapter(null);
		mPageIndicator.removeAllViewsInLayout();

		if (mAdapter == null || mAdapter.isEmpty()) {
			return;
		}

		for (int i = 0; i < mAdapter.getCount(); i++) {
			View view = new View(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					mDotSize, mDotSize);
			layoutParams.setMargins(mDotSize, 0, 0, 0);
			view.setLayoutParams(layoutParams);
			view.setBackgroundResource(ResourcesUtils.getDrawableId(mContext,
					"carousel_layout_page"));
			if (mSelected == i) {
				view.setSelected(true);
			}
			mPageIndicator.addView(view);
		}
		mContentPageAdapter = new ContentPageAdapter();
		mViewPager.setAdapter(mContentPageAdapter);
		if (mAdapter.getCount() > 1) {
			mViewPager.setCurrentItem(mAdapter.getCount() * 500);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mAdapter.getCount() <= 1) {
			return super.dispatchTouchEvent(ev);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// 当手指按下的时候
			isHorizontalMove = false;
			this.getParent().requestDisallowInterceptTouchEvent(true);
			mRawX = ev.getRawX();
			mRawY = ev.getRawY();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (isHorizontalMove) {
				return super.dispatchTouchEvent(ev);
			}
			// 当手指移动的时候
			float moveX = Math.abs(ev.getRawX() - mRawX);
			float moveY = Math.abs(ev.getRawY() - mRawY);
			if (moveX > 0 && moveX > moveY) {
				this.getParent().requestDisallowInterceptTouchEvent(true);
				isHorizontalMove = true;
				return super.dispatchTouchEvent(ev);
			}

			if (moveY > 0 && moveY > moveX) {
				this.getParent().requestDisallowInterceptTouchEvent(false);
			}

			break;
		}
		case MotionEvent.ACTION_UP: {
			// 当手指离开的时候
			this.getParent().requestDisallowInterceptTouchEvent(false);
			isHorizontalMove = false;
			break;
		}
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		if (mDelegate != null) {
			int index = mViewPager.getCurrentItem()
					% mContentPageAdapter.getRealCount();
			mDelegate.carouseLayoutOnItemClick(mAdapter, index);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mViewPager = (ViewPagerFixed) findViewById(ResourcesUtils.getViewId(
				mContext, "CarouselLayoutContent"));
		mPageIndicator = (ViewGroup) findViewById(ResourcesUtils.getViewId(
				mContext, "CarouselLayoutPage"));
		mViewPager.setOnPageChangeListener(this);

		mDotSize = ConvertUtils.dip2px(mContext, 5);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < mPageIndicator.getChildCount(); i++) {
			View view = mPageIndicator.getChildAt(i);
			if (position % mContentPageAdapter.getRealCount() == i) {
				view.setSelected(true);
			} else {
				view.setSelected(false);
			}
		}
	}

	public void setAdapter(Adapter adapter) {
		this.mAdapter = adapter;
		init();
	}

	public void setDelegate(Delegate delegate) {
		this.mDelegate = delegate;
	}

	public static interface Adapter {

		int getCount();

		boolean isEmpty();

		Object getItem(int position);

		View getView(int position);
	}

	public static interface Delegate {
		void carouseLayoutOnItemClick(Adapter adapter, int position);
	}

	class ContentPageAdapter extends PagerAdapter {

		private int mMaxCount = 65535;

		@Override
		public int getCount() {
			return mAdapter.getCount() < 2 ? mAdapter.getCount() : mMaxCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int idx = position % getRealCount();
			View view = mAdapter.getView(idx);
			view.setOnClickListener(CarouselLayout.this);
			container.addView(view, 0);
			return view;
		}

		public int getRealCount() {
			return mAdapter.getCount();
		}
	}
}
