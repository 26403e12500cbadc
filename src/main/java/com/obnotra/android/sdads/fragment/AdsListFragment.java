/*
 * Shows a paged list of ads, and the integer passed through its arguments picks which kind of ads
 * it requests. The base class reads that integer in onCreate, then calls initViews, bindActions
 * and initData once the list view exists, and initData requests the first page. Each successful
 * response creates the AdsListAdapter or appends rows to it, and the page index advances only when
 * more pages remain. After that, each tap on the footer requests the next page, and after an error
 * it requests the same page again.
 */
package com.obnotra.android.sdads.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.obnotra.android.sdads.adapter.AdsListAdapter;
import com.obnotra.android.sdads.adapter.AdsListFragmentAdapter;
import com.obnotra.android.sdads.bussiness.AdsBusiness;
import com.obnotra.android.sdads.bussiness.model.response.AdsListResponse;
import com.obnotra.android.sdads.fragment.base.BaseListFragment;
import com.obnotra.android.sdads.global.ParamType;
import com.obnotra.android.sdads.ui.LoadMoreFooter;
import com.obnotra.android.sdads.utils.AndroidUtil;
import com.obnotra.stormdroid.R;
import com.koushikdutta.async.future.FutureCallback;

public class AdsListFragment extends BaseListFragment {

    private static final String TAG = AdsListFragment.class.getSimpleName();
    /**
     * Number of rows requested with every page.
     */
    private final int PAGE_SIZE = 20;

    private int mType;

    /**
     * Zero-based index of the next page to request; it grows only after a page arrives and more
     * pages remain.
     */
    private int mPageIndex=0;

    private AdsBusiness mAdsBusiness;
    private LoadMoreFooter mListFooter;

    /**
     * pos is stored under the PARAM_TYPE key, which initFromArguments reads back into mType.
     */
    public static Fragment newInstance(int pos){
        Bundle bundle = new Bundle();
        bundle.putInt(ParamType.PARAM_TYPE.getParam(), pos);
        AdsListFragment fragment = new AdsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initFromArguments(Bundle bundle) {
        // If the bundle or the key is missing, mType keeps its default of 0.
        if (bundle != null && bundle.containsKey(ParamType.PARAM_TYPE.getParam()))
            mType = bundle.getInt(ParamType.PARAM_TYPE.getParam(), 0);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The footer is added here, before getData sets the first adapter, because older ListView
        // versions accept footers only before setAdapter.
        mListFooter = createListFooter();
        getListView().setDividerHeight(1);
        getListView().setSelector(R.color.transparent);
        getListView().addFooterView(mListFooter);
        setEmptyText(getString(com.obnotra.wifibooster.R.string.info_empty_list));
    }

    @Override
    public void bindActions(Bundle savedInstanceState) {
        // Only TYPE_RECOMMEND lists react to row taps.
        if (mType == AdsListFragmentAdapter.TYPE_RECOMMEND)
            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps that come before the first page arrives find no AdsListAdapter and are
                    // ignored.
                    if (getListAdapter() instanceof AdsListAdapter)
                        ((AdsListAdapter) getListAdapter()).handleDownloadAction(getActivity(), position);
                }
            });
        if (mListFooter != null) {
            mListFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer shows progress until the callback switches it back to the
                    // load-more text or to the no-more-data state.
                    LoadMoreFooter.showProgress(mListFooter);
                    getData();
                }
            });
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getData();
    }

    private LoadMoreFooter createListFooter() {
        LoadMoreFooter footer = (LoadMoreFooter) LayoutInflater.from(getActivity()).inflate(R.layout.footer_loadmore, null);
        footer.setLoadMoreText(com.obnotra.wifibooster.R.string.btn_load_more).setNoMoreDataText(com.obnotra.wifibooster.R.string.info_no_more_data);
        return footer;
    }

    private void getData() {
        if(AndroidUtil.checkNetworkOKAndToast(getActivity())) {
            // TYPE_RECOMMEND requests the recommended ads; every other type requests games and
            // apps.
            int adsType = mType == AdsListFragmentAdapter.TYPE_RECOMMEND
                    ? AdsBusiness.ADS_TYPE_RECOMMEND : AdsBusiness.ADS_TYPE_GAMES_APPS;
            getAdsBusiness().getListOfAds(adsType, mPageIndex, PAGE_SIZE, new FutureCallback<AdsListResponse>() {

                        @Override
                        public void onCompleted(Exception e, AdsListResponse result) {
                            // On error mPageIndex is not changed, so the next footer tap asks for
                            // the same page.
                            if(e!=null){
                                e.printStackTrace();
                                LoadMoreFooter.showLoadMoreText(mListFooter);
                            }else if(result!=null){
                                // The first response creates the adapter, and later pages are
                                // appended to it.
                                if (getListAdapter() == null) {
                                    setListAdapter(new AdsListAdapter(getActivity(), result.adsList, mType));
                                } else {
                                    ((AdsListAdapter) getListAdapter()).addData(result.adsList);
                                }
                                // page is treated as zero-based and compared with total: page 0
                                // with total 3 gives 1 < 3, so the index moves to 1 and the footer
                                // offers more; page 2 gives 3 < 3, which is false, so the footer
                                // shows no more data.
                                if((result.page+1) < result.total){
                                    mPageIndex++;
                                    LoadMoreFooter.showLoadMoreText(mListFooter);
                                }else{
                                    LoadMoreFooter.showNoMoreData(mListFooter);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Created on first use and reused for every later page request.
     */
    private AdsBusiness getAdsBusiness() {
        if (mAdsBusiness == null) {
            mAdsBusiness = new AdsBusiness(getActivity());
        }
        return mAdsBusiness;
    }
}
