package cloud.melvono.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that the push SDK is initialised with, and starts.
 */
public class DemoPushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
