/*
 * Service that does no work and allows no binding; START_STICKY asks the system to recreate it
 * after its process is killed.
 */
package com.brivatro.livea.muyuchatlive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 保活服务, 被杀后由系统重启
 */
public class ConnectService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
