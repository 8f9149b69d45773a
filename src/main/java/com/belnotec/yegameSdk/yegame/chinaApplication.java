/*
 * Application subclass that passes attach, create and configuration callbacks through
 * IApplicationListener to a second class named in the manifest meta-data APPLICATION_PROXY_NAME.
 * attachBaseContext first hands the context to chinaSDK and then loads the proxy. onCreate then
 * runs the proxy, initialises JLibrary unless the meta-data OAID_NOT_INIT is true, and installs
 * CrashHandler.
 */
package com.belnotec.yegameSdk.yegame;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.belnotec.yegameSdk.yegame.utils.CrashHandler;

public class chinaApplication extends Application {

	private static final String DEFAULT_PKG_NAME = "com.belnotec.bggameSdk.bggame";
	private static final String PROXY_NAME = "APPLICATION_PROXY_NAME";

	private IApplicationListener listener;
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("MergeSDK","chinaApplication onCreate:");
		// listener is set in attachBaseContext, which Android calls before onCreate; it stays null
		// when no proxy is configured or loading it failed.
		if (listener != null) {
			listener.onProxyCreate();
		}
		// Any exception from either initialisation is printed and swallowed, so start-up
		// continues.
		try {
			// OAID initialisation is skipped when the meta-data OAID_NOT_INIT is true, as chinaSDK reads it.
			if (!Boolean.parseBoolean(SDKTools.getMetaData(this, "OAID_NOT_INIT"))) {
				JLibrary.InitEntry(this);
			}
			// bug信息收集
			CrashHandler.getInstance().init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		chinaSDK.getInstance().onAppAttachBaseContext(base);
		listener = initProxyApplication();
		Log.d("MergeSDK", "ProxyApplication:" + listener);
		if (listener != null) {
			listener.onProxyAttachBaseContext(base);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (listener != null) {
			listener.onProxyConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onTerminate() {
		com.belnotec.yegameSdk.yegame.log.Log.destroy();
		super.onTerminate();
	}


	private IApplicationListener initProxyApplication() {
		String proxyApplicationName = SDKTools.getMetaData(this, PROXY_NAME);
		// newInstance needs a public no-argument constructor; any of the three reflection failures
		// is printed and null is returned, so the app runs without a proxy.
		if (proxyApplicationName != null && !SDKTools.isNullOrEmpty(proxyApplicationName)) {
			try {
				Class<?> delegate = Class.forName(proxyApplicationName);
				return (IApplicationListener) delegate.newInstance();
			} catch (ClassNotFoundException ex) {
				ex.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} else {
			Log.d("MergeSDK", "No ProxyApplication");
		}
		return null;
	}
}
