/*
 * Template activity whose onCreate calls four overridable hooks in a fixed order: initViews,
 * bindActions, initData, then setupActionBar. Subclasses override only the hooks they need. The
 * action bar step runs last, so it can use views and data prepared by the earlier steps.
 */
package com.obnotra.android.sdads.activity.base;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class BaseActionBarActivity extends SherlockFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);
        bindActions(savedInstanceState);
        initData(savedInstanceState);
        setupActionBar(savedInstanceState);
    }

    public void setupActionBar(Bundle savedInstanceState) {
    }

    public void initViews(Bundle savedInstanceState) {

    }

    public void bindActions(Bundle savedInstanceState) {

    }

    public void initData(Bundle savedInstanceState) {

    }
}
