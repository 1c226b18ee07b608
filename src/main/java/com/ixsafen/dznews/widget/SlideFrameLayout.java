/*
 * Side-menu container: a central sliding panel plus a menu frame on each side, filled with
 * fragments through a FragmentManager that setFmManager must supply first. onFinishInflate looks
 * up the views by name, makes the panel 24dp wider than the screen, and makes each side frame
 * mPercent of the screen wide. The panel reports drags, opens and closes through the SlideDelegate
 * callbacks. In response, the side frame being revealed follows half the finger offset, slides
 * fully into place on open, and slides back to its first laid-out x on close. Only that side's
 * parent stays visible. The context must be an Activity.
 */
package com.ixsafen.dznews.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.ObjectAnimator;
import com.ixsafen.dznews.utils.ConvertUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.utils.ViewUtils;

/**
 * SlidingMenu
 */
public class SlideFrameLayout extends FrameLayout implements
		SlideFramePanel.SlideDelegate {

	private Context mContext;
	public SlideFramePanel mSlideFramePanel;
	private FrameLayout mSlideFrameLayoutLeft;
	private FrameLayout mSlideFrameLayoutRight;
	private FragmentManager mFragmentManager;
	/**
	 * Length of each frame animation, in milliseconds.
	 */
	private int mDuration = 200;
	/**
	 * First laid-out x of each side frame; null until the first layout, then used as the closed
	 * position.
	 */
	private Float mSlideFrameLayoutRightX;
	private Float mSlideFrameLayoutLeftX;
	private FrameLayout mSlideFrameLayoutRightParent;
	private FrameLayout mSlideFrameLayoutLeftParent;
	private int mScreenWidth;
	/**
	 * Share of the screen width that each side menu takes; the same value is passed to the panel.
	 */
	private float mPercent = 0.8f;

	public SlideFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public SlideFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SlideFrameLayout(Context context) {
		super(context);
		mContext = context;
	}

	public void close() {
		mSlideFramePanel.close();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mSlideFramePanel = (SlideFramePanel) findViewById(ResourcesUtils
				.getViewId(mContext, "SlideFramePanel"));
		mSlideFrameLayoutLeft = (FrameLayout) findViewById(ResourcesUtils
				.getViewId(mContext, "SlideFrameLayoutLeft"));
		mSlideFrameLayoutRight = (FrameLayout) findViewById(ResourcesUtils
				.getViewId(mContext, "SlideFrameLayoutRight"));

		mSlideFrameLayoutLeftParent = (FrameLayout) mSlideFrameLayoutLeft
				.getParent(); // 左部视图
		mSlideFrameLayoutRightParent = (FrameLayout) mSlideFrameLayoutRight
				.getParent(); // 右部视图
		mSlideFramePanel.setDelegate(this); // 设置滑动监听
		mSlideFramePanel.setWidthPercent(mPercent); // 设置占某页内容视图的百分比
		mSlideFramePanel.registerInterceptTouchEvent();

		// The cast needs the view to be inflated with an Activity context.
		mScreenWidth = ViewUtils.getScreenWidth((Activity) mContext);
		ViewGroup.LayoutParams panelLayoutParams = mSlideFramePanel
				.getLayoutParams();
		panelLayoutParams.width = mScreenWidth
				+ ConvertUtils.dip2px(mContext, 24.0F); // 设置总的视图宽度
													// 如果有阴影，或者分割线则加上这些额外的宽度
		mSlideFramePanel.setLayoutParams(panelLayoutParams);

		mSlideFramePanel.setShadowX(-ConvertUtils.dip2px(mContext, 12.0F)); // 设置向左显示隐藏内容的宽度

		ViewGroup.LayoutParams rightLayoutParams = mSlideFrameLayoutRight
				.getLayoutParams();
		// With a 1080px screen and 0.8, each side frame is 864px wide.
		rightLayoutParams.width = (int) (mScreenWidth * mPercent); // 设置右边视图的宽度
		mSlideFrameLayoutRight.setLayoutParams(rightLayoutParams);

		ViewGroup.LayoutParams leftLayoutParams = mSlideFrameLayoutLeft
				.getLayoutParams();
		leftLayoutParams.width = (int) (mScreenWidth * mPercent); // 设置左边视图的宽度
		mSlideFrameLayoutLeft.setLayoutParams(leftLayoutParams);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// onLayout runs many times, so the closed positions are captured only once; later layouts
		// could otherwise record a frame in mid-slide.
		if (mSlideFrameLayoutRightX == null) {
			mSlideFrameLayoutRightX = mSlideFrameLayoutRight.getX(); // 右边视图x方向初始位置
			mSlideFrameLayoutLeftX = mSlideFrameLayoutLeft.getX();
		}
	}

	public void replaceContent(Fragment fragment) {
		mSlideFramePanel.replaceContent(mFragmentManager, fragment);
	}

	public void replaceHeader(Fragment fragment) {
		mSlideFramePanel.replaceHeader(mFragmentManager, fragment);
	}

	/**
	 * Replaces the left menu without animation; mFragmentManager must already be set.
	 */
	public void replaceLeftContent(Fragment fragment) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.replace(
				ResourcesUtils.getViewId(mContext, "SlideFrameLayoutLeft"),
				fragment).commit();
	}

	/**
	 * Replaces the right menu fragment with slide-in and slide-out animations.
	 */
	public void replaceRightContent(Fragment fragment) {
		mFragmentManager
				.beginTransaction()
				.setCustomAnimations(
						ResourcesUtils.getAnimId(mContext, "slide_left_in"),
						ResourcesUtils.getAnimId(mContext, "slide_right_out"))
				.replace(
						ResourcesUtils
								.getViewId(mContext, "SlideFrameLayoutRight"),
						fragment).commit();
	}

	public void setFmManager(FragmentManager fragmentManager) {
		mFragmentManager = fragmentManager;
	}

	public void showLeftMenu() {
		// 展开左部菜单
		mSlideFramePanel.slideToRight();
	}

	public void showRightMenu() {
		// 展开右部菜单
		mSlideFramePanel.slideToLeft();
	}

	/**
	 * Closing animates the frame on the closed side from wherever it is back to its recorded start
	 * x.
	 */
	@Override
	public void slideClosed(SlideFramePanel.SlideStatus status) {
		switch (status) {
		case LEFT:
			ObjectAnimator leftAnimator = ObjectAnimator.ofFloat(
					mSlideFrameLayoutLeft, "x", mSlideFrameLayoutLeft.getX(),
					mSlideFrameLayoutLeftX.floatValue());
			leftAnimator.setDuration(mDuration);
			leftAnimator.start();
			break;
		case RIGHT:
			ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(
					mSlideFrameLayoutRight, "x", mSlideFrameLayoutRight.getX(),
					mSlideFrameLayoutRightX.floatValue());
			rightAnimator.setDuration(mDuration);
			rightAnimator.start();
			break;
		default:
			break;
		}
	}

	@Override
	public void slideOpened(SlideFramePanel.SlideStatus status) {
		// Covers an open that arrives before the first layout has recorded the start positions.
		if (mSlideFrameLayoutRightX == null) {
			mSlideFrameLayoutRightX = mSlideFrameLayoutRight.getX();
			mSlideFrameLayoutLeftX = mSlideFrameLayoutLeft.getX();
		}
		switch (status) {
		// LEFT means the panel moved left, which reveals the right menu. The left frame is reset
		// so the next right-side open starts from rest.
		case LEFT:
			mSlideFrameLayoutRightParent.setVisibility(VISIBLE);
			mSlideFrameLayoutLeftParent.setVisibility(GONE);

			// The right frame ends flush with this layout's right edge. With a width of 1080 and a
			// frame of 864, the target x is 216.
			ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(
					mSlideFrameLayoutRight, "x", mSlideFrameLayoutRight.getX(),
					getWidth() - mSlideFrameLayoutRight.getWidth());
			rightAnimator.setDuration(mDuration);
			rightAnimator.start();
			mSlideFrameLayoutLeft.setX(mSlideFrameLayoutLeftX);
			break;
		case RIGHT:
			mSlideFrameLayoutRightParent.setVisibility(GONE);
			mSlideFrameLayoutLeftParent.setVisibility(VISIBLE);

			ObjectAnimator leftAnimator = ObjectAnimator.ofFloat(
					mSlideFrameLayoutLeft, "x", mSlideFrameLayoutLeft.getX(), 0);
			leftAnimator.setDuration(mDuration);
			leftAnimator.start();
			mSlideFrameLayoutRight.setX(mSlideFrameLayoutRightX);
			break;
		default:
			break;
		}
	}

	/**
	 * @param offset
	 *            移动的位移
	 */
	@Override
	public void sliding(SlideFramePanel.SlideStatus status, float offset) {
		switch (status) {
		case LEFT:
			// 向左
			mSlideFrameLayoutRightParent.setVisibility(VISIBLE);
			mSlideFrameLayoutLeftParent.setVisibility(GONE);
			// The frame moves by half the finger offset and stops at screen width times (1 -
			// mPercent). With 1080 and 0.8 that limit is 216, so x never goes below 216.
			offset = mSlideFrameLayoutRight.getX() + offset / 2;// 限制移动的宽度,继续左移
			if (offset < mScreenWidth * (1 - mPercent)) {
				mSlideFrameLayoutRight.setX(mScreenWidth * (1 - mPercent));
			} else {
				mSlideFrameLayoutRight.setX(offset);
			}
			break;
		case RIGHT:
			// 向右
			mSlideFrameLayoutRightParent.setVisibility(GONE);
			mSlideFrameLayoutLeftParent.setVisibility(VISIBLE);
			// The left frame likewise follows half the offset but never passes x = 0.
			offset = mSlideFrameLayoutLeft.getX() + offset / 2;
			if (offset > 0) {
				mSlideFrameLayoutLeft.setX(0);
			} else {
				mSlideFrameLayoutLeft.setX(offset);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Passes the call to the panel, which is given a registerInterceptTouchEvent call in
	 * onFinishInflate.
	 */
	public void unRegisterInterceptTouchEvent(){
		mSlideFramePanel.unRegisterInterceptTouchEvent();
	}

}
