/*
 * Abstract base for IntentServices. The given name is passed to IntentService, which uses it for
 * its worker thread.
 */
package com.obnotra.android.sdads.service.base;

import android.app.IntentService;

/**
 * 描    述：所有IntentService的基类
 */
public abstract class BaseIntentService extends IntentService {

    public BaseIntentService(String name) {
        super(name);
    }
}
