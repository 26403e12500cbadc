/*
 * The same four-step template as the plain activity base, built on the support FragmentActivity.
 * Its onCreate calls initViews, initActionBar, bindActions and initData in order, and each is
 * empty by default. Subclasses that need support fragments extend this class and fill in only the
 * steps they use.
 */
package com.obnotra.android.sdads.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obnotra.android.sdads.base.IContainer;

public class BaseFragmentActivity extends FragmentActivity implements IContainer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);
        initActionBar(savedInstanceState);
        bindActions(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void initActionBar(Bundle savedInstanceState) {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void bindActions(Bundle savedInstanceState) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }
}
