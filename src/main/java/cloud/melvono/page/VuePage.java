/*
 * Main page that hosts a WebView loading the bundled index.html, with the top bar hidden so the
 * web content fills the shared container. During onCreate it registers the WebView with the
 * application and then starts the push SDK. On Android 6.0 and later, if storage or phone-state
 * access is missing, the SDK starts after the permission dialog returns; otherwise it starts at
 * once. Both outcomes of that dialog start the SDK. The push intent service is registered on every
 * onCreate, whatever the permissions.
 */
package cloud.melvono.page;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cloud.melvono.api.app.BaseApplication;
import cloud.melvono.service.DemoIntentService;
import cloud.melvono.service.DemoPushService;
import cloud.melvono.view.WebView;

import com.igexin.sdk.PushManager;

public class VuePage extends BasePage {

	/**
	 * Code 0 is handled here and never reaches BasePage, which would otherwise read it as
	 * AskPermissionUtil's single request for BODY_SENSORS.
	 */
	private static final int REQUEST_PERMISSION = 0;



	/**
	 * Points at index.html inside the app's assets folder.
	 */
	private String baseurl="file:///android_asset/index.html";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			this.setTitle(title);
		}
		this.getTitleBar().setVisibility(View.GONE);

		webView = new WebView(this);
		this.getCustomView().addView(webView);

		BaseApplication.self.setMainWeb(webView);
		this.webView.loadUrl(baseurl);

		boolean sdCardWritePermission = getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,getPackageName()) == PackageManager.PERMISSION_GRANTED;
		boolean sdCardReadPermission = getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,getPackageName()) == PackageManager.PERMISSION_GRANTED;
		boolean phoneStatePermission = getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE,getPackageName()) == PackageManager.PERMISSION_GRANTED;

		// Before Android 6.0 these permissions are granted at install time, so the SDK is
		// initialized right away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!sdCardWritePermission || !phoneStatePermission|| !sdCardReadPermission)) {
			requestPermission();

		} else {
			PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
		}

		// 注册 intentService，sdk 会使用 DemoIntentService 传递数据
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
	}

	public WebView webView;

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Starts as true, so a handled back press is consumed and not passed on.
		boolean ret = true;

		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			// Back walks the web history; with no history it sends the task to the background
			// instead of finishing. Other keys keep their normal function.
			if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) // 表示按返回键
			{
				ret = true;
				webView.goBack();
			} else {
				moveTaskToBack(true);// 将任务移到后台
			}
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	private void requestPermission() {
		// Asks for six permissions, more than the three checked in onCreate; the answer comes back
		// to onRequestPermissionsResult with code 0.
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_PERMISSION) {
			// Only the first two results, read and write storage in the order requested, decide
			// whether the warning is logged; initialization follows either way.
			if ((grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
				PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
			} else {
				Log.e("APP", "We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some "
						+ "functions will not work");
				PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
