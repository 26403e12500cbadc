/*
 * Template activity on the plain platform Activity. Its onCreate runs initViews, initActionBar,
 * bindActions and initData in that order, and each step is empty unless a subclass overrides it.
 * Unlike the action-bar base, the action bar step here comes second, before actions and data are
 * set up.
 */
package com.obnotra.android.sdads.activity.base;

import android.app.Activity;
import android.os.Bundle;

import com.obnotra.android.sdads.base.IContainer;

public class BaseActivity extends Activity implements IContainer {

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
