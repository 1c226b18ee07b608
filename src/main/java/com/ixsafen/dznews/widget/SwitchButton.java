/*
 * Builds an on/off toggle from two full-size ImageViews stacked in a FrameLayout, one for each
 * state, with the view clipped to a pill shape. A click, switchBtn, resetON or resetOFF first sets
 * mStatus and then calls setShowSwitch, which either swaps visibility at once or slides the
 * outgoing image sideways. Afterwards the listener is told the new state. isAnimation blocks all
 * state changes until onAnimationEnd hides the outgoing image and resets its x.
 */
package com.ixsafen.dznews.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixsafen.dznews.utils.ResourcesUtils;

/**
 * <p>
 * 一个开关按钮 <br>
 * <p>
 * - isAnimate 是否动画切换,默认true
 * 
 * - 初始化按钮状态,重设动画,只做设置状态操作 方法resetOFF(),resetON(),默认为OFF
 * <p>
 * - 做切换动画 方法switchBtn()
 * 
 * - 设置切换开关的监听器 mSwitchButtonListener
 * <p>
 */
public class SwitchButton extends FrameLayout implements OnClickListener, AnimatorListener
{
	private Context mContext;

	/**
	 * Cached in onLayout with mWidth; an animation before the first layout slides by 0.
	 */
	private int mHeight;

	private int mWidth;

	/**
	 * Captured on the first draw and reused, so later size changes do not reshape the clip.
	 */
	private Rect displayRect;

	private View mSwitchViewON;

	private View mSwitchViewOFF;

	private Status mStatus = Status.SWITCH_OFF;

	private SwitchButtonListener mSwitchButtonListener;

	/**
	 * button动画
	 */
	private boolean mAnimate = true;

	/**
	 * 动画时长
	 */
	private int mDuration = 200;

	/**
	 * 是否正在进行动画
	 */
	private boolean isAnimation = false;

	public SwitchButton(Context context)
	{
		super(context);
		init(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * ON is added first and hidden, and OFF sits above it and stays visible, which matches the
	 * initial SWITCH_OFF.
	 */
	private void init(Context context, AttributeSet attrs)
	{
		mContext = context;
		setBackgroundColor(Color.TRANSPARENT);
		setOnClickListener(this);

		// 绘制初始图标
		mSwitchViewON = new ImageView(context);
		mSwitchViewON.setBackgroundResource(ResourcesUtils.getDrawableId(context, "icon_switch_button_on"));
		addView(mSwitchViewON, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mSwitchViewON.setVisibility(View.INVISIBLE);

		mSwitchViewOFF = new ImageView(context);
		mSwitchViewOFF.setBackgroundResource(ResourcesUtils.getDrawableId(context, "icon_switch_button_off"));
		addView(mSwitchViewOFF, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 按当前状态显示开关
	 * 
	 * @param animate
	 *            是否播放切换动画
	 */
	private void setShowSwitch(boolean animate)
	{
		// Resets both offsets so that no earlier slide position carries over.
		mSwitchViewOFF.setX(0);
		mSwitchViewON.setX(0);
		// If an animation is already running, the request falls back to an instant visibility
		// swap.
		if (animate && !isAnimation)
		{
			isAnimation = true;
			mSwitchViewOFF.setVisibility(View.VISIBLE);
			mSwitchViewON.setVisibility(View.VISIBLE);

			// mStatus already holds the new state, so when switching to OFF the ON image is raised
			// and slid away, uncovering OFF beneath; for 100×40 it slides by width − height = 60
			// px.
			if (mStatus == Status.SWITCH_OFF)
			{
				mSwitchViewON.bringToFront();
				ObjectAnimator oa = ObjectAnimator.ofFloat(mSwitchViewON, "x", 0, -(mWidth - mHeight));
				oa.setDuration(mDuration);
				oa.addListener(this);
				oa.start();
			}
			else
			{
				mSwitchViewOFF.bringToFront();
				ObjectAnimator oa = ObjectAnimator.ofFloat(mSwitchViewOFF, "x", 0, (mWidth - mHeight));
				oa.setDuration(mDuration);
				oa.addListener(this);
				oa.start();
			}
		}
		else
		{
			if (mStatus == Status.SWITCH_OFF)
			{
				mSwitchViewOFF.setVisibility(View.VISIBLE);
				mSwitchViewON.setVisibility(View.INVISIBLE);
			}
			else
			{
				mSwitchViewOFF.setVisibility(View.INVISIBLE);
				mSwitchViewON.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Picks the callback from the status that was just set.
	 */
	private void notifySwitchButtonListener()
	{
		if (mSwitchButtonListener != null)
		{
			if (mStatus == Status.SWITCH_OFF)
			{
				mSwitchButtonListener.switchButtonSwitchOff(SwitchButton.this);
			}
			else
			{
				mSwitchButtonListener.switchButtonSwitchOn(SwitchButton.this);
			}
		}
	}

	public boolean isAnimate()
	{
		return mAnimate;
	}

	/**
	 * 是否是关掉状态
	 */
	public boolean isOFF()
	{
		return mStatus == Status.SWITCH_OFF;
	}

	/**
	 * 是否是开启状态
	 */
	public boolean isON()
	{
		return mStatus == Status.SWITCH_ON;
	}

	@Override
	public void onAnimationCancel(Animator animation)
	{
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		// Hides the image for the state just left and puts it back at x 0 for the next animation.
		if (mStatus == Status.SWITCH_OFF)
		{
			mSwitchViewON.setVisibility(View.INVISIBLE);
			mSwitchViewON.setX(0);
		}
		else
		{
			mSwitchViewOFF.setVisibility(View.INVISIBLE);
			mSwitchViewOFF.setX(0);
		}
		isAnimation = false;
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
	public void onClick(View v)
	{
		// Clicks are ignored during an animation, and they use the stored mAnimate rather than a
		// parameter.
		if (!isAnimation)
		{
			if (mStatus == Status.SWITCH_OFF)
			{
				mStatus = Status.SWITCH_ON;
				setShowSwitch(mAnimate);
			}
			else
			{
				mStatus = Status.SWITCH_OFF;
				setShowSwitch(mAnimate);
			}

			notifySwitchButtonListener();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// 切圆角
		Path p = new Path();
		if (displayRect == null)
		{
			displayRect = canvas.getClipBounds();
		}
		// The radius is half the clip height, e.g. 40 px tall gives 20, so the ends are full
		// semicircles and later drawing on this canvas is clipped to the pill.
		int radius = displayRect.height() / 2;
		p.addRoundRect(new RectF(displayRect), radius, radius, Direction.CW);
		canvas.clipPath(p);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		mWidth = getWidth();
		mHeight = getHeight();
	}

	/**
	 * 重置状态,强制按钮重置为OFF
	 * 
	 * @param animate
	 */
	public void resetOFF(boolean animate)
	{
		// Sets OFF even if the switch is already off and still notifies the listener; the call
		// does nothing during an animation.
		if (!isAnimation)
		{
			mStatus = Status.SWITCH_OFF;
			setShowSwitch(animate);
			notifySwitchButtonListener();
		}
	}

	/**
	 * 重置状态,强制按钮重置为ON
	 * 
	 * @param animate
	 */
	public void resetON(boolean animate)
	{
		// Same as resetOFF, but for ON.
		if (!isAnimation)
		{
			mStatus = Status.SWITCH_ON;
			setShowSwitch(animate);
			notifySwitchButtonListener();
		}
	}

	/**
	 * 设置是否动画
	 * 
	 * @param animate
	 */
	public void setAnimate(boolean animate)
	{
		this.mAnimate = animate;
	}

	/**
	 * 设置监听器
	 * 
	 * @param switchBtnListener
	 */
	public void setOnSwitchListener(SwitchButtonListener switchBtnListener)
	{
		mSwitchButtonListener = switchBtnListener;
	}

	/**
	 * 切换按钮
	 * 
	 * @param animate
	 */
	public void switchBtn(boolean animate)
	{
		// Same toggle as onClick, except the caller chooses whether to animate.
		if (!isAnimation)
		{
			if (mStatus == Status.SWITCH_OFF)
			{
				mStatus = Status.SWITCH_ON;
			}
			else
			{
				mStatus = Status.SWITCH_OFF;
			}
			setShowSwitch(animate);
			notifySwitchButtonListener();
		}

	}

	/**
	 * 监听
	 */
	public interface SwitchButtonListener
	{
		void switchButtonSwitchOff(SwitchButton button);

		void switchButtonSwitchOn(SwitchButton button);
	}

	enum Status
	{
		SWITCH_ON, SWITCH_OFF
	}

}
