/*
 * Stops itself for the start id it was given, and START_NOT_STICKY keeps the system from
 * recreating it afterwards. Binding is refused by returning null.
 */
package com.yixia.camera.demo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started once by the application beside VCamera.initialize; it has nothing to keep running. */
public class AssertService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
