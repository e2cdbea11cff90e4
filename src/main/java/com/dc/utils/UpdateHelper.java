/*
 * Checks a server for a newer app version, offers the update in a dialog, downloads the package
 * through DownloadManager and opens the installer once that download completes. The Context
 * constructor records the installed version code and starts an async request. When the reply
 * arrives, onPostExecute stores the download URL, newest version and minimum version in static
 * fields and calls startUpdate, which compares them with the installed version. Pressing OK
 * enqueues the download and saves its id in shared preferences named by TAG. onReceive uses only
 * its Context argument and that stored id, so it works on an instance made by the no-arg
 * constructor.
 */
package com.dc.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dc.android.util.ApkUtils;
import com.dc.mode.OrderManager;
import com.dc.ui.GCAsyncTask;
import com.dc.ui.OkCancelDialog;
import com.dc.yatudc.AppConfig;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.Constants;
import com.dc.yatudc.HttpProxy;
import com.dc.yatudc.MyException;

import java.io.File;

import org.json.JSONObject;

/**
 * @title 软件升级
 */
public class UpdateHelper extends BroadcastReceiver implements OkCancelDialog.OnOKClickedListener,
		OkCancelDialog.OnCancelClickedListener {

	public static final String TAG = UpdateHelper.class.getName();
	public static final String KEY_DOWNLOAD_ID = "downloadid";

	/**
	 * Static, so the values are shared by all instances and read by isUpdateInfo. _minVersion
	 * starts at 9 and _newestVersion at 0 until a check succeeds.
	 */
	private static int _minVersion = 9, _newestVersion;

	private static String _description, _newestApkUrl;

	/**
	 * Set to 1 only when the version request returns null; startUpdate then shows "no new version"
	 * instead of comparing versions.
	 */
	private int versionCheckFailed = 0;

	private Context mContext;
	private boolean mShowMessage;
	/**
	 * Static and overwritten by each Context constructor.
	 */
	private static int currentVersion = 0;

	public UpdateHelper() {
	}

	public UpdateHelper(Context activity) {
		mShowMessage = true;
		mContext = activity;
		currentVersion = ApkUtils.getVersionNum(mContext);
		// The check is asynchronous, so a startUpdate call made right after construction still
		// sees the old static values; the task calls startUpdate itself once the reply arrives.
		new AsynverTask().execute();
	}

	/**
	 * 开始更新
	 */
	public boolean startUpdate() {
		// Returns true only when the forced-update dialog is shown; the optional dialog and the
		// other branches return false.
		boolean isUpdate = false;
		if (versionCheckFailed == 1) {
			if (mShowMessage) {
				Toast.makeText(mContext, "未发现新版本！", 1000).show();
			}
		} else if (_newestVersion <= currentVersion) {
			// The toast shows once per OrderManager update flag, because the flag is cleared right
			// after.
			if (mShowMessage && OrderManager.isUpdate()) {
				Toast.makeText(mContext, "当前已是最新版本！", 1000).show();
				OrderManager.setUpdate(false);
			}
			isUpdate = false;
		} else {
			OkCancelDialog dlg = new OkCancelDialog(mContext, 2);
			dlg.setTitle("软件升级");
			dlg.setOkButtonText("立即升级");
			// Example: with minimum 9, current 10 gets the optional dialog and current 8 gets the
			// forced one.
			if (currentVersion >= _minVersion) {
				dlg.setCancelButtonText("暂不升级");
				dlg.setMessage("发现新版本");
			} else {
				dlg.setCancelButtonText("退出软件");
				// Only the forced dialog wires cancel to onCancelClicked, which broadcasts the
				// exit action.
				dlg.setOnCancelClickedListener(this);
				dlg.setMessage("当前软件版本太低，需升级后才能继续使用！");
				isUpdate = true;
			}
			dlg.setOnOKClickedListener(this);
			dlg.show();
		}
		return isUpdate;
	}

	/**
	 * 开始更新
	 * 
	 * @param showmsg
	 *            是否显示提示信息
	 */
	public void startUpdate(boolean showmsg) {
		// The flag stays set for later calls, including the one made by the async task.
		mShowMessage = showmsg;
		startUpdate();
	}

	/**
	 * 判断是否用升级信息
	 */
	public static boolean isUpdateInfo() {
		return AppConfig.isRequestSuccess() && _newestVersion > currentVersion;
	}

	@Override
	public void onCancelClicked() {
		mContext.sendBroadcast(new Intent(BaseActivity.ACTION_EXIT));
	}

	@Override
	public void onOKClicked() {
		DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(_newestApkUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);

		// A file left at the fixed path is deleted first so the download starts fresh, and missing
		// parent directories are created.
		File file = new File(Constants.DOWNLOAD_DIR, "exampleapp.apk");
		if (file.exists()) {
			file.delete();
		}
		file.getParentFile().mkdirs();
		request.setDestinationUri(Uri.fromFile(file));
		request.setDescription("示例版本升级");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.allowScanningByMediaScanner();
		request.setVisibleInDownloadsUi(true);
		request.setMimeType("application/vnd.android.package-archive");

		try {
			// The id is persisted so that onReceive, on whatever instance receives the completion
			// broadcast, can match it.
			long refernece = downloadManager.enqueue(request);
			mContext.getSharedPreferences(TAG, android.content.Context.MODE_PRIVATE).edit()
					.putLong(KEY_DOWNLOAD_ID, refernece).commit();
		} catch (Exception e) {
			// If enqueue throws, no id is stored and only the storage-permission hint is shown.
			Toast.makeText(mContext, "请在设置中打开存储权限！", 1000).show();
		}

		// In the forced case the app exits right after enqueuing, and the download carries on in
		// DownloadManager.
		if (currentVersion < _minVersion) {
			mContext.sendBroadcast(new Intent(BaseActivity.ACTION_EXIT));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives -1 and a missing stored id gives 0, so these never match each
		// other; broadcasts for other downloads return early.
		long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		long refernece = context.getSharedPreferences(TAG, android.content.Context.MODE_PRIVATE).getLong(KEY_DOWNLOAD_ID,
				0);
		if (refernece != myDwonloadID) {
			return;
		}
		DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Intent install = new Intent(Intent.ACTION_VIEW);
		Uri downloadFileUri = dManager.getUriForDownloadedFile(myDwonloadID);
		install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
		// NEW_TASK is needed because the context may not be an Activity.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);

	}

	private class AsynverTask extends GCAsyncTask<String, Void, JSONObject> {

		private String msg = "";

		public AsynverTask() {
			super(mContext, null);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject data = null;
			try {
				data = HttpProxy.excuteRequest("act=appbike&op=version", null, false);
			} catch (Exception e) {
				// MyException text is shown as is; any other failure gets the generic no-network
				// message.
				if (e instanceof MyException)
					msg = e.toString();
				else
					msg = "暂无网络，请检测网络连接";
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			System.out.println(result + "vvvvvvvvvv");
			if (result == null) {
				versionCheckFailed = 1;
				toastMessage(msg);
			} else {
				_newestApkUrl = "https://" + result.optString("downurl");
				_newestVersion = result.optInt("version");
				_minVersion = result.optInt("minVersion");
				startUpdate();
			}
		}

	}

}
