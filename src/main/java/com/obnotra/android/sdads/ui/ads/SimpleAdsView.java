/*
 * Banner that shows one headline ad image and opens the ad list when tapped. Construction runs
 * initView, bindActions and initData in that order, because the last two use the ImageView that
 * initView finds. initData shows a placeholder and requests the current date's headline ads; on
 * success the first ad goes to the inherited updateData. updateViews loads the image of the
 * current mData into the view.
 */
package com.obnotra.android.sdads.ui.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnotra.android.sdads.activity.AdsListActivity;
import com.obnotra.android.sdads.base.IViewIniter;
import com.obnotra.android.sdads.bussiness.StatisticsBusiness;
import com.obnotra.android.sdads.bussiness.StatisticsType;
import com.obnotra.android.sdads.bussiness.base.BaseBusiness;
import com.obnotra.android.sdads.bussiness.model.AdModel;
import com.obnotra.android.sdads.bussiness.model.response.HeadLineResponse;
import com.obnotra.android.sdads.global.GuGuo;
import com.obnotra.android.sdads.ui.ads.base.BaseAdsView;
import com.obnotra.android.sdads.utils.DateUtil;
import com.obnotra.android.sdads.utils.IntentUtil;
import com.obnotra.android.sdads.utils.StringUtil;
import com.obnotra.wifibooster.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

/**
 * 描    述：单个广告view
 */
public class SimpleAdsView extends BaseAdsView<AdModel> implements IViewIniter {
    private ImageView mImageView;

    public SimpleAdsView(Context context, AdSize adSize) {
        super(context, adSize);
        init(context);
    }

    public SimpleAdsView(Context context) {
        super(context, AdSize.FIT_SCREEN);
        init(context);
    }

    public SimpleAdsView(Context context, AttributeSet attrs) {
        super(context, attrs, AdSize.FIT_SCREEN);
        init(context);
    }

    public SimpleAdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, AdSize.FIT_SCREEN);
        init(context);
    }

    private void init(Context context) {
        initView(context);
        bindActions(context);
        initData(context);
    }

    @Override
    public View initView(Context context) {
        /**仅显示图片,所以只inflate图片布局*/
        View view = LayoutInflater.from(context).inflate(R.layout.ads_simple, this);
        mImageView = (ImageView) view.findViewById(android.R.id.icon);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = getAdSize().getWidth(getContext());
            // Height follows a 4.5 width-to-height ratio, which only FIT_SCREEN applies: a
            // 1080-wide screen gives 240. Fixed sizes keep their own height.
            layoutParams.height = getAdSize().getHeight(getContext(), 4.5f);
            mImageView.setLayoutParams(layoutParams);
        }
        return view;
    }

    @Override
    public void bindActions(final Context context) {
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list opens on every tap, but a click is recorded only once an ad has been
                // loaded into mData.
                context.startActivity(IntentUtil.newIntent(context, AdsListActivity.class));
                if (mData != null) {
                    StatisticsBusiness.getInstance(getContext())
                                      .click(mData.getId(), StatisticsType.CLICK_HEADLINES);
                }
            }
        });
    }

    @Override
    public void initData(Context context) {
        mImageView.setImageResource(R.drawable.ic_place_holder);
        getAdsBusiness().getHeadlineAds(DateUtil.getCurrentDate(),
                new FutureCallback<HeadLineResponse>() {
                    @Override
                    public void onCompleted(Exception e, HeadLineResponse result) {
                        // A failed or unsuccessful response is dropped and the placeholder stays.
                        if (result != null && result.isSuccess()) {
                            updateData(result.adsList);
                        }
                    }
                });
        // The view is hidden when the cached settings turn ads off, but the headline request above
        // has already been issued.
        if (!GuGuo.getInstance(getContext()).getCachedVariables().showAds()) {
            setVisibility(GONE);
        }
    }

    private void updateData(List<AdModel> list) {
        // A null or empty list changes nothing, and any ads after the first are ignored.
        if (list != null && list.size() > 0) {
            AdModel model = list.get(0);
            updateData(model);
        }
    }

    @Override
    public void updateViews() {
        if (mData != null) {
            String imageUrl = mData.getIcon();
            // A non-empty wide image takes precedence over the icon for this wide banner.
            if (!StringUtil.isEmpty(mData.getWideImage())) {
                imageUrl = mData.getWideImage();
            }
            // The placeholder also serves as the error image, so a failed load looks the same as
            // an image that has not loaded yet.
            Ion.with(mImageView)
               .placeholder(R.drawable.ic_place_holder)
               .error(R.drawable.ic_place_holder).load(BaseBusiness.HTTP_GET, imageUrl);
        }
    }
}
