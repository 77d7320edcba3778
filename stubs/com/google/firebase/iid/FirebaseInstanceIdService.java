package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Firebase push service's token service (not rebuilt): the host starts it with
 * the token-refresh event intent, which calls onTokenRefresh().
 */
public class FirebaseInstanceIdService extends Service {

    public static final String ACTION = "com.google.firebase.INSTANCE_ID_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
