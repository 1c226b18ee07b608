package com.ixsafen.dznews.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixsafen.dznews.utils.ConvertUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;

public class CarouselSmellLayout extends FrameLayout implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private Context mContext;
	private ViewPager mViewPager;
	private ContentPageAdapter mContentPageAdapter;
	private Adapter mAdapter;
	private Delegate mDelegate;

	private int mDotSize;
	private int mSelected = 0;

	private float mRawX;
	private float mRawY;
	private boolean isHorizontalMove;
	
	public CarouselSmellLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	public CarouselSmellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public CarouselSmellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	private void init() {
		mViewPager.setAdapter(null);

		if (mAdapter == null || mAdapter.isEmpty()) {
			return;
		}

		for (int i = 0; i < mAdapter.getCount(); i++) {
			View view = new View(mContext);
			LayoutParams layoutParams = new LayoutParams(
					mDotSize, mDotSize);
			layoutParams.setMargins(mDotSize, 0, 0, 0);
			view.setLayoutParams(layoutParams);
			if (mSelected == i) {
				view.setSelected(true);
			}
		}
		mContentPageAdapter = new ContentPageAdapter();
		mViewPager.setAdapter(mContentPageAdapter);
		if (mAdapter.getCount() > 1) {
			mViewPager.setCurrentItem(mAdapter.getCount() * 500);
		}
		if (mDelegate != null) mDelegate.onPageSelected(mAdapter, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		try {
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
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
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
		mViewPager = (ViewPager) findViewById(ResourcesUtils.getViewId(
				mContext, "CarouselLayoutContent"));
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
		if (mDelegate == null) {
			return;
		}
		mDelegate.onPageSelected(mAdapter, position % mAdapter.getCount());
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
		void onPageSelected(Adapter adapter, int position);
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
			view.setOnClickListener(CarouselSmellLayout.this);
			container.addView(view, 0);
			return view;
		}

		public int getRealCount() {
			return mAdapter.getCount();
		}
	}
}
