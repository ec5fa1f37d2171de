/*
 * Bridge between JavaScript in a WebView and native features. The page calls nativeCall with a
 * JSON command, which is parsed into an AURL and dispatched by type and op to downloads, location,
 * barcode scanning, preference storage, image picking, phone calls or exit. Results are wrapped in
 * an AResult stamped with the command's result id and delivered by running nativeBack in the page
 * on the WebView's thread. Scan, picker and location reply later from activity-result or location
 * callbacks, while webCall pushes data that starts on the native side.
 */
package cloud.melvono.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cloud.melvono.page.BasePage;
import cloud.melvono.page.ScanPage;
import cloud.melvono.util.AndroidUtil;
import cloud.melvono.util.FileUtil;
import cloud.melvono.util.LocationUtil;
import cloud.melvono.view.WebView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Android 的WebView与JAVASCRIPT 调用封装
 */
public class AppInterface implements AMapLocationListener {
    private WebView webView;

    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Hosting activity, used as the Context and to start activities whose results come back
     * through its OnActivityResult callbacks.
     */
    private BasePage page;

    public AppInterface(BasePage ctx, WebView webView) {
        this.page = ctx;
        this.webView = webView;
    }

    /**
     * JAVASCRIPT调用 URL 协议实体的 调用方法
     */
    @JavascriptInterface
    public void nativeCall(String json) {
        // FILE and LBS types are tested first and act only on their own ops. For other types the
        // op alone picks the action, so a FILE command with an op other than Download gets no
        // reply at all.
        final AURL aurl = new AURL(page, json);
        if (aurl.getType() == AURL.TYPE.FILE) {
            if (aurl.getOp().equals("Download")) {
                FileUtil.Download(page, aurl.getKeyName(), aurl.getUrl());
            }
        } else if (aurl.getType() == AURL.TYPE.LBS) {
            if (aurl.getOp().equals("Location")) {
                startLocation(aurl);
            } else if (aurl.getOp().equals("Navigate")) {
                LocationUtil.StartNav(page, aurl);
            }
        } else if (aurl.getOp().equals("Scan")) {
            Intent intent = new Intent(page, ScanPage.class);
            page.startActivityForResult(intent, new BasePage.OnActivityResult() {
                @Override
                public void onResult(int reqCode, int resultCode, Intent data) {
                    // The barcode goes into data under the key code, which is separate from the
                    // result's own top-level code that stays ACode.SUCCESS.
                    String barcode = data.getStringExtra("barcode");
                    AResult aresult = new AResult();
                    aresult.putData("code", barcode);
                    aresult.setResultId(aurl.getResultId());
                    callback(aresult);
                }
            });
        } else if (aurl.getOp().equals("Load")) {
            loadData(aurl);
        } else if (aurl.getOp().equals("Save")) {
            SharedPreferences sp = page.getSharedPreferences(aurl.getKeyName(), Context.MODE_PRIVATE);
            for (Map.Entry<String, String> item : aurl.getParams().entrySet()) {
                // Each entry is committed through its own editor, so a failure partway leaves the
                // earlier keys saved; the extra commit after the loop has no edits to write.
                sp.edit().putString(item.getKey(), item.getValue()).commit();
            }
            sp.edit().commit();
        } else if (aurl.getOp().equals("Picker")) {
            picker(aurl);
        } else if (aurl.getOp().equals("Call")) {
            callTel(aurl.getKeyName());
        } else if (aurl.getOp().equals("Exit")) {
            // System.exit ends the whole process after the page is finished, so no reply is sent.
            page.finish();
            System.exit(0);
        } else {
            // An unrecognised op still gets a reply, with code 301 and the op name in the remark.
            AResult aresult = new AResult(301);
            aresult.setRemark("未知操作：" + aurl.getOp());
            aresult.setResultId(aurl.getResultId());
            callback(aresult);
        }
    }

    private void callback(AResult aresult) {
        // The result's JSON text is inserted as a JavaScript object literal argument to
        // nativeBack. The load is posted because JavascriptInterface methods run on a WebView
        // background thread, while loadUrl has to run on the UI thread.
        final String url = String.format("javascript:nativeBack(%s);", aresult.toString());
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    private void webCall(AData data) {
        // Same mechanism as callback, but it calls the page's webCall function with raw AData that
        // has no result id added.
        final String url = String.format("javascript:webCall(%s);", data.toString());
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    private void picker(final AURL aurl) {
        // Only a key name of IMAGE, in any letter case, is handled; any other picker does nothing
        // and sends no reply.
        if (aurl.getKeyName().toUpperCase().equals("IMAGE")) {
            pickerImage(aurl);
        }
    }

    private void pickerImage(final AURL aurl) {
        // capture has to be the exact string true to use the camera; any other value, or a missing
        // param, opens the gallery.
        if ("true".equals(aurl.getParams().get("capture"))) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The photo goes into a cloudapps folder on external storage and is named by the
            // current time in milliseconds; mkdirs creates the folder on first use.
            final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/cloudapps/", System.currentTimeMillis() + ".jpg");
            file.getParentFile().mkdirs();
            // The authority is the package name plus .provider, which has to match a FileProvider
            // declared for the app, or getUriForFile throws.
            Uri photoURI = FileProvider.getUriForFile(page, page.getApplicationContext().getPackageName() + ".provider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

            page.startActivityForResult(intent, new BasePage.OnActivityResult() {
                @Override
                public void onResult(int reqCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
                        handleImage(aurl, bm, file.getName());
                        bm.recycle();
                    }
                }
            });
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // The gallery branch starts the activity with request code 0 and registers its handler
            // separately through setOnActivityResult, instead of using the callback overload used
            // above.
            page.startActivityForResult(intent, 0);
            page.setOnActivityResult(new BasePage.OnActivityResult() {
                @Override
                public void onResult(int reqCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        Uri uri = data.getData();
                        File file = FileUtil.Uri2File(page,uri);
                        // If the picked Uri cannot be turned into a file, the page gets no reply.
                        if (file == null) return;
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        handleImage(aurl, bitmap, file.getName());
                    }
                }
            });
        }
    }

    private void handleImage(AURL aurl, Bitmap bm, String filename){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG quality is 30, and size below is the compressed byte count, not the original file
        // size. NO_WRAP keeps line breaks out of the Base64 text placed in the JSON.
        bm.compress(Bitmap.CompressFormat.JPEG, 30, bos);
        byte[] bb = bos.toByteArray();
        String sample = Base64.encodeToString(bb, Base64.NO_WRAP);

        AResult aresult = new AResult();
        aresult.setResultId(aurl.getResultId());
        aresult.putData("base64", sample);
        aresult.putData("type", "image/jpeg");
        aresult.putData("size", bb.length);
        aresult.putData("filename", filename);

        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        callback(aresult);
    }

    private void loadData(AURL aurl) {
        String keyName = aurl.getKeyName();
        AResult aresult = new AResult();
        aresult.setResultId(aurl.getResultId());
        // The key name CLIENT is reserved: it returns only device info, with an empty version, and
        // does not read a preferences file of that name.
        if (keyName.equals("CLIENT")) {
            aresult.putData("os", "Android");
            aresult.putData("sdk", Build.VERSION.SDK_INT);
            aresult.putData("version", "");
        } else {
            SharedPreferences sp = page.getSharedPreferences(keyName, Context.MODE_PRIVATE);
            Map<String, ?> values = sp.getAll();
            for (Map.Entry<String, ?> item : values.entrySet()) {
                aresult.putData(item.getKey(), item.getValue());
            }
            // These are added after the stored values, so stored keys named os, sdk or version are
            // overwritten in the reply.
            aresult.putData("os", "Android");
            aresult.putData("sdk", Build.VERSION.SDK_INT);
            String version = AndroidUtil.getVersionName(page);
            aresult.putData("version", version);
        }
        callback(aresult);
    }

    private void callTel(String tel) {
        // ACTION_CALL dials at once, without a confirmation screen, and needs the CALL_PHONE
        // permission at run time.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
        page.startActivity(intent);
    }

    /**
     * Result id of the latest Location command, read by onLocationChanged; each new Location
     * command replaces it.
     */
    private int mLocationResultId = 0;

    public void startLocation(AURL aurl) {
        mLocationResultId = aurl.getResultId();
        // A new client is created on every call. The interval is 2000 ms, but onLocationChanged
        // stops the client after its first callback, so each Location command gets one reply.
        mlocationClient = new AMapLocationClient(page);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();//启动定位
    }

    /**
     * 定位事件
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            AResult aresult = new AResult();
            aresult.setResultId(mLocationResultId);
            // Error code 0 means success. On failure, latitude and longitude are sent as 0,
            // accuracy is left out and the address carries the error text.
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                aMapLocation.getLatitude();//获取纬度
                aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息
                aresult.putData("latitude", aMapLocation.getLatitude());
                aresult.putData("longitude", aMapLocation.getLongitude());
                aresult.putData("address", aMapLocation.getAddress());
                aresult.putData("accuracy", aMapLocation.getAccuracy());
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                aresult.putData("latitude", 0);
                aresult.putData("longitude", 0);
                aresult.putData("address", "定位失败：" + aMapLocation.getErrorInfo());
            }
            callback(aresult);
        }
        // This runs even when the location is null, in which case no reply is sent but updates
        // still stop.
        mlocationClient.stopLocation();//停止定位
    }

    /**
     * 通知JS执行webCall
     */
    public void sendAUrl(AData data) {
        // Pushes data to the page without a preceding nativeCall.
        webCall(data);
    }
}
