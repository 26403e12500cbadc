/*
 * Gives a ListFragment the same setup hooks. initFromArguments runs in onCreate, and after the
 * list view is created, initViews, initActionBar, bindActions and initData run in that order.
 * Because they run after the view exists, getListView is usable inside them. Every hook here is
 * empty.
 */
package com.obnotra.android.sdads.fragment.base;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;

public class BaseListFragment extends ListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromArguments(getArguments());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(savedInstanceState);
        initActionBar(savedInstanceState);
        bindActions(savedInstanceState);
        initData(savedInstanceState);
    }

    public void initFromArguments(Bundle bundle) {

    }

    public void initViews(Bundle savedInstanceState) {

    }

    public void initActionBar(Bundle savedInstanceState) {

    }

    public void bindActions(Bundle savedInstanceState) {

    }

    public void initData(Bundle savedInstanceState) {

    }

}
