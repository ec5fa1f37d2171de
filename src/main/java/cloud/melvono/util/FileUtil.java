/*
 * Static helpers for local files: extension parsing feeds an icon lookup and a MIME lookup, the
 * MIME type decides whether a view intent is launched, content and file URIs are turned back into
 * File paths, and downloads are written under a cloudapps folder on external storage. The methods
 * share no state. getSuffix parses names the same way as getSuffixName, but first requires the
 * file to exist and not be a directory.
 */
package cloud.melvono.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import cloud.melvono.xui.R;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class FileUtil {
	// 获取文件后缀名
	public static String getSuffixName(String name) {
		String suffixName = null;
		if (name.equals("") || name.endsWith("."))
			return suffixName;
		int index = name.lastIndexOf(".");
		if (index != -1) {
			suffixName = name.substring(index + 1).toLowerCase(Locale.US);
		}
		return suffixName;
	}

	// 根据文件后缀返回对应的图片
	public static int showFileImg(String suffixName) {
		if (suffixName == null) return R.drawable.file_unknown;
		int imgId = R.drawable.file_unknown;
		if ("txt".equals(suffixName))
			imgId = R.drawable.file_txt;
		else if ("ppt".equals(suffixName) || "pptx".equals(suffixName))
			imgId = R.drawable.file_ppt;
		else if ("doc".equals(suffixName) || "docx".equals(suffixName))
			imgId = R.drawable.file_doc;
		else if ("pdf".equals(suffixName))
			imgId = R.drawable.file_pdf;
		else if ("amr".equals(suffixName) || "mp3".equals(suffixName)
				|| "wav".equals(suffixName) || "wma".equals(suffixName)
				|| "wmv".equals(suffixName) || "ram".equals(suffixName)
				|| "ogg".equals(suffixName))
			imgId = R.drawable.file_audio;
		else if ("xls".equals(suffixName) || "xlsx".equals(suffixName))
			imgId = R.drawable.file_excel;
		else if ("png".equals(suffixName) || "jpg".equals(suffixName)
				|| "jpeg".equals(suffixName))
			imgId = R.drawable.file_pic;
		else if ("psd".equals(suffixName))
			imgId = R.drawable.file_psd;
		else if ("rar".equals(suffixName))
			imgId = R.drawable.file_rar;
		else if ("mp4".equals(suffixName) || "3gp".equals(suffixName)
				|| "wmv".equals(suffixName) || "rm".equals(suffixName)
				|| "rmvp".equals(suffixName) || "kux".equals(suffixName)
				|| "flv".equals(suffixName))
			imgId = R.drawable.file_video;
		else if ("zip".equals(suffixName))
			imgId = R.drawable.file_zip;
		else if ("apk".equals(suffixName) || "ipa".equals(suffixName))
			imgId = R.drawable.file_app;
		return imgId;
	}

	/**
	 * Returns false without launching when no MIME type is found; FLAG_ACTIVITY_NEW_TASK lets a
	 * non-activity context start the viewer.
	 */
	public static boolean openFile(Context context, String fileName) {
		boolean result = false;
		File file = new File(fileName);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = FileUtil.getMimeType(file);
		// getMimeType turns any null lookup result into "", so this single check covers every
		// unknown type.
		if ("".equals(type)) {
			return result;
		} else {
			intent.setDataAndType(Uri.fromFile(file), type);
			context.startActivity(intent);
			result = true;
		}
		return result;
	}

	public static String getMimeType(File file) {
		String suffix = FileUtil.getSuffix(file);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
		if (type == null || "".equals(type)) {
			type = "";
		}
		return type;
	}

	/**
	 * A null, missing or directory file yields null before any parsing; "/sdcard/a.Tar.GZ" yields
	 * "gz".
	 */
	public static String getSuffix(File file) {
		if (file == null || !file.exists() || file.isDirectory()) {
			return null;
		}
		String fileName = file.getName();
		if (fileName.equals("") || fileName.endsWith(".")) {
			return null;
		}
		int index = fileName.lastIndexOf(".");
		if (index != -1) {
			return fileName.substring(index + 1).toLowerCase(Locale.US);
		} else {
			return null;
		}
	}


	/**
	 * Returns null for schemes other than content and file, when no cursor or no row comes back, or
	 * when the "_data" column is missing or null.
	 */
	public static File Uri2File(Context context, Uri uri) {

		File newFile = null;

		if (uri.getScheme().compareTo("content") == 0) {
			ContentResolver cr = context.getContentResolver();
			Cursor cursor = cr.query(uri, null, null, null, null);
			if (cursor != null) {
				String filePath = null;
				// The column index is checked before reading, so providers without "_data" give
				// null instead of failing; only the first row is read.
				if (cursor.moveToFirst() && cursor.getColumnIndex("_data") != -1)
					filePath = cursor.getString(cursor.getColumnIndex("_data"));
				cursor.close();
				if (filePath != null)
					newFile = new File(filePath);
			}
		} else if (uri.getScheme().compareTo("file") == 0) {
			newFile = new File(uri.toString().replace("file://", ""));
		}
		return newFile;
	}
	public static void Download(final Context context, String filename, String url) {
		String localpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cloudapps/" + filename;
		// A null name or the generic "image.jpg" becomes "<current millis>.jpg", so repeated image
		// saves do not overwrite each other.
		if (filename == null || filename.equals("image.jpg")) {
			localpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cloudapps/" + System.currentTimeMillis() + ".jpg";
		}
		File file = new File(localpath);
		// Canonical paths resolve ".." segments, so a name such as "../x" ends up outside
		// cloudapps and the save is refused before anything is deleted or created.
		if (!isInsideFolder(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cloudapps/"), file)) {
			Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Deleting and then recreating leaves an empty file at localpath before the download
		// starts; a createNewFile failure is only logged, and the download still runs.
		if (file.exists()) {
			file.delete();
		}
		if (!file.exists()) { //判断文件是否已经存在
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		ProgressListener listener = new ProgressListener() {
			@Override
			public void onProgress(long transferredBytes, long totalSize) {
				int progress = (int) Math.ceil(100 * transferredBytes / totalSize);
			}
		};
		HttpCallback callback = new HttpCallback() {
			@Override
			public void onSuccessInAsync(byte[] t) {
			}

			@Override
			public void onSuccess(String t) {
				Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
			}
		};
		RxVolley.download(localpath, url, listener, callback);
	}

	/**
	 * The separator appended to the base stops a sibling folder such as "cloudapps2" from passing
	 * the prefix test; any IOException counts as outside.
	 */
	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
}
