/*
 * Checks two push paths under Robolectric. A Getui payload delivered to the registered push intent
 * service must post a notification that opens VuePage, and must also reach the page through
 * Bridge. NoticeUtil.CancelAttendanceNotice must remove notification 5 and record when it did so.
 */
package cloud.melvono.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cloud.melvono.Bridge;
import cloud.melvono.page.VuePage;
import cloud.melvono.util.NoticeUtil;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the NotificationManager the code under test posts to, so the notify and cancel
     * calls made during a test can be read back here.
     */
    private final ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void pushedMessageIsNotifiedAndHandedToThePage() throws Exception {
        Bridge bridge = new Bridge();
        String payload = "{\"key_name\":\"Meeting\",\"remark\":\"At three\",\"sound\":\"Bulletin\"}";
        Intent delivery = new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes("UTF-8"));
        // This needs an intent service already registered with PushManager, because
        // getPushIntentService returns null before that. startCommand runs onStartCommand at once,
        // and it hands the payload to onReceiveMessageData.
        Robolectric.buildService(PushManager.getInstance().getPushIntentService().asSubclass(GTIntentService.class), delivery).create().startCommand(0, 1);

        Notification notice = notices.getAllNotifications().get(0);
        assertEquals("Meeting", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("At three", notice.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(VuePage.class.getName(), tap.getComponent().getClassName());

        // The page gets the message as a javascript:webCall( URL loaded through Bridge.
        assertTrue(bridge.lastUrl().startsWith("javascript:webCall("));
        JSONObject handed = bridge.answer();
        assertEquals("Meeting", handed.getString("key_name"));
        assertEquals("At three", handed.getString("remark"));
    }

    @Test
    public void cancelAttendanceNoticeCancelsNotice5AndRecordsTime() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting two notifications lets the count below show that id 5 went and id 6 stayed.
        manager.notify(5, new Notification());
        manager.notify(6, new Notification());
        NoticeUtil.CancelAttendanceNotice(app);
        assertEquals(null, notices.getNotification(5));
        assertEquals(1, notices.size());
        // The default is 0 when the key is absent, so any positive value means a time was stored
        // in the "userpwd" preferences.
        assertTrue(app.getSharedPreferences("userpwd", Context.MODE_PRIVATE).getLong("attendance_notice_time", 0) > 0);
    }
}
