/*
 * A horizontal tab strip that can be dragged and flung sideways. A separate slide bar view, found
 * in the parent, marks the selected tab. onLayout sets the strip's width to the greater of the
 * tabs' total width and the parent's width, and derives mRealXList as the allowed x range. Touch
 * moves shift the strip and the slide bar together. moveDX and moveRealX animate both by the same
 * offset, so the bar stays under its tab. Selecting a tab by click or setSelectedItem animates the
 * strip so that tab is centred and resizes the bar to the tab's width.
 */
package com.ixsafen.dznews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.utils.ViewUtils;

public class SimpleSlideTabBar extends LinearLayout implements View.OnClickListener {
	public interface Delegate {
		void tabBarItemSelected(int selected);
	}
	// X轴实际距离列表
	private float[] mRealXList;
	// 父容器宽度
	private int mWidth;
	// 滑动提示view
	private View mSlideBar;
	// 上下文
	private Context mContext;
	// 上次触摸的rawX
	private float mRawX;
	// 委托
	private Delegate mDelegate;
	// 移动的距离
	float mMotionMove = 0;
	// 持续时长
	private int mDuration = 200;
	// 持续时长
	private int mFlingDuration = 800;
	// 选中的位置
	private int mSelected = 0;
	// 父容器宽度的一半
	private int mHalfWidth;

	public SimpleSlideTabBar(Context context) {
		super(context);
		mContext = context;
	}

	public SimpleSlideTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SimpleSlideTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	// 计算实际位移
	private float getRealTabBarX(float tabBarX) {
		// Clamps a target x into mRealXList, so the strip's right edge never moves past the
		// parent's right edge and its left edge never goes right of the parent's left edge.
		if (tabBarX >= mRealXList[1]) {
			tabBarX = mRealXList[1];
		} else if (tabBarX <= mRealXList[0]) {
			tabBarX = mRealXList[0];
		}
		return tabBarX;
	}

	// 移动距离
	private void moveDX(float moveDX) {
		float nowX = getX();
		float moveX = nowX + moveDX;
		// A fling that would overshoot goes to the nearest bound using the shorter snap animation
		// instead.
		if (moveX >= mRealXList[1]) {
			moveRealX(mRealXList[1]);
		} else if (moveX <= mRealXList[0]) {
			moveRealX(mRealXList[0]);
		} else {
			ObjectAnimator anim0 = ObjectAnimator.ofFloat(SimpleSlideTabBar.this, "x", nowX, moveX);
			anim0.setInterpolator(new DecelerateInterpolator());
			anim0.setDuration(mFlingDuration);
			anim0.start();
			float viewNowX = mSlideBar.getX();
			// The slide bar moves by the same amount as the strip, keeping it aligned with the tab
			// it marks.
			ObjectAnimator anim1 = ObjectAnimator.ofFloat(mSlideBar, "x", viewNowX, viewNowX + moveDX);
			anim1.setDuration(mFlingDuration);
			anim1.setInterpolator(new DecelerateInterpolator());
			anim1.start();
		}
	}

	// 移动实际距离
	private void moveRealX(float realX) {
		float nowX = getX();
		ObjectAnimator anim0 = ObjectAnimator.ofFloat(SimpleSlideTabBar.this, "x", nowX, realX);
		anim0.setDuration(mDuration);
		anim0.setInterpolator(new DecelerateInterpolator());
		anim0.start();
		// realX - nowX is the strip's offset, and adding it to the bar's x keeps the bar under the
		// same tab.
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(mSlideBar, "x", mSlideBar.getX(), realX - nowX + mSlideBar.getX());
		anim1.setDuration(mDuration);
		anim1.setInterpolator(new DecelerateInterpolator());
		anim1.start();
	}

	// 添加TabBarItem
	public void addTabBarItems(String title) {
		View layout = LayoutInflater.from(mContext).inflate(
				ResourcesUtils.getLayoutId(mContext, "simple_slide_tab_layout_tabbar"), null);
		TextView textView = (TextView) layout.findViewById(ResourcesUtils.getViewId(mContext,
				"SimpleSlideTabLayoutBarTabItemTitle"));
		textView.setText(title);
		// The first tab added starts selected, matching mSelected = 0.
		if (getChildCount() == 0)
			layout.setSelected(true);
		else
			layout.setSelected(false);
		addView(layout);
		layout.setOnClickListener(this);
	}

	// 清除TabBarItem
	public void clearTabBarItems() {
		// mSelected goes back to 0 so the next first tab added matches the selection index.
		removeAllViewsInLayout();
		mSelected = 0;
	}

	// 点击View
	@Override
	public void onClick(View v) {
		int clickSelected = ViewUtils.indexInViewGroup(this, v);
		// Clicking the tab that is already selected does nothing; another tab is selected and its
		// index is reported to the delegate.
		if (clickSelected != mSelected) {
			setSelectedItem(clickSelected);
			if (mDelegate != null) {
				mDelegate.tabBarItemSelected(mSelected);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.i("SlideTabDebug", "slidetabbar-onInterceptTouchEvent==" + (ev.getRawX() - mRawX));
		// The parent is kept from intercepting this gesture. The strip takes the gesture itself
		// only after more than 5 px of horizontal movement, so short taps still reach the tabs'
		// click listeners.
		getParent().requestDisallowInterceptTouchEvent(true);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mRawX = ev.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getRawX() - mRawX) > 5)
				return true;
		}
		return false;
	}

	// 显示位置和宽度计算
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The parent width and the slide bar are captured on the first layout only.
		if (mSlideBar == null) {
			ViewGroup viewGroup = (ViewGroup) getParent();
			mWidth = viewGroup.getWidth();
			mSlideBar = viewGroup.findViewById(ResourcesUtils.getViewId(mContext, "SimpleSlideTabLayoutSlideBar"));
		}
		if (getChildCount() > 0) {
			int allW = 0;
			for (int i = 0; i < getChildCount(); i++) {
				allW += getChildAt(i).getWidth();
			}
			ViewGroup.LayoutParams layoutParams = mSlideBar.getLayoutParams();
			// Each layout resets the bar width to the selected tab, which covers tabs resized
			// since the last pass.
			layoutParams.width = getChildAt(mSelected).getWidth();
			mSlideBar.setLayoutParams(layoutParams);
			int maxW = 0;
			// Example: a 720 px parent with 1200 px of tabs gives a width of 1200 and an x range
			// of -480 to 0. If the tabs fit, the width is 720 and the range is 0 to 0.
			if (allW < mWidth) {
				maxW = mWidth;
			} else {
				maxW = allW;
			}
			layoutParams = getLayoutParams();
			layoutParams.width = maxW;
			setLayoutParams(layoutParams);
			mRealXList = new float[]{-maxW + mWidth, 0};
			mHalfWidth = mWidth / 2;
		}
	}

	// 处理事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("SlideTabDebug", "slidetabbar-onTouchEvent==" + event);
		float motionMove;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mRawX = event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			float nowRawX = event.getRawX();
			motionMove = nowRawX - mRawX;
			// Drags move the strip at two thirds of the finger speed and are not clamped until
			// release. The last step is kept for the fling.
			mMotionMove = (float) (motionMove / 1.5);
			setX(getX() + mMotionMove);
			mSlideBar.setX(mSlideBar.getX() + mMotionMove);
			mRawX = nowRawX;
			break;
		case MotionEvent.ACTION_UP:
			// On release outside the range, the strip snaps back to the nearer bound.
			if (getX() > mRealXList[1]) {
				moveRealX(mRealXList[1]);
			} else if (getX() <= mRealXList[0]) {
				moveRealX(mRealXList[0]);
			} else {
				// Otherwise the last move step is multiplied by 50 as a fling distance, e.g. a 4
				// px step flings 200 px over 800 ms.
				if (Math.abs(mMotionMove) > 1)
					moveDX(mMotionMove * 50);
			}
			break;
		default:
			break;
		}
		return true;
	}

	// 设置代理
	public void setDelegate(Delegate delegate) {
		mDelegate = delegate;
	}

	// 设置选中的Item
	public void setSelectedItem(int selected) {
		// selected must be a valid child index, since getChildAt returns null for any other value.
		getChildAt(mSelected).setSelected(false);
		mSelected = selected;
		getChildAt(mSelected).setSelected(true);
		sortLayoutAnimation();
	}

	// 将选中项移向中间并移动滑块
	public void sortLayoutAnimation() {
		View selectedView = getChildAt(mSelected);
		float maxMoveX = selectedView.getX() - Math.abs(getX()) + selectedView.getWidth();
		// With the strip's x at or below zero, the abs and getX terms cancel, leaving mWidth/2 -
		// tabX - tabWidth/2, which centres the tab. Example: a tab at 600 px, 120 px wide, in a
		// 720 px parent gives -300 after clamping.
		float realX = getRealTabBarX(mWidth / 2 - maxMoveX + getX() + selectedView.getWidth() / 2);
		// The tab's on-screen x once the strip reaches realX, e.g. 600 + (-300) = 300, which is
		// where the slide bar is animated to.
		float selectedX = selectedView.getX() + realX;

		ObjectAnimator anim2 = ObjectAnimator.ofFloat(this, "x", getX(), realX);
		anim2.setDuration(mDuration);
		anim2.start();
		int selectedViewWidth = selectedView.getWidth();
		ViewGroup.LayoutParams widthLayoutParams = mSlideBar.getLayoutParams();
		widthLayoutParams.width = selectedViewWidth;
		mSlideBar.setLayoutParams(widthLayoutParams);
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(mSlideBar, "x", mSlideBar.getX(), selectedX);
		anim3.setDuration(mDuration);
		anim3.start();

		Log.i("SlideTabDebug", "sortLayoutAnimation==" + maxMoveX);
	}
}
