package com.dc.yatudc;

import android.app.Application;

import com.dc.mode.LoginManager;

/**
 * Starts the app's managers: the last login is restored, the network layer set up and the
 * version info asked for in the background.
 */
public class YatuApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		LoginManager.init(this);
		LoginManager.lastLogin();
		HttpProxy.init(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppConfig.requestConfig();
			}
		}).start();
	}
}
