/*
 * Base class for the services here; onBind returns null, so clients cannot bind.
 */
package com.obnotra.android.sdads.service.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 描    述：所有service的基类
 */
public class BaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
