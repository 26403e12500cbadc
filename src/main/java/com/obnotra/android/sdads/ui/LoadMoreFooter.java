/*
 * Footer view that switches between a text line and a progress spinner, for a list that loads
 * further pages on click. The static helpers accept a null footer, make it visible and set its
 * state. showNoMoreData detaches the click handler but keeps it stored, and showLoadMoreText
 * reattaches it, so the two can alternate any number of times.
 */
package com.obnotra.android.sdads.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnotra.wifibooster.R;

/**
 * 加载更多View
 */
public class LoadMoreFooter extends RelativeLayout {
    private TextView mText;
    private ProgressBar mProgress;
    private OnClickListener mListener;
    /**
     * Resource ids of the default texts. The chained setters can replace them before the static
     * helpers read them.
     */
    private int mNoMoreData = R.string.info_no_more_data;
    private int mLoadMore = R.string.btn_load_more;

    public LoadMoreFooter(Context context) {
        super(context);
        init();
    }

    public LoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_loadmore, this);
        mText = (TextView) findViewById(android.R.id.text1);
        mProgress = (ProgressBar) findViewById(android.R.id.progress);
        // The spinner starts hidden, so a new footer shows only its text area.
        mProgress.setVisibility(INVISIBLE);
    }

    public void setText(int res) {
        if (mText != null) {
            mText.setText(res);
        }
    }

    public LoadMoreFooter setLoadMoreText(int res) {
        mLoadMore = res;
        return this;
    }

    public LoadMoreFooter setNoMoreDataText(int res) {
        mNoMoreData = res;
        return this;
    }

    public void showText() {
        if (mText != null) {
            mText.setVisibility(VISIBLE);
        }
        if (mProgress != null) {
            mProgress.setVisibility(INVISIBLE);
        }
    }

    public void showProgress() {
        if (mText != null) {
            mText.setVisibility(INVISIBLE);
        }
        if (mProgress != null) {
            mProgress.setVisibility(VISIBLE);
        }
    }

    /**
     * Records the listener so it can be restored after showNoMoreData removes it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mListener = l;
        super.setOnClickListener(l);
    }

    /**
     * Changes the attached listener without touching mListener, so the stored handler survives a
     * no-more-data state.
     */
    private void setOnClickListenerInternal(OnClickListener l) {
        super.setOnClickListener(l);
    }

    public static void showLoadMoreText(LoadMoreFooter footer) {
        if (footer != null) {
            footer.setVisibility(VISIBLE);
            footer.showText();
            // The text is reset here because showNoMoreData may have replaced it.
            footer.setText(footer.mLoadMore);
            footer.setOnClickListener(footer.mListener);
        }
    }

    public static void showNoMoreData(LoadMoreFooter footer) {
        if (footer == null) {
            return;
        }
        showText(footer, footer.mNoMoreData);
        footer.setOnClickListenerInternal(null);
    }

    public static void showText(LoadMoreFooter footer, int res) {
        if (footer != null) {
            footer.setVisibility(VISIBLE);
            footer.showText();
            footer.setText(res);
        }
    }

    public static void showProgress(LoadMoreFooter footer) {
        if (footer != null) {
            footer.setVisibility(VISIBLE);
            footer.showProgress();
        }
    }

    public static void hide(LoadMoreFooter footer) {
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }
}
