/*
 * Runs the whole app under Robolectric as a launch would. It reads the launcher activity from the
 * package manager, builds it, answers its permission request as granted, then replays the JSON
 * messages given in the bridge and push system properties. Each bridge message calls
 * AppInterface.nativeCall directly. Each push payload starts the push intent service registered
 * with PushManager. After each message, printWhatThePageGets advances the main looper and prints
 * any new javascript: URL or toast, and after each push every posted notification is printed. The
 * fields lastUrl and lastToast carry across messages, so only changes are printed.
 */
package cloud.melvono;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cloud.melvono.entity.AppInterface;
import cloud.melvono.page.VuePage;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the application and the launcher page, created from the manifest as a phone
 * would; the user grants the permissions asked; then each bridge message (-Dbridge, one JSON
 * object or an array) goes to the web view's JavaScript interface and each push payload (-Dpush)
 * to the registered push intent service, printing what the page gets.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private ShadowWebView web;
    private String lastUrl;
    private String lastToast;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // A fresh install: the runtime permissions are not granted yet.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the manifest's launcher entry; the cast on the next line still
        // requires a VuePage.
        Class<? extends Activity> pageClass = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        VuePage page = (VuePage) Robolectric.buildActivity(pageClass, launch).setup().get();
        System.out.println("page: " + page.getClass().getName() + ", title bar " + (page.getTitleBar().getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        System.out.println("permissions asked: " + String.join(", ", asked));
        shadowOf(app).grantPermissions(asked);
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every asked permission
        // is reported as granted.
        int[] granted = new int[asked.length];
        // The recorded request is answered by hand with request code 0 and the all-granted array.
        page.onRequestPermissionsResult(0, asked, granted);
        web = shadowOf(page.webView);
        lastUrl = web.getLastLoadedUrl();
        System.out.println("web view loaded: " + lastUrl);

        AppInterface bridge = (AppInterface) web.getJavascriptInterface("AppInterface");
        for (String json : messages("bridge")) {
            System.out.println("nativeCall: " + json);
            bridge.nativeCall(json);
            printWhatThePageGets();
        }
        for (String payload : messages("push")) {
            System.out.println("push: " + payload);
            // The payload goes in as UTF-8 bytes under the push SDK's payload extra.
            Intent delivery = new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes("UTF-8"));
            // Whichever service class the app registered with PushManager is the one started.
            Class<? extends GTIntentService> service = PushManager.getInstance().getPushIntentService().asSubclass(GTIntentService.class);
            Robolectric.buildService(service, delivery).create().startCommand(0, 1);
            // Every notification still posted is printed, so notifications from earlier payloads
            // appear again.
            for (Notification n : shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications()) {
                System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT));
            }
            printWhatThePageGets();
        }
    }

    /**
     * An unset or blank property gives no messages, and text not starting with "[" is one message.
     * Otherwise each array element is re-serialised with toString, so [{"op":"Fly"},{"op":"Load"}]
     * gives two JSON strings.
     */
    private static String[] messages(String name) throws Exception {
        String given = System.getProperty(name, "").trim();
        if (given.isEmpty()) return new String[0];
        if (!given.startsWith("[")) return new String[]{given};
        JSONArray list = new JSONArray(given);
        String[] out = new String[list.length()];
        for (int i = 0; i < out.length; i++) out[i] = list.get(i).toString();
        return out;
    }

    /** Runs the main looper for three seconds (fifteen on its clock), printing each javascript: URL and toast. */
    private void printWhatThePageGets() throws InterruptedException {
        // 30 rounds of 500 ms on the looper's clock is 15 s simulated. The 100 ms real sleep per
        // round adds about 3 s of wall time for background work to post back.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            String url = web.getLastLoadedUrl();
            // Compared with the previous URL, so a URL loaded twice in a row is printed once.
            if (url != null && !url.equals(lastUrl)) System.out.println("page gets: " + url);
            lastUrl = url;
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(lastToast)) System.out.println("toast: " + toast);
            lastToast = toast;
            Thread.sleep(100);
        }
    }
}
