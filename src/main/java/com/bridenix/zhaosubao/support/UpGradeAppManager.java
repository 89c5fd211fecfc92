/*
 * Runs an app upgrade flow. The constructor stores the update details and registers a receiver for
 * download-completion and notification-click broadcasts. showUpdateDialog lists the numbered
 * changes, and its button enqueues the download through DownloadManager, keeping the returned id
 * in myReference. When a broadcast matches that id, the receiver reads the download status. On
 * success it rebuilds saveFileName from the downloaded file's name and calls installApk.
 * installApk launches the installer only if the package name and signatures match the running app.
 */
package com.bridenix.zhaosubao.support;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridenix.zhaosubao.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 点击确定更新，调用系统的下载功能，并提示更新信息。
 */
public class UpGradeAppManager {
	private Context mContext;
	private String apkUrl;
	private DownloadManager downloader;
	/**
	 * This is the DownloadManager id of the current download. -1 marks that nothing has been
	 * enqueued yet.
	 */
	private long myReference;
	private String savePath = "";
	/**
	 * This is only an initial value. After a successful download the receiver replaces it with
	 * savePath plus the real downloaded file name.
	 */
	private String saveFileName = "";
	private String[] updateLog;
	private String versionName;
	/**
	 * A value above 0 makes the update dialog impossible to dismiss by tapping outside it or by
	 * pressing back.
	 */
	private int force = 0;

	public UpGradeAppManager(Context context, String apkurl,
			String updateLog[], String versionName, int force) {
		myReference = -1;

		this.force = 0;
		mContext = context;
		// getFullPath creates "<storage root>/DemoDownload/", which is the same folder the request
		// targets with setDestinationInExternalPublicDir.
		savePath = FilePathUtil.getFullPath("DemoDownload");
		saveFileName = savePath + "demoapp.apk";

		apkUrl = apkurl;
		this.updateLog = updateLog;
		this.versionName = versionName;
		this.force = force;

		// One receiver handles both actions. Notification clicks carry an array of ids, while a
		// completed download carries a single id.
		IntentFilter completeFilter = new IntentFilter(
				DownloadManager.ACTION_NOTIFICATION_CLICKED);
		completeFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				long[] references = intent
						.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);

				// A non-empty id array means the notification was clicked. Each id is compared
				// with the download started here.
				if (references != null && references.length > 0) {
					for (long reference : references) {
						if (reference == myReference) {
							DownloadManager.Query query = new DownloadManager.Query();
							query.setFilterById(myReference);
							Cursor cursor = downloader.query(query);
							if (cursor.moveToFirst()) {
								int columnIndex = cursor
										.getColumnIndex(DownloadManager.COLUMN_STATUS);
								int status = cursor.getInt(columnIndex);
								int fileUriIdx = cursor
										.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
								String localFile = cursor.getString(fileUriIdx);
								Log.d("app_status", localFile);
								// Clicking the notification of a finished download installs it;
								// for any other status, the click offers to cancel.
								if (DownloadManager.STATUS_SUCCESSFUL == status) {
									// Only the last path segment is kept; for example,
									// "/storage/emulated/0/DemoDownload/sample.apk" gives savePath
									// + "sample.apk".
									saveFileName = savePath
											+ localFile.substring(localFile
													.lastIndexOf("/") + 1);
									Log.d("app_status", saveFileName);
									installApk();
								} else {
									showDialog();
								}
							}
							// The cursor is closed whether or not a row was found.
							cursor.close();
						}
					}
				} else {
					// This is the completion branch. Unlike the click branch, it shows no dialog
					// when the status is not successful.
					long downid = intent.getLongExtra(
							DownloadManager.EXTRA_DOWNLOAD_ID, -1);
					if (myReference == downid) {
						DownloadManager.Query query = new DownloadManager.Query();
						query.setFilterById(myReference);
						Cursor cursor = downloader.query(query);
						if (cursor.moveToFirst()) {
							int columnIndex = cursor
									.getColumnIndex(DownloadManager.COLUMN_STATUS);
							int status = cursor.getInt(columnIndex);
							int fileUriIdx = cursor
									.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
							String localFile = cursor.getString(fileUriIdx);
							Log.d("app_status", localFile);
							if (DownloadManager.STATUS_SUCCESSFUL == status) {
								saveFileName = savePath
										+ localFile.substring(localFile
												.lastIndexOf("/") + 1);
								Log.d("app_status", saveFileName);
								installApk();
							}
						}
						cursor.close();
					}
				}
			}
		};
		// The receiver is registered on the context passed to the constructor. downloader is
		// assigned only when the download starts, so the queries depend on the ids having matched.
		mContext.registerReceiver(receiver, completeFilter);
	}

	/**
	 * 显示更新信息
	 */
	@SuppressLint("InflateParams")
	public void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// The button label stays as this default unless a version name is present.
		String ptext = "提交";
		View customFrame = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_upgrade, null);
		TextView alertTitle = (TextView) customFrame
				.findViewById(R.id.alertTitle);
		LinearLayout content_panel = (LinearLayout) customFrame
				.findViewById(R.id.content_panel);
		if (versionName != null && alertTitle != null) {
			alertTitle.setText("请升级到最新版本(V" + versionName + ")");
			ptext = "立即升级";
		}
		if (updateLog != null && updateLog.length > 0 && content_panel != null) {
			// A padding of 8 goes through ScreenUtil.dip2px and is applied in full horizontally
			// and halved vertically.
			int padding = ScreenUtil.dip2px(mContext, 8);
			// Each log entry becomes a horizontal row made of a number label and the entry text.
			// For example, index 0 is shown as "1." followed by updateLog[0].
			for (int i = 0; i < updateLog.length; i++) {
				LinearLayout layout = new LinearLayout(mContext);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(param);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setPadding(padding, padding / 2, padding, padding / 2);

				TextView tv = new TextView(mContext);
				LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tv.setText(((i + 1) + "") + ".");
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv.setTextColor(Color.BLACK);
				tv.setLayoutParams(tp);
				TextView tv2 = new TextView(mContext);
				LinearLayout.LayoutParams tp2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tv2.setText(updateLog[i]);
				tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv2.setTextColor(Color.BLACK);
				tv2.setLayoutParams(tp2);

				layout.addView(tv);
				layout.addView(tv2);
				content_panel.addView(layout);
			}
		}
		// The positive button is the only way to start the download; closing the dialog in any
		// other way does nothing.
		builder.setPositiveButton(ptext, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				showDownloadNofication();
			}
		});
		builder.setView(customFrame);
		AlertDialog al = builder.create();
		if (force > 0) {
			al.setCanceledOnTouchOutside(false);
			al.setCancelable(false);
		} else {
			al.setCanceledOnTouchOutside(true);
			al.setCancelable(true);
		}
		al.show();
	}

	/**
	 * 下载apk包..
	 */
	@SuppressLint("NewApi")
	private void showDownloadNofication() {
		// The download service is obtained here, and the receiver and showDialog rely on it from
		// then on.
		downloader = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(apkUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setTitle("样例下载");
		request.setDescription("正在下载，请稍等...");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The request saves to DemoDownload/sample.apk under external storage, the folder that
		// savePath points to.
		request.setDestinationInExternalPublicDir("DemoDownload", "sample.apk");
		request.allowScanningByMediaScanner();
		request.setVisibleInDownloadsUi(true);
		// Storing the id lets the receiver tell this download apart from others.
		myReference = downloader.enqueue(request);
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("是否取消下载!")
				.setCancelable(true)
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						})
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Removing the download by its id cancels it.
								downloader.remove(myReference);
							}
						});
		AlertDialog al = builder.create();
		al.setCanceledOnTouchOutside(true);
		al.show();
	}

	/**
	 * 安装apk安装包
	 */
	private void installApk() {
		File apkfile = new File(saveFileName);
		// A missing file, or a package that fails the signer check, is silently left uninstalled.
		if (apkfile.exists() && hasSameSigner(apkfile)) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			// NEW_TASK is needed because mContext may not be an Activity when the completion
			// broadcast arrives.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}

	/**
	 * 校验安装包与当前应用的包名及签名一致
	 */
	private boolean hasSameSigner(File apkfile) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// The archive is rejected if it cannot be parsed, declares a different package, or
			// carries no signatures.
			if (archive == null
					|| !mContext.getPackageName().equals(archive.packageName)
					|| archive.signatures == null
					|| archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// The signatures are compared as sets, so their order and any duplicates do not affect
			// the result.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(installed.signatures)));
		} catch (Exception e) {
			// Any lookup failure, including the running package not being found, counts as a
			// mismatch.
			return false;
		}
	}
}
