/*
 * A ListView with a pull-down refresh header and a load-more footer. Both are inflated layouts
 * wrapped in LinearLayouts, and their visible size is changed only through their height layout
 * params, starting at zero. onTouchEvent moves mStatus through NORMAL, PULL_DOWN, RELEASE and
 * REFRESHING while the header is dragged. onScroll reveals the footer when the list end is near,
 * and a footer click sets LOAD_MORE. The Delegate is told to refresh when the header's expand
 * animation ends, or to load more on the footer click. The caller must then call reset() to hide
 * the header or footer and return to NORMAL.
 */
package com.ixsafen.dznews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.ixsafen.dznews.utils.ConvertUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshListView extends ListView implements View.OnClickListener, AbsListView.OnScrollListener,
		Animator.AnimatorListener {
	/**
	 * Callbacks for the owner. Both are called on the UI thread from an animation end or a click,
	 * and the owner ends either operation with reset().
	 */
	public interface Delegate {
		void listViewLoadMore(RefreshListView refreshListView);

		void listViewRefresh(RefreshListView refreshListView);
	}

	/**
	 * PULL_DOWN and RELEASE exist only while a finger drags the header. REFRESHING and LOAD_MORE
	 * last until reset() puts the list back to NORMAL.
	 */
	enum Status {
		NORMAL, PULL_DOWN, RELEASE, REFRESHING, LOAD_MORE
	}

	// 头部View
	private ViewGroup mRefreshListViewHeader;
	// 尾部View
	private ViewGroup mRefreshListViewFooter;
	// 动画持续时长
	private int mDuration = 200;
	// 动画持续时长
	private int mRotateDuration = 300;
	// 头部高度
	private int mHeaderHeight;
	// 尾部高度
	private int mFooterHeight;
	// 高度列表
	private int[] mHeightList;
	// 当前显示的第一个位置
	private int mFirstVisibleItem = -1;
	// 状态
	private Status mStatus = Status.NORMAL;
	// 刷新图片
	private ImageView mTipImage;
	// 刷新进度条
	private ProgressBar mRefreshPB;
	// 刷新文字
	private TextView mTipImageText;
	// 刷新时间
	private TextView mTipImageTime;
	// 代理
	private Delegate mDelegate;
	// 提示时间
	private long mTipTime = -1L;
	// 箭头转向松开提示的动画
	private Animation mRotateAnimation;
	// 箭头转回下拉提示的动画
	private Animation mRotateBackAnimation;
	// 重置箭头的动画
	private Animation mResetRotateAnimation;
	// 能否载入更多
	private boolean isLoadMore = true;
	// 能否刷新
	private boolean isRefresh = true;
	// 上下文
	private Context mContext;
	// 本次移动的Y距离
	private float mDeltaY;
	// 现在的rawy
	private float mNowRawY;

	public RefreshListView(Context context) {
		super(context);
		mContext = context;
		onFinishInflate(); // made in code: no inflater calls it
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	// 更新下拉提示时间
	private void updateTipTime() {
		// mTipTime starts at -1, so until setTipTime gives a positive time the header shows the
		// never-refreshed text.
		if (mTipTime <= 0) {
			mTipImageTime.setText("尚未刷新");
		} else {
			long nowTime = new Date().getTime();
			// Elapsed whole seconds choose the wording, e.g. 150 s gives 150 / 60 = 2 minutes, and
			// 7200 s gives 2 hours. From one day on, the refresh date is shown instead.
			long timeSpace = (nowTime - mTipTime) / 1000;
			if (timeSpace < 60) {
				mTipImageTime.setText("刷新时间:刚刚");
			} else if (timeSpace < 3600) {
				mTipImageTime.setText(String.format("刷新时间:%s分钟前", timeSpace / 60));
			} else if (timeSpace < 86400) {
				mTipImageTime.setText(String.format("刷新时间:%s小时前", timeSpace / 3600));
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String dateStr = sdf.format(new Date(mTipTime));
				mTipImageTime.setText(String.format("刷新时间:%s", dateStr));
			}
		}
	}

	// 从页脚刷新
	private void onFreshFromFooter(int height) {
		// No listener is attached here, so revealing the footer never starts a load by itself;
		// loading starts only from onClick.
		final ValueAnimator va = ValueAnimator.ofInt(mRefreshListViewFooter.getHeight(), height);
		va.setDuration(mDuration);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int currentValue = (Integer) valueAnimator.getAnimatedValue();
				setFooterHeight(currentValue);
			}
		});
		va.start();
	}

	// 从页眉刷新
	private void onFreshFromHeader(int height) {
		// The animation starts from the header's current height, so a half-dragged header expands
		// or collapses smoothly from where the finger left it.
		final ValueAnimator va = ValueAnimator.ofInt(mRefreshListViewHeader.getHeight(), height);
		va.setDuration(mDuration);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int currentValue = (Integer) valueAnimator.getAnimatedValue();
				setHeaderHeight(currentValue);
			}
		});
		// The list listens to every header animation, collapses included; onAnimationEnd decides
		// from mStatus whether a refresh is due.
		va.addListener(this);
		va.start();
	}

	// 设置页脚高度
	private void setFooterHeight(int height) {
		// The wrapper LinearLayout reads this height on the next layout pass, which is how the
		// header grows and shrinks.
		ViewGroup.LayoutParams layoutParams = mRefreshListViewFooter.getLayoutParams();
		layoutParams.height = height;
		mRefreshListViewFooter.setLayoutParams(layoutParams);
	}

	// 设置页眉高度
	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams layoutParams = mRefreshListViewHeader.getLayoutParams();
		layoutParams.height = height;
		mRefreshListViewHeader.setLayoutParams(layoutParams);
	}

	// 是否可以载入更多
	public boolean isCanLoadMore() {
		return this.isLoadMore;
	}

	// 是否可以刷新
	public boolean isCanRefresh() {
		return this.isRefresh;
	}

	// 加载界面
	public void loading() {
		// Gives a refresh started from code the same header look as a released pull: spinner
		// shown, arrow hidden, header opened to full height.
		mTipImage.setAnimation(null);
		mTipImage.setVisibility(View.INVISIBLE);
		mRefreshPB.setVisibility(View.VISIBLE);
		mTipImageText.setText("正在刷新...");
		onFreshFromHeader(mHeaderHeight);
		// The status is set after start(), but the animator ends on a later frame, so
		// onAnimationEnd already sees REFRESHING and calls the delegate.
		mStatus = Status.REFRESHING;
	}

	// Ignore
	@Override
	public void onAnimationStart(Animator animation) {
	}

	// 刷新动画结束开始刷新
	@Override
	public void onAnimationEnd(Animator animation) {
		// A collapse started by reset() or an aborted pull ends with the status no longer
		// REFRESHING, so it does not trigger another refresh.
		switch (mStatus) {
		case REFRESHING:
			if (mDelegate != null)
				mDelegate.listViewRefresh(this);
			break;
		default:
			break;
		}
	}

	// Ignore
	@Override
	public void onAnimationCancel(Animator animation) {
	}

	// Ignore
	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	// 载入更多
	@Override
	public void onClick(View v) {
		// Child 0 is shown and child 1 hidden while loading; reset() swaps them back.
		mRefreshListViewFooter.getChildAt(0).setVisibility(View.VISIBLE);
		mRefreshListViewFooter.getChildAt(1).setVisibility(View.GONE);
		mStatus = Status.LOAD_MORE;
		if (mDelegate != null)
			mDelegate.listViewLoadMore(this);
	}

	// 初始化
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 滚动监听
		setOnScrollListener(this);
		// 页眉,页脚高度
		mHeaderHeight = ConvertUtils.dip2px(mContext, 70);
		mFooterHeight = ConvertUtils.dip2px(mContext, 50);
		// 页眉
		LinearLayout layout = new LinearLayout(mContext);
		layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mRefreshListViewHeader = (ViewGroup) LayoutInflater.from(mContext).inflate(
				ResourcesUtils.getLayoutId(mContext, "refresh_listview_header"), null);
		// The inflated view starts at height 0 inside a wrapping LinearLayout, so it takes up no
		// space until a drag or animation changes its height.
		layout.addView(mRefreshListViewHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header, so taps on it are not reported as item clicks.
		addHeaderView(layout,null,false);
		// 页脚
		layout = new LinearLayout(mContext);
		layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mRefreshListViewFooter = (ViewGroup) LayoutInflater.from(mContext).inflate(
				ResourcesUtils.getLayoutId(mContext, "refresh_listview_footer"), null);
		mRefreshListViewFooter.setOnClickListener(this);
		layout.addView(mRefreshListViewFooter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addFooterView(layout,null,false);
		// 组件
		mTipImage = (ImageView) findViewById(ResourcesUtils.getViewId(mContext, "RefreshListView_tipImage"));
		mTipImageText = (TextView) findViewById(ResourcesUtils.getViewId(mContext, "RefreshListView_tipText"));
		mTipImageTime = (TextView) findViewById(ResourcesUtils.getViewId(mContext, "RefreshListView_tipTime"));
		mRefreshPB = (ProgressBar) findViewById(ResourcesUtils.getViewId(mContext, "RefreshListView_tipPB"));
		// 动画
		mRotateAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setDuration(mRotateDuration);
		mRotateAnimation.setFillAfter(true);
		mRotateBackAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateBackAnimation.setDuration(mRotateDuration);
		mRotateBackAnimation.setFillAfter(true);
		mResetRotateAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// Zero duration with fillAfter snaps the arrow straight back to its upright angle on
		// reset.
		mResetRotateAnimation.setDuration(0);
		mResetRotateAnimation.setFillAfter(true);
	}
    
	// 首次布局时确定页眉可拉伸的高度范围
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Set only on the first layout, so the drag range stays 0 to half of the first measured
		// height even if the list is later resized.
		if (mHeightList == null) {
			mHeightList = new int[]{0,getHeight() / 2};
		}
	}

	// 滚动监听
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
		if (isLoadMore) {
			// totalItemCount counts the header and footer wrappers, so more than 2 means at least
			// one data row. For example, with 12 items, a first visible item of 5 and 6 visible
			// items, 5 + 6 >= 11 shows the footer.
			if (totalItemCount > 2 && (mFirstVisibleItem + visibleItemCount >= totalItemCount - 1)) {
				if (mStatus != Status.REFRESHING) {
					// This runs on every scroll callback while the end is in view, and each call
					// starts a new animator from the footer's current height.
					if (mStatus == Status.NORMAL)
						onFreshFromFooter(mFooterHeight);
				}
			}
		}
	}

	// Ignore
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	// 处理事件
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float currentHeight;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Moves are measured from the last event's raw Y. The tip time is refreshed here so
			// the text is current before the header appears.
			mNowRawY = ev.getRawY();
			updateTipTime();
			break;
		case MotionEvent.ACTION_MOVE:
			// While a refresh or load is running, or refreshing is disabled, moves go straight to
			// normal list scrolling.
			if (mStatus == Status.REFRESHING || mStatus == Status.LOAD_MORE || !isRefresh)
				return super.onTouchEvent(ev);
			mDeltaY = ev.getRawY() - mNowRawY;
			mNowRawY = ev.getRawY();
			if (mFirstVisibleItem == 0) {
				// A drag is taken over only at the top of the list. From NORMAL it needs more than
				// 5 px downward in one step; once pulling, every move, up or down, resizes the
				// header.
				if ((mStatus != Status.NORMAL)
						|| (mStatus == Status.NORMAL && mDeltaY > 5)) {
					if (mStatus == Status.NORMAL)
						mStatus = Status.PULL_DOWN;
					currentHeight = mRefreshListViewHeader.getHeight();
					// The finger's movement is damped: a 17 px move changes the header by 10 px.
					currentHeight += mDeltaY / 1.7f;
					// Pushing the header back to 0 while pulling returns to NORMAL, so later
					// upward moves scroll the list again.
					if (currentHeight < mHeightList[0]) {
						currentHeight = mHeightList[0];
						if (mStatus == Status.PULL_DOWN)
							mStatus = Status.NORMAL;
					}
					if (currentHeight > mHeightList[1])
						currentHeight = mHeightList[1];
					// Keeps parent views from taking over the vertical drag while the header
					// follows the finger.
					getParent().requestDisallowInterceptTouchEvent(true);
					setHeaderHeight((int) currentHeight);
					// The threshold is a quarter of the list height. For a 1000 px list the header
					// is clamped to 500 px and switches to RELEASE beyond 250 px.
					if (currentHeight > mHeightList[1] / 2) {
						if (mStatus == Status.PULL_DOWN) {
							mStatus = Status.RELEASE;
							mTipImageText.setText("松开可以刷新");
							mTipImage.clearAnimation();
							mTipImage.startAnimation(mRotateAnimation);
						}
					} else {
						if (mStatus == Status.RELEASE) {
							mStatus = Status.PULL_DOWN;
							mTipImageText.setText("下拉可以刷新");
							mTipImage.clearAnimation();
							mTipImage.startAnimation(mRotateBackAnimation);
						}
					}
					return true;
				}
			}
			// 未拖动页眉时按抬起处理
		case MotionEvent.ACTION_UP:
			// Reached on a real ACTION_UP or by falling through from a move that did not drag the
			// header; in NORMAL the switch below does nothing and the event goes to the ListView.
			getParent().requestDisallowInterceptTouchEvent(false);
			switch (mStatus) {
			// Released before the threshold, the header animates closed without a refresh.
			case PULL_DOWN:
				onFreshFromHeader(0);
				mStatus = Status.NORMAL;
				return true;
			// Released past the threshold, the header animates to its refreshing height; the
			// delegate is called when that animation ends.
			case RELEASE:
				mTipImage.setAnimation(null);
				mTipImage.setVisibility(View.INVISIBLE);
				mRefreshPB.setVisibility(View.VISIBLE);
				mTipImageText.setText("正在刷新...");
				onFreshFromHeader(mHeaderHeight);
				mStatus = Status.REFRESHING;
				return true;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	// 重置
	public void reset() {
		// After a load, the footer is hidden at once without animation and its children are
		// restored to their idle visibility.
		if (mStatus == Status.LOAD_MORE) {
			setFooterHeight(0);
			mRefreshListViewFooter.getChildAt(0).setVisibility(View.GONE);
			mRefreshListViewFooter.getChildAt(1).setVisibility(View.VISIBLE);
		} else if (mStatus != Status.NORMAL) {
			onFreshFromHeader(0);
			mRefreshPB.setVisibility(View.INVISIBLE);
			mTipImageText.setText("下拉可以刷新");
			mTipImage.setVisibility(View.VISIBLE);
			mTipImage.clearAnimation();
			mTipImage.startAnimation(mResetRotateAnimation);
		}
		// Always ends in NORMAL, which lets onScroll reveal the footer and touch start a new pull.
		mStatus = Status.NORMAL;
	}

	// 设置能否载入更多
	public void setCanLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}

	// 设置能否刷新
	public void setCanRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	// 设置代理
	public void setDelegate(Delegate delegate) {
		mDelegate = delegate;
	}

	// 设置提示时间
	public void setTipTime(long time) {
		mTipTime = time;
	}
}
