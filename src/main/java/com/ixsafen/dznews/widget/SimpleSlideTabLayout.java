/*
 * Pairs a row of tab titles with a swipeable content pager and keeps both on the same selected
 * index. setAdapter hands the adapter to init, which fills the title bar with one title per
 * position and installs a pager adapter that asks the same adapter for each page view when needed.
 * Selection can start on either side: a swipe reaches onPageSelected, which moves the bar, and a
 * tap on a title reaches tabBarItemSelected, which moves the pager. Both paths report the new page
 * to the delegate, and the scroll callbacks also tell it when a drag stops at the first or last
 * page or passes over a middle page. The two child views are looked up in onFinishInflate, so
 * setAdapter only works after inflation.
 */
package com.ixsafen.dznews.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.zoom.ViewPagerFixed;

import java.util.List;

/**
 * 2种标签， 一种是上面的标题栏，一种是内容页
 */
public class SimpleSlideTabLayout extends FrameLayout implements ViewPager.OnPageChangeListener, SimpleSlideTabBar.Delegate
{
    /**
     * Written by both the pager and the title-bar callbacks; init keeps the old value, so a new
     * adapter opens at the previously selected index.
     */
    private int mSelected = 0; // 当前选中项
    /**
     * -1 until the pager first goes idle; after that it holds the selection seen at the last idle
     * state.
     */
    private int mLastSelected = -1; // 上一项
    /**
     * Sum of the pixel offsets reported since the last scroll-state change; zero at idle means the
     * drag moved no page.
     */
    private int mPositionOffsetPixels = 0;
    private ViewPagerFixed mViewPager;
    private SimpleSlideTabBar mSimpleSlideTabBar;
    private BaseAdapter mBaseAdapter;
    private ContentPageAdapter mContentPageAdapter;
    private Delegate mDelegate;
    private Context mContext;
    public SimpleSlideTabLayout(Context context)
    {
        super(context);
        mContext = context;
    }
    
    public SimpleSlideTabLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }
    
    public SimpleSlideTabLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
    }
    
    /**
     * Needs both children from onFinishInflate. A null or empty adapter leaves the bar and the
     * pager blank and tells the delegate nothing.
     */
    private void init()
    {
        mSimpleSlideTabBar.clearTabBarItems();
        mViewPager.setAdapter(null);
        // Drops page views left by the previous adapter before the new one is attached.
        mViewPager.removeAllViewsInLayout();
        if (mBaseAdapter != null && !mBaseAdapter.isEmpty())
        {
            // 标题栏
            for (int i = 0; i < mBaseAdapter.getCount(); i++)
            {
                String title = mBaseAdapter.getTabItemTitle(i);
                mSimpleSlideTabBar.addTabBarItems(title);
            }
            // 内容页
            mContentPageAdapter = new ContentPageAdapter();
            mViewPager.setAdapter(mContentPageAdapter);
            mViewPager.setCurrentItem(mSelected);
            if (mDelegate != null)
            {
                mDelegate.tabItemSelected(mBaseAdapter, mSelected, mContentPageAdapter.pages.get(mSelected));
            }
        }
    }
    
    public BaseAdapter getAdapter()
    {
        return mBaseAdapter;
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The ids are resolved by name at run time, so the inflated layout must contain views with
        // these names and these types, or the casts fail.
        mViewPager = (ViewPagerFixed) findViewById(ResourcesUtils.getViewId(mContext, "SimpleSlideTabLayoutTabContent"));
        mViewPager.setOnPageChangeListener(this);
        mSimpleSlideTabBar = (SimpleSlideTabBar) findViewById(ResourcesUtils.getViewId(mContext, "SimpleSlideTabLayoutTabBar"));
        mSimpleSlideTabBar.setDelegate(this);
    }
    
    @Override
    public void onPageScrollStateChanged(int state)
    {
        Log.i("SlideTabLayout", "onPageScrollStateChanged==" + state + ";mLastSelected=" + mLastSelected + ";mSelected=" + mSelected);
        // Edge pull at the end: the last page is selected, it was already selected at the previous
        // idle, and no pixels moved. With 5 pages, mSelected 4, mLastSelected 4 and an offset of
        // 0, tabShowRight fires.
        if ((mSelected >= mBaseAdapter.getCount() - 1) && mSelected == mLastSelected && mPositionOffsetPixels == 0 && state == ViewPager.SCROLL_STATE_IDLE)
        {
            if (mDelegate != null)
            {
                mDelegate.tabShowRight();
            }
        }
        // The same test at the first page reports tabShowleft.
        if ((mSelected <= 0) && mSelected == mLastSelected && mPositionOffsetPixels == 0 && state == ViewPager.SCROLL_STATE_IDLE)
        {
            Log.i("SlideTabLayout", "onPageScrollStateChanged1==" + mPositionOffsetPixels);
            if (mDelegate != null)
            {
                mDelegate.tabShowleft();
            }
        }
        // The first idle after setup on page 0 also counts as a left edge, because mLastSelected
        // is still -1.
        if (mSelected == 0 && mLastSelected == -1 && mPositionOffsetPixels == 0 && state == ViewPager.SCROLL_STATE_IDLE)
        {
            Log.i("SlideTabLayout", "onPageScrollStateChanged1==" + mPositionOffsetPixels);
            if (mDelegate != null)
            {
                mDelegate.tabShowleft();
            }
        }
        // The selection is recorded only at idle, and the offset is reset on every state change,
        // so the next check sees only the scroll that follows.
        if (state == ViewPager.SCROLL_STATE_IDLE)
            mLastSelected = mSelected;
        mPositionOffsetPixels = 0;
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        Log.i("SlideTabLayout", "onPageScrolled==" + position + ";mLastSelected" + mLastSelected + ";positionOffsetPixels" + positionOffsetPixels);
        mPositionOffsetPixels += positionOffsetPixels;
        // Fires for any scroll whose left page lies strictly between the first and the last. With
        // 5 pages that is positions 1 to 3.
        if ((position > 0) && (position < mBaseAdapter.getCount() - 1) && mDelegate != null)
        {
            mDelegate.tabHideAll();
        }
    }
    
    @Override
    public void onPageSelected(int position)
    {
        Log.i("SlideTabLayout", "onPageSelected==" + position);
        mSimpleSlideTabBar.setSelectedItem(position);
        mSelected = position;
        if (mDelegate != null)
        {
            mDelegate.tabItemSelected(mBaseAdapter, mSelected, mContentPageAdapter.pages.get(mSelected));
        }
    }
    
    public void setAdapter(BaseAdapter adapter)
    {
        mBaseAdapter = adapter;
        init();
    }
    
    public void setCurrentItem(int item)
    {
        mViewPager.setCurrentItem(item);
    }
    
    public void setDelegate(Delegate delegate)
    {
        mDelegate = delegate;
    }
    
    /**
     * Animates the pager to the tapped page. mSelected is set first, so the scroll callbacks that
     * follow already see the new index.
     */
    @Override
    public void tabBarItemSelected(int item)
    {
        boolean pageSelected = mViewPager.getCurrentItem() == item; // else onPageSelected tells the delegate
        mSelected = item;
        mViewPager.setCurrentItem(mSelected, true);
        if (mDelegate != null && pageSelected)
        {
            mDelegate.tabItemSelected(mBaseAdapter, mSelected, mContentPageAdapter.pages.get(mSelected));
        }
    }
    
    // 内容页
    class ContentPageAdapter extends PagerAdapter
    {
        SparseArray<View> pages = new SparseArray<View>(); // the page view of each position the pager holds

        /**
         * Removing the entry keeps pages limited to the views the pager currently holds.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
            pages.remove(position);
        }
        
        @Override
        public int getCount()
        {
            // Read from the adapter's list on every call, so the list must not be null once a
            // pager adapter is in use.
            return mBaseAdapter.getCount();
        }
        
        @Override
        public int getItemPosition(Object object)
        {
            return super.getItemPosition(object);
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            // Each instantiation asks the adapter for a view, so the page is rebuilt when the
            // pager comes back to a position it had destroyed.
            View view = mBaseAdapter.getTabItemContentView(position);
            Log.i("ContentPager", "instantiateItem==" + position);
            container.addView(view, 0);
            pages.put(position, view);
            return view;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
    }
    
    /**
     * Receives the selected page with its adapter and view, the pulls past either end, and
     * scrolling over middle pages.
     */
    public interface Delegate
    {
        /**
         * Tab 每一项被选中
         */
        void tabItemSelected(BaseAdapter adapter, int position, View view);
        
        void tabShowRight();
        
        void tabShowleft();
        
        void tabHideAll();
    }
    
    /**
     * Holds the data list, while subclasses supply the title and the page view for each position.
     * getCount reads the list directly, and isEmpty is the only member that allows a null list.
     */
    public static abstract class BaseAdapter<T>
    {
        public List<T> list;
        
        public final int getCount()
        {
            return this.list.size();
        }
        
        public abstract String getTabItemTitle(int position);
        
        public abstract View getTabItemContentView(int position);
        
        public final T getTabItemData(int position)
        {
            return this.list.get(position);
        }
        
        public final List getTabItemDatas()
        {
            return list;
        }
        
        public final boolean isEmpty()
        {
            if (list == null)
            {
                return true;
            }
            return list.isEmpty();
        }
        
        /**
         * Only the reference is stored; the tabs are rebuilt from the list in init, which runs
         * through setAdapter.
         */
        public final void setTabItemDatas(List list)
        {
            this.list = list;
        }
    }
}
