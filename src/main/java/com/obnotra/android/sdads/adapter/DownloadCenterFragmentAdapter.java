/*
 * Supplies the two pages of the download center, downloading and downloaded, each a task list
 * fragment created from its page position. The type constants match positions 0 and 1, so
 * getPageTitle switches on them, and any other position falls back to the default title.
 */
package com.obnotra.android.sdads.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.obnotra.android.sdads.adapter.base.BaseFragmentPagerAdapter;
import com.obnotra.android.sdads.fragment.DownloadTaskListFragment;

public class DownloadCenterFragmentAdapter extends BaseFragmentPagerAdapter {

    public static final int TYPE_DOWNLOADING = 0;
    public static final int TYPE_DOWNLOADED = 1;

    public DownloadCenterFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Fixed at two pages, matching the two type constants.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        return DownloadTaskListFragment.newInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case TYPE_DOWNLOADING:
                return "下载中";
            case TYPE_DOWNLOADED:
                return "已下载";
        }
        return super.getPageTitle(position);
    }
}
