/*
 * Makes a FrameLayout that can be dragged sideways or animated open to the left or right, and
 * reports each open and close to an optional SlideDelegate. Other code switches its touch
 * interception on and off by sending InterceptStatus values as local broadcasts through
 * interceptTouchEvent. The receiver for these broadcasts is built in onFinishInflate and only
 * listens after registerInterceptTouchEvent is called. onInterceptTouchEvent records the DOWN
 * position and decides whether to take the gesture. onTouchEvent then moves the panel by the raw-x
 * delta, clamped to the same bounds that slideToLeft and slideToRight animate to.
 */
package com.ixsafen.dznews.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixsafen.dznews.utils.ResourcesUtils;

/**
 * 定义了一个横向滑动的Panel，可以接管父类Parent TouchEvent
 */
public class SlideFramePanel extends FrameLayout implements Animator.AnimatorListener
{
	/**
	 * The drag code in onTouchEvent sets SLIDING; close, slideToLeft and slideToRight set CLOSE,
	 * LEFT and RIGHT.
	 */
	public enum SlideStatus
	{
		CLOSE, LEFT, RIGHT, SLIDING
	}

	/**
	 * In the receiver, OFF and ON only flip isSlideFramePanelOn, and any other value also becomes
	 * mInterceptStatus.
	 */
	public enum InterceptStatus
	{
		SLIDE_RIGHT, SLIDE_LEFT, SLIDE_LEFT_RIGHT, SLIDING, ALL, NOTHING, OFF ,ON
	}

	/**
	 * 拦截属性名
	 */
	public static final String INTERCEPT_STATUS_NAME = "interceptStatus";

	/**
	 * 拦截过滤
	 */
	public static final String SLIDE_FRAME_LAYOUT_INTENT_FILTER = "SLIDE_FRAME_LAYOUT_INTENT_FILTER_FY";

	/**
	 * 接口回调
	 */
	public interface SlideDelegate
	{
		void slideOpened(SlideStatus status);

		void slideClosed(SlideStatus status);

		void sliding(SlideStatus status, float percent);
	}

	/**
	 * 滑动切换动画时间
	 */
	private int mDuration = 200;

	/**
	 * 当前滑动的状态
	 */
	private SlideStatus mSlideStatus = SlideStatus.CLOSE;

	/**
	 * 是否已滑出（slideToLeft/slideToRight后为true，close后为false）
	 */
	private boolean isSlideOpen = false;

	/**
	 * 控制住滑动SlideFramePanel 是否打开
	 */
	private boolean isSlideFramePanelOn = false;

	/**
	 * 是否拦截父类的TouchEvent事件
	 */
	private InterceptStatus mInterceptStatus = InterceptStatus.OFF;

	/**
	 * 保存上一次的RawX值
	 */
	private float mLastRawX = 0;

	/**
	 * 限制触发RawX值的范围的最大值
	 */
	private int mLimitRawX = 50;

	/**
	 * 滑动的宽度比例
	 */
	private float mWidthPercent;

	/**
	 * 用于提供阴影大小
	 */
	private float mShadowX;

	/**
	 * 接收拦截状态的广播
	 */
	private BroadcastReceiver mBroadcastReceiver;

	/**
	 * Optional; every call into it is guarded by a null check.
	 */
	private SlideDelegate mSlideDelegate;

	/**
	 * Kept for the broadcast manager and for looking up container ids by name.
	 */
	private Context mContext;

	public SlideFramePanel(Context context)
	{
		super(context);
		this.mContext = context;
	}

	public SlideFramePanel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
	}

	public SlideFramePanel(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		this.mContext = context;
	}

	private void notifySliding(final SlideStatus status, final float percent)
	{
		if (mSlideDelegate != null)
		{
			mSlideDelegate.sliding(status, percent);
		}
	}

	/**
	 * True only for a MOVE more than mLimitRawX px left of mLastRawX; e.g. last 300, now 240 gives
	 * -60 < -50, so true.
	 */
	private boolean isMovingLeft(MotionEvent ev)
	{
		return ev.getAction() == MotionEvent.ACTION_MOVE && ev.getRawX() - mLastRawX < -mLimitRawX;
	}

	/**
	 * Mirror of isMovingLeft: last 300, now 360 gives 60 > 50, so true.
	 */
	private boolean isMovingRight(MotionEvent ev)
	{
		Log.i("panel_debug", "b==" + ev.getAction() + ";diff==" + (ev.getRawX() - mLastRawX) + ";mLimitRawX=" + mLimitRawX + ";mSlideStatus=" + mSlideStatus);
		return ev.getAction() == MotionEvent.ACTION_MOVE && ev.getRawX() - mLastRawX > mLimitRawX;
	}

	/**
	 * 发送拦截广播
	 */
	public static void interceptTouchEvent(Context context, InterceptStatus status)
	{
		// The enum travels as a Serializable extra; every panel whose receiver is registered with
		// this process's LocalBroadcastManager gets it.
		Intent i = new Intent();
		i.putExtra(INTERCEPT_STATUS_NAME, status);
		i.setAction(SLIDE_FRAME_LAYOUT_INTENT_FILTER);
		LocalBroadcastManager.getInstance(context).sendBroadcast(i);
	}

	/**
	 * 关闭滑出动画
	 */
	public void close()
	{
		// Animates back to mShadowX, the rest position, from wherever the panel is now.
		float currentX = getX();
		ObjectAnimator oa = ObjectAnimator.ofFloat(this, "x", currentX, mShadowX);
		oa.setDuration(mDuration);
		oa.start();

		// State changes at once rather than when the animation ends, so interception of an open
		// panel stops immediately.
		isSlideOpen = false;
		mSlideStatus = SlideStatus.CLOSE;
		if (mSlideDelegate != null)
		{
			// Reports LEFT when the panel starts at x ≥ 0 and RIGHT when x is negative.
			if (currentX >= 0)
			{
				mSlideDelegate.slideClosed(SlideStatus.LEFT);
			}
			else
			{
				mSlideDelegate.slideClosed(SlideStatus.RIGHT);
			}
		}
	}

	@Override
	public void onAnimationCancel(Animator animation)
	{
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animator animation)
	{
	}

	@Override
	public void onAnimationStart(Animator animation)
	{
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// OFF and ON toggle the master switch without changing the mode; any other status turns
		// the switch on and replaces the mode.
		mBroadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				InterceptStatus status = (InterceptStatus) intent.getSerializableExtra(INTERCEPT_STATUS_NAME);
				Log.i("panel_debug", "slideframe==" + status + ";isSlideFramePanelOn==" + isSlideFramePanelOn);
				if (status == InterceptStatus.OFF)
				{
					isSlideFramePanelOn = false;
				}
				else if (status == InterceptStatus.ON)
				{
					isSlideFramePanelOn = true;
				}
				else
				{
					isSlideFramePanelOn = true;
					mInterceptStatus = status;
				}
			}
		};
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		boolean isIntercept = false;
		// DOWN sets the baseline from which MOVE deltas in onTouchEvent are measured.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			mLastRawX = ev.getRawX();
		}

		Log.i("panel_debug", "isSlideToRight==" + isSlideOpen + ";isSlideFramePanelOn==" + isSlideFramePanelOn);
		Log.i("panel_debug", "mInterceptStatus.ordinal()==" + mInterceptStatus.ordinal() + ";mInterceptStatus==" + mInterceptStatus);
		// While open, every event is taken, so a tap on the content reaches onTouchEvent, whose UP
		// closes the panel.
		if (isSlideOpen)
		{
			isIntercept = true;
		}
		else if (isSlideFramePanelOn)
		{
			// SLIDE_RIGHT and SLIDE_LEFT take the whole gesture including DOWN; SLIDING takes it
			// only from the first MOVE, so children still see the DOWN.
			switch (mInterceptStatus)
			{
			// 向右滑动
			case SLIDE_RIGHT:
				isIntercept = true;
				break;
			// 向左滑动
			case SLIDE_LEFT:
				isIntercept = true;
				break;
			// 控制统一的滑动
			case SLIDING:
				if (ev.getAction() == MotionEvent.ACTION_MOVE)
				{
					isIntercept = true;
				}
				break;
			default:
				break;
			}
		}

		return isIntercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Always returns true so the panel keeps receiving the rest of the gesture.
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE: {
			if (!isSlideOpen)
			{
				float diff = ev.getRawX() - mLastRawX;
				Log.i("panel_debug", "ACTION_MOVE==" + diff + ";mSlideStatus=" + mSlideStatus + ";mInterceptStatus=" + mInterceptStatus);
				if ((mSlideStatus == SlideStatus.LEFT && diff > 0) || (mSlideStatus == SlideStatus.RIGHT && diff < 0))
				{
					break;
				}
				// Each of these modes is reset to NOTHING on the first move and the panel stays
				// put; only the remaining modes reach the drag code.
				if (mInterceptStatus == InterceptStatus.SLIDE_RIGHT)
				{
					mInterceptStatus = InterceptStatus.NOTHING;
					break;
				}
				else if (mInterceptStatus == InterceptStatus.SLIDE_LEFT)
				{
					mInterceptStatus = InterceptStatus.NOTHING;
					break;
				}
				else if (mInterceptStatus == InterceptStatus.SLIDE_LEFT_RIGHT)
				{
					mInterceptStatus = InterceptStatus.NOTHING;
					break;
				}
				else if (mInterceptStatus == InterceptStatus.NOTHING)
				{
					mInterceptStatus = InterceptStatus.NOTHING;
					break;
				}
				else if (mInterceptStatus == InterceptStatus.OFF)
				{
					mInterceptStatus = InterceptStatus.NOTHING;
					break;
				}
				float currentX = getX();
				if (currentX >= 0)
				{
					Log.i("panel_debug", "ACTION_MOVE-RIGHT==" + currentX + "----" + diff + ";mSlideStatus=" + mSlideStatus + ";mInterceptStatus=" + mInterceptStatus);
				}
				else
				{
					Log.i("panel_debug", "ACTION_MOVE-LEFT==" + currentX + "----" + diff + ";mSlideStatus=" + mSlideStatus + ";mInterceptStatus=" + mInterceptStatus);
				}
				// Right bound is width·percent + 3·shadow and left bound is -(width·percent +
				// shadow); e.g. width 400, percent 0.8, shadow 10 gives 350 and -330, so 340 + 20
				// clamps to 350.
				float finalX = currentX + diff;
				if (finalX > getWidth() * mWidthPercent + 3 * mShadowX)
				{
					finalX = getWidth() * mWidthPercent + 3 * mShadowX;
				}
				else if (finalX < -(getWidth() * mWidthPercent + mShadowX))
				{
					finalX = -(getWidth() * mWidthPercent + mShadowX);
				}
				setX(finalX);
				// The baseline moves on every event, so diff is the step since the last MOVE
				// rather than since DOWN.
				mLastRawX = ev.getRawX();
				// Marks a drag so that the following UP does not close the panel.
				mSlideStatus = SlideStatus.SLIDING;
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			Log.i("panel_debug", "slideframe-onTouchEvent==" + mSlideStatus + "----" + SlideStatus.SLIDING+ "----" + mInterceptStatus);
			// After a drag, the panel stays where it was released; any other UP, such as a tap or
			// a tap on an open panel, closes it.
			if (mSlideStatus == SlideStatus.SLIDING)
			{
				int width = getWidth() / 2;
				float currentX = getX();

				Log.i("panel_debug", "slideframe-onTouchEvent-x==" + currentX + "----" + width);
				if (currentX > 0)
				{
					if (mInterceptStatus == InterceptStatus.SLIDE_RIGHT)
					{
					}
				}
				else
				{
					if (mInterceptStatus == InterceptStatus.SLIDE_LEFT)
					{
					}
				}
			}
			else
			{
				close();
				// With NOTHING set, later gestures are not intercepted until a new broadcast sets
				// a mode.
				mInterceptStatus = InterceptStatus.NOTHING;
			}
			break;
		}
		}
		return true;
	}

	public void registerInterceptTouchEvent()
	{
		// Uses the receiver made in onFinishInflate, so call this after inflation and pair it with
		// unRegisterInterceptTouchEvent.
		IntentFilter filter = new IntentFilter();
		filter.addAction(SLIDE_FRAME_LAYOUT_INTENT_FILTER);
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, filter);
	}

	public void replaceContent(FragmentManager fm, Fragment fragment)
	{
		// The container id is resolved by name at run time, so the layout must hold a view with
		// that id; commit() runs the transaction asynchronously.
		fm.beginTransaction().replace(ResourcesUtils.getViewId(mContext, "SlideFramePanelContent"), fragment).commit();
	}

	public void replaceHeader(FragmentManager fm, Fragment fragment)
	{
		fm.beginTransaction().replace(ResourcesUtils.getViewId(mContext, "SlideFramePanelHeader"), fragment).commit();
	}

	public void setDelegate(SlideDelegate slideDelegate)
	{
		this.mSlideDelegate = slideDelegate;
	}

	/**
	 * The closed position for close, and an extra offset in the open bounds: once on the left and
	 * three times on the right.
	 */
	public void setShadowX(float shadowX)
	{
		this.mShadowX = shadowX;
	}

	/**
	 * Fraction of the panel width it travels when opened; it stays 0 until set, so opening then
	 * moves only by the shadow offsets.
	 */
	public void setWidthPercent(float widthPercent)
	{
		this.mWidthPercent = widthPercent;
	}

	/**
	 * 向左滑出
	 */
	public void slideToLeft()
	{
		// Target is -(width·percent) - shadow; e.g. 400, 0.8 and 10 give -330, while the delegate
		// is told at once, before the animation ends.
		ObjectAnimator oa = ObjectAnimator.ofFloat(SlideFramePanel.this, "x", getX(), -(getWidth() * mWidthPercent) - mShadowX);
		oa.addListener(this);
		oa.setDuration(mDuration);
		oa.start();

		mSlideStatus = SlideStatus.LEFT;
		isSlideOpen = true;
		if (mSlideDelegate != null)
		{
			mSlideDelegate.slideOpened(mSlideStatus);
		}
	}

	/**
	 * 向右滑出
	 */
	public void slideToRight()
	{
		float currentX = getX();
		// Target is width·percent + 3·shadow; e.g. 400, 0.8 and 10 give 350.
		ObjectAnimator oa = ObjectAnimator.ofFloat(SlideFramePanel.this, "x", currentX, getWidth() * mWidthPercent + 3 * mShadowX);
		oa.addListener(this);
		oa.setDuration(mDuration);
		oa.start();
		mSlideStatus = SlideStatus.RIGHT;
		isSlideOpen = true;
		if (mSlideDelegate != null)
		{
			mSlideDelegate.slideOpened(mSlideStatus);
		}
	}

	public void unRegisterInterceptTouchEvent()
	{
		if (mContext != null)
		{
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
		}
	}

}
