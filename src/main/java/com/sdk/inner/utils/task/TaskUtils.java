/*
 * Adapts AsyncTask to a TaskCallback: onPreTask runs on the UI thread, onBackgroundTask builds the
 * HttpResultData on a worker thread, and onPostTask receives it back on the UI thread.
 */
package com.sdk.inner.utils.task;

import android.os.AsyncTask;

import com.sdk.inner.net.HttpResultData;

/**
 * 任务工具类，每个任务持有自己的接口
 */

public class TaskUtils extends AsyncTask<Void, Integer, HttpResultData>{
	public final TaskCallback callback;

	public TaskUtils( TaskCallback callback) {	
		this.callback = callback;
	}

	// 运行在UI线程中，在调用doInBackground()之前执行
	@Override
	public void onPreExecute() {
		callback.onPreTask();
		super.onPreExecute();
	}

    // 运行在后台线程中
	@Override
	public HttpResultData doInBackground(Void... arg0) {		
		return callback.onBackgroundTask();
	}

	// 运行在UI线程中，doInBackground()的返回值会传递到这里。
    // 在此方法中可以对UI进行操作
	@Override
	public void onPostExecute(HttpResultData result) {

		callback.onPostTask(result);
		super.onPostExecute(result);
	}

	//后台执行publishProgress()方法时调用
	@Override
	public void onProgressUpdate(Integer... values) {
		// Only the first published value is forwarded; publishing no values would throw here.
		callback.onUpdateProgress(values[0]);
		super.onProgressUpdate(values);
	}

}
