/*
 * Splits fragment setup into overridable hooks: initFromArguments runs in onCreate with the
 * arguments bundle, and onCreateView calls createView, then initActionBar, bindActions and
 * initData, and returns the view. This class never calls initViews. Every hook here is empty, and
 * createView returns null, so a subclass that does not override it has no view.
 */
package com.obnotra.android.sdads.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnotra.android.sdads.base.IContainer;

public class BaseFragment extends Fragment implements IContainer {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hooks after createView run before the view is returned to the framework, so they can
        // use the view only through fields set in createView.
        View view = createView(inflater, container, savedInstanceState);
        initActionBar(savedInstanceState);
        bindActions(savedInstanceState);
        initData(savedInstanceState);
        return view;
    }


    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void initFromArguments(Bundle bundle) {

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
