package com.obnotra.android.sdads.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter backed by a list that caches the created item views by
 * position.
 */
public abstract class BaseListPagerAdapter<T> extends BasePagerAdapter
{
    private List<T> mList;

    /**
     * One cached view per position, sized once from the list at construction. The array stays null
     * when the list is null or empty.
     */
    private View[] mViews;

    public BaseListPagerAdapter(Context context, List<T> data)
    {
        super(context);
        mList = data;
        if (mList != null && mList.size() > 0)
            mViews = new View[mList.size()];
    }

    @Override
    public int getCount()
    {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // A cached view for the position is reused; otherwise one is created and cached.
        View view = getItemView(position);
        if (view == null)
        {
            view = createItemView(container, position);
            mViews[position] = view;
        }
        // Index 0 puts the page first among the container's children. A page without a view
        // (createItemView may return null) adds nothing.
        if (view != null)
            container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Clearing the slot makes the next instantiateItem for this position create a fresh view.
        mViews[position] = null;
        container.removeView((View) object);
    }

    /**
     * Return the View associated with a specified position.
     * 
     * @param position
     * @return View
     */
    public View getItemView(int position)
    {
        // Out-of-range positions, or no cache, return null instead of throwing.
        return mViews != null && position >= 0 && position < mViews.length ? mViews[position]
                : null;
    }

    /**
     * Return the Object associated with a specified position.
     * 
     * @param position
     * @return Object
     */
    public T getItem(int position)
    {
        // Out-of-range positions return null.
        return mList != null && position >= 0 && position < getCount() ? mList
                .get(position) : null;
    }

    public abstract View createItemView(ViewGroup container, int position);
}
