/*
 * Uploads the game role after login: postUserInfo sends the ExtraData through EnterGameService on
 * a worker thread, then calls onEnterGameResult on the UI thread of mContext, which must be an
 * Activity, when the state code is 1.
 */
package com.sdk.inner.utils.task;

import android.app.Activity;
import android.content.Context;

import com.sdk.inner.base.ExtraData;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.service.EnterGameService;

/**
 * 进入游戏业务的后台服务任务，后台进行登陆结束后上传游戏角色信息
 */

public class EnterGameTask {
	public final Context mContext;
	public EnterGameTask(Context mContext) {
		this.mContext = mContext;
	}
	
	public void postUserInfo( final ExtraData enterGameBean) {
		Thread enterGameThread = new Thread(new Runnable() {
			@Override
			public void run() {
				final HttpResultData resultData = new EnterGameService().
						enterGame(enterGameBean);
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// A missing code, a null response or any code other than 1 all throw,
							// so every failure ends in the same -5 report.
							if (resultData.state.getInt("code") != 1) {
								throw new IllegalStateException(resultData.state.optString("msg"));
							}
							ControlCenter.getInstance().onEnterGameResult();

						}catch (Exception e) {
							e.printStackTrace();
							ControlCenter.getInstance().onResult(-5, "上传游戏角色信息时出错");
							
						}
					}
				});
			}
		});
		enterGameThread.start();
	}
}
