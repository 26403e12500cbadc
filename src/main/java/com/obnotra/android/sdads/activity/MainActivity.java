/*
 * Plain screen whose only setup step inflates the main layout; the other base hooks stay empty.
 */
package com.obnotra.android.sdads.activity;

import android.os.Bundle;

import com.obnotra.android.sdads.activity.base.BaseFragmentActivity;
import com.obnotra.wifibooster.R;

public class MainActivity extends BaseFragmentActivity {

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_main);
    }
}
