/*
 * Generic contract for building a view of type T from a Context, then wiring its actions and data.
 */
package com.obnotra.android.sdads.base;

import android.content.Context;

public interface IViewIniter<T> {

    T initView(Context context);

    void bindActions(Context context);

    void initData(Context context);

}
