/*
 * Declares the setup steps a screen container supplies, each receiving the saved-instance Bundle
 * it is created or restored with.
 */
package com.obnotra.android.sdads.base;

import android.os.Bundle;

public interface IContainer {
    void initViews(final Bundle savedInstanceState);

    void bindActions(final Bundle savedInstanceState);

    void initData(final Bundle savedInstanceState);

    void initActionBar(final Bundle savedInstanceState);
}
