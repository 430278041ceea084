/*
 * Compares the server's version code with the installed one and, when it is newer, shows an offer
 * that cannot be cancelled. Accepting opens a progress dialog and a background thread that
 * downloads the apk into a cache folder, after which the installer is started on the main thread.
 * The splash flag steers the other paths: from the splash screen, declining or a failed download
 * moves on to LoginActivity and a current version shows nothing, while elsewhere a current version
 * shows a toast.
 */
package com.mirotec.songcai.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.UserUpGrade;
import com.mirotec.songcai.view.login.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers the server's newer version, downloads its apk and starts the installer.
 */
public class UpdateManager {
	private Context mContext;
	private UserUpGrade upGrade;
	/**
	 * Bound to the main looper so the download thread can dismiss dialogs and start activities on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, UserUpGrade upGrade) {
		this.mContext = context;
		this.upGrade = upGrade;
	}

	public boolean isUpdate() {
		// Stays 0 if the package lookup fails, so any positive server code then counts as newer.
		int versionCode = 0;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Server "3" against installed 2 gives true; equal codes give false.
		return Integer.parseInt(upGrade.getVersion_code()) > versionCode;
	}

	/**
	 * mContext must be an Activity: the dialogs need its window and leaveSplash casts it.
	 */
	public void checkUpdate() {
		if (isUpdate()) {
			new AlertDialog.Builder(mContext).setTitle(R.string.soft_update_title)
					.setMessage(R.string.soft_update_info).setCancelable(false)
					.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showDownloadDialog();
						}
					})
					.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							leaveSplash();
						}
					}).show();
		} else if (!upGrade.isSplash()) {
			Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_SHORT).show();
		}
	}

	private void leaveSplash() {
		// Outside the splash screen, declining only closes the dialog.
		if (upGrade.isSplash()) {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
			((Activity) mContext).finish();
		}
	}

	private void showDownloadDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		final ProgressBar progress = (ProgressBar) view.findViewById(R.id.update_progress);
		final Dialog dialog = new AlertDialog.Builder(mContext).setTitle(R.string.soft_updating)
				.setView(view).setCancelable(false).show();
		// The external cache is null when shared storage is not available, so the internal cache
		// is the fallback.
		File dir = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
		final File apkFile = new File(dir, "update.apk");
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(upGrade.getApk_url()).openConnection();
					// The length is -1 when the server sends none; the progress bar then stays
					// where it is.
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apkFile);
					byte[] buffer = new byte[4096];
					long count = 0;
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						count += len;
						if (length > 0) {
							// 2048 of 8192 bytes gives 25; count is a long so count * 100 cannot
							// overflow an int for large files.
							progress.setProgress((int) (count * 100 / length));
						}
					}
					out.close();
					in.close();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// Points the installer at the downloaded file with the apk MIME type.
							intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					});
				} catch (IOException e) {
					// After a failed download the dialog closes and the splash flow goes on as if
					// the offer was declined.
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							leaveSplash();
						}
					});
				}
			}
		}.start();
	}
}
