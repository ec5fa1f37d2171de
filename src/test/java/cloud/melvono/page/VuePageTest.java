/*
 * Covers VuePage, the launcher page, mostly through Bridge. Startup runs as a fresh install:
 * hidden title bar, full-height web view on the bundled index page, six permissions asked, and the
 * push service started once they are answered. The other tests cover the back key and the bridge
 * ops Load, Save, Call, Location and Navigate, plus an unknown op. Each answer is a javascript:
 * call whose JSON argument carries code, result_id and data.
 */
package cloud.melvono.page;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cloud.melvono.Bridge;
import cloud.melvono.service.DemoIntentService;
import cloud.melvono.service.DemoPushService;

import com.fenvevex.xcz.MyApplication;
import com.igexin.sdk.PushManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VuePageTest {

    @Test
    public void startsFullScreenWebPageAsksPermissionsAndStartsPush() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // a fresh install: no runtime permission granted yet
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        VuePage page = (VuePage) Robolectric.buildActivity(VuePage.class, launch).setup().get();

        assertEquals(View.GONE, page.getTitleBar().getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.webView.getLayoutParams().height);
        assertEquals("file:///android_asset/index.html", shadowOf(page.webView).getLastLoadedUrl());
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(6, asked.requestedPermissions.length);
        assertEquals(DemoIntentService.class, PushManager.getInstance().getPushIntentService());

        // new int[6] is six zeros, each PERMISSION_GRANTED; only after this is DemoPushService
        // started.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[6]);
        assertEquals(DemoPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void backWalksWebHistoryElseMovesTaskToBack() {
        VuePage page = new Bridge().page;
        // Keys other than back are not consumed and leave the task in place.
        assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(shadowOf(page).isTaskMovedToBack());
        // With no web history, back moves the task to the back and no goBack is made.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(page).isTaskMovedToBack());
        assertEquals(0, shadowOf(page.webView).getGoBackInvocations());

        shadowOf(page.webView).setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
    }

    @Test
    public void loadAnswersClientOrSavedValues() throws Exception {
        Bridge bridge = new Bridge();
        JSONObject client = bridge.call("{\"op\":\"Load\",\"key_name\":\"CLIENT\",\"result_id\":3}");
        assertEquals(200, client.getInt("code"));
        assertEquals(3, client.getInt("result_id"));
        assertEquals("Android", client.getJSONObject("data").getString("os"));
        // In this test environment the SDK level is 35 and the version name is empty.
        assertEquals(35, client.getJSONObject("data").getInt("sdk"));
        assertEquals("", client.getJSONObject("data").getString("version"));

        // Loading the saved key returns the saved fields with a version of "1.0" alongside them.
        bridge.send("{\"op\":\"Save\",\"key_name\":\"user\",\"params\":{\"name\":\"Li\",\"city\":\"Xi'an\"}}");
        JSONObject saved = bridge.call("{\"op\":\"Load\",\"key_name\":\"user\",\"result_id\":4}").getJSONObject("data");
        assertEquals("Li", saved.getString("name"));
        assertEquals("Xi'an", saved.getString("city"));
        assertEquals("1.0", saved.getString("version"));
    }

    @Test
    public void unknownOpAnswers301() throws Exception {
        JSONObject answer = new Bridge().call("{\"op\":\"Fly\",\"result_id\":7}");
        assertEquals(301, answer.getInt("code"));
        // An unknown op answers code 301 with a remark naming the op and echoes the result_id.
        assertEquals("未知操作：Fly", answer.getString("remark"));
        assertEquals(7, answer.getInt("result_id"));
    }

    @Test
    public void callStartsCallIntent() {
        Bridge bridge = new Bridge();
        bridge.send("{\"op\":\"Call\",\"key_name\":\"10086\"}");
        Intent call = shadowOf(bridge.page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void locationAnswersGpsFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions and the GPS provider are enabled before the page is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Bridge bridge = new Bridge();
        bridge.send("{\"op\":\"Location\",\"type\":\"LBS\",\"result_id\":5}");
        // Up to 100 fixes, one per simulated second, stopping as soon as the page has answered.
        for (int i = 1; i <= 100 && bridge.lastUrl() == null; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(34.26);
            fix.setLongitude(108.94);
            fix.setAccuracy(5);
            fix.setAltitude(400);
            Bundle extras = new Bundle();
            extras.putInt("satellites", 8); // as a device's GPS reports it
            fix.setExtras(extras);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The timestamps are taken after the clock advances, so each fix carries the current
            // simulated time.
            fix.setTime(ShadowSystem.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            Thread.sleep(50);
        }
        JSONObject data = bridge.answer().getJSONObject("data");
        // answer re-reads the last URL, so both calls see the same answer.
        assertEquals(5, bridge.answer().getInt("result_id"));
        // Coordinates must match within 0.05 degrees.
        assertEquals(34.26, data.getDouble("latitude"), 0.05);
        assertEquals(108.94, data.getDouble("longitude"), 0.05);
        assertTrue(data.has("accuracy"));
    }

    @Test
    public void locationWithoutFixAnswersError() throws Exception {
        Bridge bridge = new Bridge();
        bridge.send("{\"op\":\"Location\",\"type\":\"LBS\",\"result_id\":6}");
        // No fix is ever delivered; the loop advances the clock until the page answers, for at
        // most 100 simulated seconds.
        for (int i = 0; i < 100 && bridge.lastUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        JSONObject data = bridge.answer().getJSONObject("data");
        // The failure answer has latitude 0 and an address starting with the failure prefix.
        assertEquals(0, data.getInt("latitude"));
        assertTrue(data.getString("address").startsWith("定位失败："));
    }

    @Test
    public void navigateOffersChooserThenMapApp() {
        Bridge bridge = new Bridge();
        bridge.send("{\"op\":\"Navigate\",\"type\":\"LBS\",\"key_name\":\"Bell Tower\",\"params\":{\"latitude\":\"34.26\",\"longitude\":\"108.94\",\"address\":\"Xi'an\"}}");
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"百度导航", "高德导航"}, shadowOf(chooser).getItems());
        // Item 1 is the second of the two listed navigation apps.
        shadowOf(chooser).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有安装高德地图", ShadowToast.getTextOfLatestToast());
        // Without that app installed, a toast appears and no activity starts.
        assertNull(shadowOf(bridge.page).peekNextStartedActivity());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Once that app's package is installed, the same choice starts a view intent whose URI
        // carries the latitude, the longitude and the address as poiname.
        shadowOf(bridge.page.getPackageManager()).installPackage(amap);
        shadowOf(chooser).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent nav = shadowOf(bridge.page).getNextStartedActivity();
        assertEquals("androidamap://viewMap?&lat=34.26&lon=108.94&poiname=Xi'an&dev=0", nav.getDataString());
    }
}
