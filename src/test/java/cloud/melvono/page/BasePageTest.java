/*
 * Exercises BasePage's shell on a freshly built page: the title and notice labels, content
 * container, back button, progress and alert dialogs, result callbacks, and the permission flow
 * through AskPermissionUtil. The ask helper installs a PermissionCheck that records each
 * completion as "complete requestCode" in the completed list. Tests then assert the order and
 * outcome of callbacks as one string. It also checks TopBar button sizing at xhdpi and the intent
 * CallPhone builds.
 */
package cloud.melvono.page;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cloud.melvono.util.AskPermissionUtil;
import cloud.melvono.util.CallPhone;
import cloud.melvono.widget.button.FastButton;
import cloud.melvono.widget.button.TopButton;
import cloud.melvono.widget.toolbar.TopBar;
import cloud.melvono.xui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BasePageTest {
    /**
     * JUnit creates a new instance per test, so each test gets its own page and an empty completed
     * list.
     */
    private final BasePage page = Robolectric.buildActivity(BasePage.class).setup().get();
    private final List<String> completed = new ArrayList<String>();

    @Test
    public void titleNoticeAndBackButton() {
        page.setTitle("通知");
        assertEquals("通知", ((TextView) page.findViewById(R.id.lab_title)).getText().toString());
        page.showNotice("网络已断开");
        TextView notice = (TextView) page.findViewById(R.id.lab_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("网络已断开", notice.getText().toString());
        page.hideNotice();
        assertEquals(View.GONE, notice.getVisibility());

        TextView content = new TextView(page);
        page.addView(content);
        assertEquals(page.getCustomView(), content.getParent());
        // Clicking the title bar's left button finishes the page.
        page.getTitleBar().getLeftButton().performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void progressShowsOneDialogAndHides() {
        page.showProgress();
        // The second call must not stack a second dialog; exactly one is shown.
        page.showProgress();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog progress = ShadowDialog.getLatestDialog();
        page.hideProgress();
        assertFalse(progress.isShowing());
    }

    @Test
    public void alertDialogClosesPageOnlyWhenAsked() {
        page.alertDialog("已保存");
        // The one-argument alertDialog does not close the page. idle runs the click's posted work
        // before finishing is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        page.alertDialog("已提交", true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已提交", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void activityResultReachesCallbackOnlyWhenOk() {
        final List<Intent> results = new ArrayList<Intent>();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        // The callback form of startActivityForResult: a cancelled result must not reach it, while
        // an OK one does.
        page.startActivityForResult(pick, new BasePage.OnActivityResult() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                results.add(data);
            }
        });
        shadowOf(page).receiveResult(pick, Activity.RESULT_CANCELED, new Intent("cancelled"));
        assertTrue(results.isEmpty());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent("picked"));
        assertEquals("picked", results.get(0).getAction());
    }

    private AskPermissionUtil ask() {
        // Replacing both result and ask on the page routes onRequestPermissionsResult into this
        // recorder.
        page.result = new AskPermissionUtil.PermissionCheck() {
            @Override
            public void setComplete(boolean complete, int requestCode) {
                completed.add(complete + " " + requestCode);
            }
        };
        page.ask = new AskPermissionUtil(page, page.result);
        return page.ask;
    }

    @Test
    public void deniedSinglePermissionBuildsRefusalAndOffersSettings() {
        // Code 5 asks for the camera alone, as the next assertion shows.
        ask().requestSinglePermission(5);
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // A denial completes with false and the given code, and leaves the refusal message in
        // page.permission.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[false 5]", completed.toString());
        assertTrue(page.permission.startsWith("无法获取《相机权限》，可能会影响部分功能的正常使用"));

        // showDialog toasts the text and also shows an alert whose neutral button opens the app's
        // details settings.
        page.ask.showDialog(page.permission);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.permission, ShadowToast.getTextOfLatestToast());
        // Cleared so the next started activity read is the settings intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:cloud.bramezo.xcz", settings.getDataString());
    }

    @Test
    public void multiplePermissionsAskOnlyMissingAndListRefused() {
        // Location is granted beforehand, so only camera and audio are requested, and request code
        // 21 passes through unchanged.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ask().requestMultiplePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO}, 21);
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        assertEquals(21, request.requestCode);

        page.onRequestPermissionsResult(21, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("无法获取《相机权限》、《麦克风权限》，可能会影响部分功能的正常使用，请自行到手机《设置》或《应用管理》中的《权限管理》中打开", page.permission);
        // A different code with everything granted empties the message. An empty grant array then
        // completes as false, giving the sequence false 21, true 22, false 22.
        page.onRequestPermissionsResult(22, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("", page.permission);
        page.onRequestPermissionsResult(22, new String[0], new int[0]);
        assertEquals("[false 21, true 22, false 22]", completed.toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With camera now granted, this call completes at once with true 21, although
        // SYSTEM_ALERT_WINDOW is listed and no result is delivered.
        page.ask.requestMultiplePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.SYSTEM_ALERT_WINDOW}, 21);
        assertEquals("true 21", completed.get(3));
    }

    @Test
    public void allPermissionsAskTheManifestsOnes() {
        // requestAllPermission uses request code 22 and includes the manifest's CALL_PHONE.
        ask().requestAllPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(22, request.requestCode);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CALL_PHONE));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void topBarTakesTitleLeftButtonAndTopButtons() {
        final List<View> clicks = new ArrayList<View>();
        TopBar bar = new TopBar(page);
        bar.setTitle("文件");
        assertEquals("文件", bar.getLabTitle().getText().toString());
        bar.setLeftButton(new FastButton("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(v);
            }
        }));
        assertEquals("关闭", bar.getLeftButton().getText().toString());
        bar.getLeftButton().performClick();
        assertEquals(1, clicks.size());

        // For the plain button the height is checked, for the icon button the width, and plain
        // text takes the textBlue color.
        TopButton plain = new TopButton(page);
        TopButton icon = new TopButton(page);
        icon.setIcon(R.drawable.file_pic);
        bar.addButton(plain);
        bar.addButton(icon);
        LinearLayout toolbar = bar.getViewToolbar();
        assertEquals(2, toolbar.getChildCount());
        assertEquals(80, plain.getLayoutParams().height);
        assertEquals(80, icon.getLayoutParams().width);
        assertEquals(page.getResources().getColor(R.color.textBlue), plain.getCurrentTextColor());
    }

    @Test
    public void callPhoneGivesCallIntent() {
        // Only the intent is built; nothing is started here.
        Intent call = CallPhone.call("10086");
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }
}
