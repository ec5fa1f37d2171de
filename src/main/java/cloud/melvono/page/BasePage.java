/*
 * Base activity for the app's pages. onCreate inflates a shared layout with a top bar, a notice
 * label and a container, and subclasses put their own content into that container through
 * getCustomView or addView. It also provides progress and alert dialogs, and it passes successful
 * activity results to one registered callback. Runtime-permission results become a completion call
 * on the public result field plus a readable message in the permission field. Subclasses must call
 * super.onCreate before using the view helpers, because those helpers use the views looked up
 * there.
 */
package cloud.melvono.page;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cloud.melvono.api.app.BaseActivity;
import cloud.melvono.api.app.BaseApplication;
import cloud.melvono.util.AskPermissionUtil;
import cloud.melvono.widget.toolbar.TopBar;
import cloud.melvono.xui.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BasePage extends BaseActivity {


	private LinearLayout viewCustom;
	private TextView labNotice;

	public TopBar topBar;
	/**
	 * A fixed pool of ten threads, created for each page instance and exposed to subclasses.
	 */
	public ExecutorService executorService = Executors.newFixedThreadPool(10);
	/**
	 * A single callback slot shared by startActivityForResult and setOnActivityResult; it keeps
	 * the last one set and is not cleared after a result arrives.
	 */
	private OnActivityResult onActivityResult;
	public Bundle savedInstanceState;
	public BaseApplication app;
	ProgressDialog customDialog = null;
	/**
	 * A subclass must assign ask and result before any permission request.
	 * onRequestPermissionsResult calls result.setComplete, and for codes 21 and 22 it also calls
	 * ask.getPermissionRemark.
	 */
	public AskPermissionUtil ask;
	public AskPermissionUtil.PermissionCheck result;
	/**
	 * Holds the denial message from the last permission callback, or an empty string when
	 * everything was granted; it is set before result.setComplete runs, so that callback can show
	 * it.
	 */
	public String permission ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_base);
		this.savedInstanceState = savedInstanceState;
		topBar = this.findViewById(R.id.top_bar);
		// backListener is a field initialised at construction, so it already exists when onCreate
		// attaches it here.
		topBar.getLeftButton().setOnClickListener(backListener);
		labNotice = this.findViewById(R.id.lab_notice);
		labNotice.setAlpha(0.5f);
		viewCustom = this.findViewById(R.id.view_custom);
		// The cast assumes the app's application class is a BaseApplication; with any other class
		// it throws ClassCastException.
		this.app = (BaseApplication) this.getApplicationContext();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	/**
	 * 显示顶部通知条
	 * 
	 * @param notice
	 */
	public void showNotice(String notice) {
		labNotice.setText(notice);
		labNotice.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏顶部通知条
	 */
	public void hideNotice() {
		labNotice.setVisibility(View.GONE);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.getTitleBar().setTitle(title);
	}

	/**
	 * 获取标题控件实例
	 * 
	 * @return
	 */
	public TopBar getTitleBar() {
		return this.topBar;
	}

	/**
	 * 获取自定义内容容器控件实例，用于在view_custom容器中添加自定义控件
	 *
	 * @return
	 */
	public LinearLayout getCustomView() {
		return this.viewCustom;
	}

	/**
	 * 显示系统默认进度窗口
	 */
	public void showProgress() {
		// One dialog is created lazily and reused by later calls, so hideProgress dismisses the
		// same instance that was shown.
		if (customDialog == null) {
			customDialog = new ProgressDialog(this);
		}
		// Skips showing when the dialog is already visible or when the activity is finishing,
		// since a dialog can't attach to a window that is going away.
		if (!customDialog.isShowing() && !isFinishing()) {
			customDialog.show();
		}

	}


	/**
	 * 隐藏进度窗口
	 */
	public void hideProgress() {
		if (customDialog != null && customDialog.isShowing()) {
			customDialog.dismiss();
		}

	}

	/**
	 * 在自定义视图容器中加入一个子视图
	 *
	 * @param view
	 */
	public void addView(View view) {
		viewCustom.addView(view);
	}

	/**
	 * 关闭页面
	 */
	public void close() {
		this.finish();
	}

	/**
	 * 用户执行返回按钮后的回调方法，子页面可根据需要重写，改变按钮返回行为
	 */
	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			BasePage.this.close();

		}
	};

	/**
	 * 当startActivityForResult调用的页面返回时触发，只验证RESULT_OK
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are dropped; only RESULT_OK reaches the callback, whatever the request
		// code.
		if (resultCode == RESULT_OK) {
			if (onActivityResult != null) {
				onActivityResult.onResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * 通用的弹出消息
	 * 
	 * @param message
	 */
	public void alertDialog(String message) {
		alertDialog("操作提示", message, false);
	}

	/*
	 *提供可以选择是否关闭页面的参数
	 */
	public void alertDialog(String message, boolean close) {
		alertDialog("操作提示", message, close);
	}

	/**
	 * 通用的弹出消息
	 * 
	 * @param message
	 */
	public void alertDialog(String title, String message, final boolean close) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle(title);

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// close finishes the page only through the confirm button; dismissing the dialog
				// any other way skips this listener and keeps the page open.
				if (close) {
					BasePage.this.finish();
				}
			}
		});
		if (!isFinishing()) {
			builder.create().show();
		}
	}

	/**
	 * 启动一个intent，并设置回调
	 * 
	 * @param intent
	 * @param onActivityResult
	 */
	public void startActivityForResult(Intent intent, OnActivityResult onActivityResult) {
		this.onActivityResult = onActivityResult;
		// The request code is always 1; the stored callback, not the code, tells which caller the
		// result belongs to.
		startActivityForResult(intent, 1);
	}

	/**
	 * 设置自定义回调
	 * 
	 * @param onActivityResult
	 */
	public void setOnActivityResult(OnActivityResult onActivityResult) {
		this.onActivityResult = onActivityResult;
	}

	/**
	 * 当startActivityForResult触发的页面现实时回调接口
	 */
	public interface OnActivityResult {
		void onResult(int requestCode, int resultCode, Intent data);
	}


	/**
	 * 页面中数据变更后的通知，子页面可根据业务实现
	 */
	public void appNotify() {

	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Reset on each callback so the single-permission branch's += starts from an empty
		// message.
		permission = "";
		// 21 and 22 are AskPermissionUtil's codes for multiple and all permissions; any other code
		// is read as one permission whose table index equals the code.
		if (requestCode == 21 || requestCode == 22) { //申请所有权限回调
			// Empty arrays mean the request was interrupted before the user answered, so it is
			// reported as not complete.
			if(permissions!=null&&permissions.length==0){
				permission = "";
				result.setComplete(false, requestCode);
				return;
			}
			boolean isHasAllPer = true;
			for (int i = 0; i < permissions.length; i++) { //循环权限数组
				if (!(grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
					isHasAllPer = false;
					// Denied labels are joined with 、: denying camera and then microphone gives
					// 《相机权限》、《麦克风权限》 before the message is wrapped below.
					if(TextUtils.isEmpty(permission)){
						permission += "《"+AskPermissionUtil.PERMISSION_REMARK[ask.getPermissionRemark(permissions[i])]+"》";//保存被拒绝的权限备注信息
					}else{
						permission += "、《"+AskPermissionUtil.PERMISSION_REMARK[ask.getPermissionRemark(permissions[i])]+"》";//保存被拒绝的权限备注信息
					}

				}
			}
			if (isHasAllPer) { //如果都同意了
				result.setComplete(true, requestCode);
			} else { //如果有权限申请不同意

				permission ="无法获取"+permission+"，可能会影响部分功能的正常使用，请自行到手机《设置》或《应用管理》中的《权限管理》中打开";
				result.setComplete(false, requestCode);
			}

		} else {//单个权限申请回调
			// An empty grantResults, as after an interrupted request, counts as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //如果同意了权限
				result.setComplete(true, requestCode);
			} else { //如果权限被拒绝

				// Indexing PERMISSION_REMARK by requestCode works because a single request is sent
				// with a code equal to its table index, for example 5 for CAMERA.
				permission += "无法获取《"+AskPermissionUtil.PERMISSION_REMARK[ requestCode]+"》，可能会影响部分功能的正常使用，请自行到手机《设置》或《应用管理》中的《权限管理》中打开";

				result.setComplete(false, requestCode);
			}
		}
	}



	public enum PageMode {
		Select, Normal
	}

}
