/*
 * Binds a list of ads to rows whose layout depends on the list type given at construction, and
 * handles each row's download button. Recommended rows show only an image and prefer the wide
 * image. Games-and-apps rows show an icon, name, description and button. Pressing the button
 * checks the network, then either queues an APK download, updating the hosting ads screen's badge,
 * or opens the ad's web URL. It then records a click statistic for the ad.
 */
package com.obnotra.android.sdads.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnotra.android.sdads.activity.AdsListActivity;
import com.obnotra.android.sdads.adapter.base.BaseListAdapter;
import com.obnotra.android.sdads.bussiness.StatisticsBusiness;
import com.obnotra.android.sdads.bussiness.StatisticsType;
import com.obnotra.android.sdads.bussiness.model.AdModel;
import com.obnotra.android.sdads.download.DownloadTask;
import com.obnotra.android.sdads.service.ApkDownloadService;
import com.obnotra.android.sdads.utils.AndroidUtil;
import com.obnotra.android.sdads.utils.IntentUtil;
import com.obnotra.android.sdads.utils.StringUtil;
import com.obnotra.wifibooster.R;
import com.koushikdutta.ion.Ion;

import java.util.List;

public class AdsListAdapter extends BaseListAdapter<AdModel> {

    /**
     * One of the AdsListFragmentAdapter type constants; it chooses the row layout, the image
     * source and the statistics tag.
     */
    private int mType;

    public AdsListAdapter(Context context, List<AdModel> list, int type) {
        super(context, list);
        this.mType = type;
    }

    /**
     * Does nothing when the network check fails or the position has no ad. The statistic is
     * recorded for any ad that gets this far, including one that is neither an APK action nor a
     * web action with a URL.
     */
    public void handleDownloadAction(Context context, int position) {
        if (AndroidUtil.checkNetworkOKAndToast(getContext())) {
            AdModel adModel = getItem(position);
            if (adModel != null) {
                if (adModel.isApkAction()) {
                    //add download service
                    DownloadTask downloadTask = new DownloadTask(context, getItem(position));
                    ApkDownloadService.addDownload(context, downloadTask);

                    // The badge changes only when the context is the ads screen itself; from any
                    // other context the download is still queued.
                    if (context instanceof AdsListActivity) {
                        ((AdsListActivity) context).updateActionBarCount(downloadTask, false);
                    }
                } else if (adModel.isWebAction() && !StringUtil.isEmpty(adModel.getUrl())) {
                    //open web action url
                    Intent intent = IntentUtil.newIntentWithAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(adModel.getUrl()));
                    IntentUtil.safeStart(getContext(), intent);
                }

                //statistics
                StatisticsType statisticsType = mType == AdsListFragmentAdapter.TYPE_RECOMMEND
                        ? StatisticsType.CLICK_AD_LIST_RECOMMEND
                        : StatisticsType.CLICK_AD_LIST_NORMAL;
                StatisticsBusiness.getInstance(getContext())
                        .click(adModel.getId(), statisticsType);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The recommend layout fills only the logo and leaves title, desc and button null;
        // bindActions and setData check for that.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (mType) {
                case AdsListFragmentAdapter.TYPE_RECOMMEND:
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.li_ads_recommend, null);
                    holder.adsLogo = (ImageView) convertView.findViewById(android.R.id.icon);
                    break;
                case AdsListFragmentAdapter.TYPE_GAMES_AND_APPS:
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.li_ads_games_and_apps, null);
                    holder.title = (TextView) convertView.findViewById(android.R.id.text1);
                    holder.desc = (TextView) convertView.findViewById(android.R.id.text2);
                    holder.adsLogo = (ImageView) convertView.findViewById(android.R.id.icon);
                    holder.downloadBtn = convertView.findViewById(android.R.id.button1);
                    break;
                default:
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set again on each bind because a recycled row may now show a different
        // position.
        bindActions(holder, position);
        setData(holder, position);
        return convertView;
    }

    private class ViewHolder {
        ImageView adsLogo;
        TextView title;
        TextView desc;
        View downloadBtn;
    }

    private void bindActions(final ViewHolder holder, final int position) {
        // Null for recommend rows, which have no button.
        if (holder.downloadBtn != null) {
            holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleDownloadAction(getContext(), position);
                }
            });
        }
    }

    private void setData(ViewHolder holder, int position) {
        AdModel item = getItem(position);
        String imgUrl = item.getIcon();
        // Recommend rows use the wide image when one is set; otherwise they use the icon, as all
        // other rows do.
        if (mType == AdsListFragmentAdapter.TYPE_RECOMMEND
                && !StringUtil.isEmpty(item.getWideImage()))
            imgUrl = item.getWideImage();
        // The same placeholder shows while the image loads and when the load fails.
        Ion.with(holder.adsLogo)
                .placeholder(R.drawable.ic_place_holder)
                .error(R.drawable.ic_place_holder)
                .load(imgUrl);
        if (holder.title != null) {
            holder.title.setText(item.getName());
        }
        if (holder.desc != null) {
            holder.desc.setText(item.getDesc());
        }
    }
}
