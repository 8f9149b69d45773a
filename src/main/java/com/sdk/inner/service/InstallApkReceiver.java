/*
 * Reacts to a download-complete broadcast by installing the finished file, but only for download
 * ids tracked in uiState.downloadList. The file is looked up by its name in that map, inside the
 * external storage download folder.
 */
package com.sdk.inner.service;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import com.sdk.inner.ui.uiState;

import java.io.File;

import app.helper.ApkUtil;

public class InstallApkReceiver extends BroadcastReceiver {

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onReceive(Context context, Intent intent) {

		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

		if (!uiState.downloadList.keySet().contains(id))
			return;

		ApkUtil.installApk(context,
				new File(Environment.getExternalStorageDirectory() + "/download/" + uiState.downloadList.get(id)));
		// Dropping the entry makes a repeated broadcast for the same id stop at the contains check
		// above.
		uiState.downloadList.remove(id);
	}

}
