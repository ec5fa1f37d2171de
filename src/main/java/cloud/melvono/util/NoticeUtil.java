/*
 * Posts a notification built from an AData record and can cancel the attendance reminder. From
 * Android O, SendNotice registers a high-importance channel named after the app and posts under a
 * fixed id. Below O, it picks a bundled sound by the record's "sound" field and uses that field as
 * the notify tag. Tapping the notification opens VuePage. The NOTICE_ constants are notification
 * ids, and getMsgType maps message types to short placeholders.
 */
package cloud.melvono.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cloud.melvono.api.app.BaseApplication;
import cloud.melvono.entity.AData;
import cloud.melvono.page.VuePage;
import cloud.melvono.xui.R;

import java.util.Date;
import java.util.UUID;

public class NoticeUtil {


    public static void SendNotice(Context ctx, AData aurl) {
        String ns = Context.NOTIFICATION_SERVICE;
        // Channels exist only from API 26, so the older branch sets sound, vibration and lights on
        // the notification itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(ns);
            String id = ctx.getPackageName();
            CharSequence name = ctx.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // The channel id is the package name, so every call registers the same single channel
            // again.
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setShowBadge(true);

            // Values alternate off and on durations in milliseconds, starting with a 100 ms wait.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationManager.createNotificationChannel(channel);

            // With a fixed id, each new notification replaces the previous one on O and later.
            int notificationId = 0x1234;

            Notification.Builder builder = new Notification.Builder(ctx, id);
            builder.setSmallIcon(BaseApplication.self.getAppIcon())
                    .setContentTitle(aurl.getString("key_name"))
                    .setContentText(aurl.getString("remark"));
            builder.setAutoCancel(true);

            // 单击Notification，引导用户至App
            try {
                Intent i = new Intent(ctx, VuePage.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent intent = PendingIntent.getActivity(ctx, 0, i, 0);
                builder.setContentIntent(intent);
                notificationManager.notify(notificationId, builder.build());
            } catch (Exception e) {
                // notify error
            }

        } else {

            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ns);

            int notificationId = 0;
            // Used both to choose the sound and as the notify tag, so below O each type shows at
            // most one notification at a time.
            String type = aurl.getString("sound");

            Uri soundUri;
            switch (type) {
                case "Attendance":
                    soundUri = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.signature);
                    break;
                case "Bulletin":
                    soundUri = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.bulletin);


                    break;
                case "Todo":
                    soundUri = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.waiting);
                    break;
                default:
                    soundUri = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.notice);
                    break;
            }

            Intent it = new Intent(ctx, VuePage.class);
            // A random request code gives each PendingIntent its own identity instead of updating
            // a shared one.
            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, UUID.randomUUID().hashCode(), it, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx);

            mBuilder.setTicker(aurl.getString("key_name"));
            mBuilder.setContentTitle(aurl.getString("remark"));
            mBuilder.setContentText(aurl.getString("remark"));
            mBuilder.setSmallIcon(BaseApplication.self.getAppIcon());
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            Notification notification = mBuilder.build();
            // The defaults leave out DEFAULT_SOUND, so vibration and lights follow the device
            // while the per-type sound set below is the one played.
            notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.sound = soundUri;
            mNotificationManager.notify(type, notificationId, notification);
        }


    }

    /**
     * Cancels id 5 with no tag, then records the current time in milliseconds under
     * "attendance_notice_time" in the "userpwd" preferences; commit writes synchronously.
     */
    public static void CancelAttendanceNotice(Context ctx) {
        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NOTICE_ATTENDANCE);
        SharedPreferences userpwd = ctx.getSharedPreferences("userpwd", Context.MODE_PRIVATE);
        userpwd.edit().putLong("attendance_notice_time", new Date().getTime()).commit();//记录最后一次考勤提醒时间
    }


    /**
     * Media types get a bracketed placeholder, "TEXT" returns msg unchanged, and any other type
     * gets an unknown-message placeholder; a null type throws NullPointerException in the switch.
     */
    private static String getMsgType(String type, String msg) {
        switch (type) {
            case "IMAGE":
                msg = "[图片]";
                break;
            case "VOICE":
                msg = "[语音]";
                break;
            case "VIDEO":
                msg = "[视频]";
                break;
            case "URL":
                msg = "[链接]";
                break;
            case "FILE":
                msg = "[文件]";
                break;
            case "LOCATION":
                msg = "[位置]";
                break;
            case "TEXT":
                break;
            default:
                msg = "[未知消息]";
                break;
        }
        return msg;
    }

    /**
     * These are boxed and not final, and callers such as cancel unbox them to int ids.
     */
    public static Integer NOTICE_SYSTEM = 1;
    public static Integer NOTICE_DEBUG = 2;
    public static Integer NOTICE_DESKTOP = 3;                           //工作台消息提醒
    public static Integer NOTICE_MESSAGE = 4;                           //消息提醒
    public static Integer NOTICE_ATTENDANCE = 5;                        //考勤提醒
    public static Integer NOTICE_ATTACH_UPLOAD = 6;                     //附件上传
    public static Integer NOTICE_BULLETIN = 7;                           //公告
    public static Integer NOTICE_WAITING_TASK = 8;                        //待办事项
}
