/*
 * Pager adapter that turns each URL string in the list into one image page. The base class calls
 * createItemView when a position has no cached view and adds the result to the pager's container,
 * and Ion loads the image into it.
 */
package com.obnotra.android.sdads.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnotra.android.sdads.adapter.base.BaseListPagerAdapter;
import com.obnotra.android.sdads.utils.StringUtil;
import com.obnotra.android.sdads.utils.ToastUtil;
import com.obnotra.wifibooster.R;
import com.koushikdutta.ion.Ion;

import java.util.List;

public class WheelAdsAdapter extends BaseListPagerAdapter<String>
{

    public WheelAdsAdapter(Context context, List<String> data)
    {
        super(context, data);
    }

    @Override
    public View createItemView(ViewGroup container, int position)
    {
        View view = null;
        // For an empty URL no view is inflated and null is returned, so the base class adds
        // nothing for that position.
        String url = getItem(position);
        if (!StringUtil.isEmpty(url))
        {
            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.ads_wheel_item, null);
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Every page reacts to a click the same way, showing a fixed toast.
                    ToastUtil.showToast(getContext(), R.string.info_test);
                }
            });
            // The cast relies on the root of ads_wheel_item being an ImageView; Ion loads the
            // image asynchronously.
            Ion.with((ImageView) view).load(url);
        }
        return view;
    }
}
