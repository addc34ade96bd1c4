package com.example.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yanzhenjie.nohttp.NoHttp;

/**
 * The application: holds the logged-in user's name, the login answer and the status that tells
 * MainActivity which tab to show (1 = 书城).
 */
public class Data extends Application {

	private static String userName;
	private static String resp;
	private static int status;

	@Override
	public void onCreate() {
		super.onCreate();
		NoHttp.initialize(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		status = 0;
		resp = null;
		// A saved login works after a restart.
		SharedPreferences preferences = getSharedPreferences("LoginStatusInfo", Context.MODE_PRIVATE);
		if (preferences.getBoolean("loginStatus", false)) {
			userName = preferences.getString("userName", null);
		} else {
			userName = null;
		}
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		Data.userName = userName;
	}

	public String getResp() {
		return resp;
	}

	public void setResp(String resp) {
		Data.resp = resp;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		Data.status = status;
	}
}
