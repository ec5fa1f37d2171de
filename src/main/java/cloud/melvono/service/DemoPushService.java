package cloud.melvono.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the push SDK is initialised with; the SDK keeps its connection in this process.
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
