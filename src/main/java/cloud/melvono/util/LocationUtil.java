/*
 * Lets the user pick one of two map apps and opens the place held in an AURL there. StartNav shows
 * the choice dialog. Each branch builds an intent URI from the AURL's latitude, longitude and
 * address params and checks through isInstalled that the target package exists. It then either
 * starts the activity or shows a toast.
 */
package cloud.melvono.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import cloud.melvono.entity.AURL;

import java.net.URISyntaxException;

public class LocationUtil {


    public static void StartNav(final Context context, final AURL aurl) {
        new AlertDialog.Builder(context).setTitle("选择导航地图")
                .setItems(new String[]{"百度导航", "高德导航"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into the items array: 0 opens the first map app, 1
                        // the second.
                        if (which == 0) {
                            startBaiduNav(context, aurl);
                        } else if (which == 1) {
                            startAmapNav(context, aurl);
                        }
                    }
                }).show();
    }

    private static void startBaiduNav(Context context, AURL aurl) {
        try {
            // Coordinates are inserted as given and declared as gcj02; the name and address go
            // through Uri.encode, so spaces or ampersands do not break the query. Intent.getIntent
            // parses the intent: URI including its package and throws URISyntaxException on
            // malformed input, which is only logged.
            Intent intent = Intent.getIntent(String.format("intent://map/marker?location=%s,%s&coord_type=gcj02&title=%s&content=%s&src=示例应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                    aurl.getParams().get("latitude"), aurl.getParams().get("longitude"), Uri.encode(aurl.getKeyName()), Uri.encode(aurl.getParams().get("address"))));
            if (isInstalled(context, "com.baidu.BaiduMap")) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "没有安装百度地图", Toast.LENGTH_SHORT).show();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private static void startAmapNav(Context context, AURL aurl) {

        try {
            // Only the address serves as the point name here; the AURL key name is not passed.
            Intent intent = Intent.getIntent(String.format("androidamap://viewMap?&lat=%s&lon=%s&poiname=%s&dev=0",
                    aurl.getParams().get("latitude"), aurl.getParams().get("longitude"), Uri.encode(aurl.getParams().get("address"))));
            if (isInstalled(context, "com.autonavi.minimap")) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "没有安装高德地图", Toast.LENGTH_SHORT).show();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which becomes false.
     */
    private static boolean isInstalled(Context context, String packageName) {
        // Asks the package manager: other apps' data directories are not visible to this app.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
