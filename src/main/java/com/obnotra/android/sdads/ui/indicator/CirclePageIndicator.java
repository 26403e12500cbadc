/*
 * Draws one dot per page of an attached ViewPager. It follows the pager by becoming the pager's
 * page-change listener. A listener set through setOnPageChangeListener here receives every pager
 * event forwarded. setViewPager replaces the pager's listener, so a listener set directly on the
 * pager stops getting events. setCurrentItem uses the pager, so setViewPager must be called first.
 */
package com.obnotra.android.sdads.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle per page of the pager, centred in a row; the current page's circle is filled white,
 * the others grey.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintCurrent = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintPage.setColor(Color.GRAY);
        mPaintCurrent.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pager or no adapter, the count is 0 and no circle is drawn.
        int count = mViewPager != null && mViewPager.getAdapter() != null ? mViewPager.getAdapter().getCount() : 0;
        // For example, height 40 gives radius 10 and centres 30 apart. With 3 pages and width 200,
        // left = (200 - 60) / 2 = 70, so the centres fall at 70, 100 and 130.
        float radius = getHeight() / 4f;
        float gap = radius * 3;
        float left = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + gap * i, getHeight() / 2f, radius, i == mCurrentPage ? mPaintCurrent : mPaintPage);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        mViewPager.setOnPageChangeListener(this);
        // Starts from the pager's current page, so the first draw highlights the right circle.
        mCurrentPage = view.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Sets mCurrentPage here as well, so the highlight moves without waiting for an
        // onPageSelected callback.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only redraws, because onDraw reads the page count from the adapter on every draw.
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Records the page and redraws before forwarding the event to the outside listener.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
