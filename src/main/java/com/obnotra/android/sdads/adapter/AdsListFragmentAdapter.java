/*
 * Supplies the two pages of the ads screen, recommended and games-and-apps, and creates each
 * page's fragment from its position. The type constants equal the page positions, so getPageTitle
 * can switch on them directly. A position outside 0 and 1 gets the default title.
 */
package com.obnotra.android.sdads.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.obnotra.android.sdads.adapter.base.BaseFragmentPagerAdapter;
import com.obnotra.android.sdads.fragment.AdsListFragment;

public class AdsListFragmentAdapter extends BaseFragmentPagerAdapter {

    public static final int TYPE_RECOMMEND = 0;
    public static final int TYPE_GAMES_AND_APPS = 1;

    public AdsListFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Must match the type constants; the ads screen builds one tab per page counted here.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        return AdsListFragment.newInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case TYPE_RECOMMEND:
                return "编辑推荐";
            case TYPE_GAMES_AND_APPS:
                return "游戏应用";
        }
        return super.getPageTitle(position);
    }
}
