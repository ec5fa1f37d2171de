/*
 * Runtime-permission helper built on parallel tables indexed alike. PERMISSION_NAME gives the
 * permission, PERMISSION_REMARK its display label, and PERMISSION_CODE the request code, which
 * equals the index. Codes 21 and 22 have labels but no name and mark multiple and all-permission
 * requests. Each request either calls PermissionCheck.setComplete at once when nothing needs
 * asking, or hands the request to the Activity, whose onRequestPermissionsResult must report back.
 * The context must be an Activity, because requests and the dialog cast it. showDialog and
 * toPermissionSetting send the user to system settings after a refusal.
 */
package cloud.melvono.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AskPermissionUtil {

	private Context context;
	/**
	 * Receives each completion that is decided here; the activity's permission callback reports
	 * the rest.
	 */
	private PermissionCheck permissionCheck;
	/**申请权限回调接口**/
	public interface PermissionCheck {
		public void setComplete(boolean complete,int requestCode);
	}

	//权限、权限申请回调CODE数组，将权限与申请回调code关联
	//若要添加其他的权限，请参考下面添加
	public final static int[] PERMISSION_CODE = new int[] {
			0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22 };
	//权限数组
	public final static String[] PERMISSION_NAME = new String[]{
			Manifest.permission.BODY_SENSORS,//传感器权限
			Manifest.permission.ACCESS_FINE_LOCATION,//GPS定位权限
			Manifest.permission.ACCESS_COARSE_LOCATION,//WiFi或基站定位权限
			Manifest.permission.READ_EXTERNAL_STORAGE,//读取存储权限
			Manifest.permission.WRITE_EXTERNAL_STORAGE,//写入存储权限
			Manifest.permission.CAMERA,//相机权限
			Manifest.permission.RECORD_AUDIO,//麦克风权限
			Manifest.permission.GET_ACCOUNTS,//访问GMail账户权限
			Manifest.permission.READ_CONTACTS,//读取联系人权限
			Manifest.permission.WRITE_CONTACTS,//修改联系人权限
			Manifest.permission.CALL_PHONE,//拨打电话权限
			Manifest.permission.USE_SIP,//使用SIP视频服务权限
			Manifest.permission.READ_PHONE_STATE,//读取电话状态权限
			Manifest.permission.PROCESS_OUTGOING_CALLS,//监听拨打电话权限
			Manifest.permission.READ_CALENDAR,//读取日历权限
			Manifest.permission.WRITE_CALENDAR,//修改日历权限
			Manifest.permission.READ_SMS,//读取短信权限
			Manifest.permission.SEND_SMS,//发送短信权限
			Manifest.permission.RECEIVE_WAP_PUSH,//接收WAP PUSH信息权限
			Manifest.permission.RECEIVE_SMS,//接收短信权限
			Manifest.permission.RECEIVE_MMS,//接收彩信权限
	};
	//权限备注，在错误提示中将显示备注
	public final static String[] PERMISSION_REMARK = new String[]{
			"传感器权限",
			"GPS定位权限",
			"WiFi或基站定位权限",
			"读取存储权限",
			"写入存储权限",
			"相机权限",
			"麦克风权限",
			"访问GMail账户权限",
			"读取联系人权限",
			"修改联系人权限",
			"拨打电话权限",
			"使用SIP视频服务权限",
			"读取电话状态权限",
			"监听拨打电话权限",
			"读取日历权限",
			"修改日历权限",
			"读取短信权限",
			"发送短信权限",
			"接收WAP PUSH信息权限",
			"接收短信权限",
			"接收彩信权限",
			"多个权限",
			"全部权限"};

	private AlertDialog dialog;
	/**
	 * Static and filled by the first constructor from PERMISSION_NAME, so its positions match the
	 * tables for every instance.
	 */
	private static List<String> permissionList = new ArrayList<String>();
	private static AskPermissionUtil instance = null;


	public AskPermissionUtil(Context context,PermissionCheck permissionCheck){
		this.context = context;
		this.permissionCheck = permissionCheck;
		// The size check keeps later instances from appending the names a second time.
		if(permissionList.size() == 0){
			for(int i=0;i<PERMISSION_NAME.length;i++){
				permissionList.add(PERMISSION_NAME[i]);
			}
		}
	}

	public int getPermissionRemark(String permission){
		// Returns the index into PERMISSION_REMARK, or -1 for a permission that PERMISSION_NAME
		// does not list.
		return permissionList.indexOf(permission);
	}

	/**
	 * 申请单个权限
	 * @param requestCode 权限回调接口code
	 */
	public void requestSinglePermission(int requestCode) {
		// Before Android 6.0 permissions are granted at install, so the request completes as
		// granted without asking.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			permissionCheck.setComplete(true,requestCode);
			return;
		}else{
			// requestCode doubles as the index into PERMISSION_NAME, so it must be between 0 and
			// 20.
			if (ContextCompat.checkSelfPermission(context, PERMISSION_NAME[requestCode])
					!= PackageManager.PERMISSION_GRANTED) {
				requestPermission(requestCode);
			} else {
				permissionCheck.setComplete(true,requestCode);
			}
		}
	}

	/**
	 * 权限申请
	 * @param position 权限数组下标
	 */
	public void requestPermission(int position){
		// The code sent is PERMISSION_CODE[position], which is position itself, so the activity
		// can map the result back to its label.
		ActivityCompat.requestPermissions((Activity) context,
				new String[]{PERMISSION_NAME[position]},
				PERMISSION_CODE[position]);
	}

	/**
	 * 申请多个权限
	 * @param permissionList 权限列表
	 * @param requestCode 权限回调接口code
	 */
	public void requestMultiplePermission(String[] permissionList, int requestCode){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			permissionCheck.setComplete(true,requestCode);
			return;
		}
		boolean isHasAllPer = true;
		//判断哪些权限未申请
		List<String> perList = new ArrayList<String>();
		// Copied into a list so entries can be removed while iterating without changing the
		// caller's array.
		for (String per : permissionList){
			perList.add(per);
		}
		Iterator<String> iterator = perList.iterator();
		while(iterator.hasNext()) {
			String permission = iterator.next();
			// SYSTEM_ALERT_WINDOW is granted through a settings screen rather than a runtime
			// request, so it is dropped and never affects the outcome.
			if(Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)){
				iterator.remove();
				continue;
			}
			// A missing grant marks the set incomplete, and a present grant removes the entry,
			// which leaves only ungranted permissions in perList.
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED){
				isHasAllPer = false;
			}
			if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED){
				iterator.remove();
			}
		}
		//将剩下的未申请的列表权限进行申请
		String[] ss = new String[perList.size()];
		for (int i=0; i<perList.size(); i++){
			ss[i] = perList.get(i);
		}
		// When everything is granted, no dialog appears and the callback fires at once. Otherwise
		// only the ungranted names are requested; requestCode 22 sends code 22, which BasePage
		// treats as a multi-permission result.
		if (isHasAllPer) {
			permissionCheck.setComplete(true,requestCode);
		}else{
			ActivityCompat.requestPermissions((Activity) context, ss, PERMISSION_CODE[requestCode]);
		}
	}

	/**
	 * 申请所有危险权限，包括普通权限
	 */
	public void requestAllPermission(){
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			// GET_PERMISSIONS fills requestedPermissions with every permission the manifest
			// declares, normal ones included.
			packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			String[] requestedPermissions = packInfo.requestedPermissions;
			// If the manifest declares none, or the lookup throws, nothing is requested and
			// setComplete is not called.
			if (requestedPermissions!=null && requestedPermissions.length>0) {
				requestMultiplePermission(requestedPermissions, 22);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 权限被拒绝后，弹出窗口提示用户手动打开权限
	 */
	public void toPermissionSetting() {
		Intent intent = new Intent();
		// NEW_TASK lets the start succeed even from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// From Gingerbread on, the app's own details page is opened by package URI; older versions
		// open the settings app's InstalledAppDetails screen with the package name passed as an
		// extra.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
		}
		context.startActivity(intent);
	}

	/**
	 * 显示弹窗提示，让用户手动打开权限
	 * @param message
	 */
	public void showDialog(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		// A dialog still showing from an earlier call is dismissed first, so only one is open
		// alongside the long toast.
		if (this.dialog != null && this.dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("权限申请提示");
		builder.setMessage(message);
		builder.setNeutralButton("应用管理中打开", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				toPermissionSetting();
			}
		});
		builder.setPositiveButton("设置中打开", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This button opens the general settings screen, while the neutral button goes
				// straight to this app's details page.
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				context.startActivity(intent);
			}
		});
		// A null listener just dismisses the dialog.
		builder.setNegativeButton("拒绝", null);
		dialog = builder.create();
		// An application window on the activity's token: it needs no overlay permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		dialog.setCanceledOnTouchOutside(true);
		if (!((Activity) context).isFinishing()) {
			dialog.show();
		}
	}
}
