/*
 * Keeps the logged-in user's session in a private SharedPreferences file behind a process-wide
 * singleton. getInstance(Context) creates the instance once and loads the stored values into a
 * cached UserInfo. saveLogin and clearLogin update that cache and write the preference keys
 * together, while getToken and getUserId read the preferences directly. getInstance(Context) must
 * be called with a non-null context before the no-argument getInstance, which otherwise returns
 * null.
 */
package com.calnenex.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnenex.osdk.beans.UserInfo;

/**
 * The Class SessionManager.
 */
public class SessionManager {
	/**
	 * volatile, so the double-checked locking in getInstance(Context) never publishes a partly
	 * constructed instance.
	 */
	private static volatile SessionManager instance;
	public SharedPreferences preferences;

	private static final String KEY_FIRST = "Key_1";
	private static final String KEY_SECOND = "Key_21";
	private static final String KEY_EIGHT = "Key_8";
	private static final String KEY_FOUR = "Key_4";
	private static final String KEY_FIVE = "Key_5";
	private static final String KEY_SIX = "Key_6";

	// 用户名
	private static final String KEY_USER_NAME = "Key_101";
	// 口令
	private static final String KEY_PASSWORD = "Key_102";
	// TOKEN
	private static final String KEY_TOKEN = "Key_103";
	// 用户ID
	private static final String KEY_USER_ID = "Key_104";
	// 用户状态
	private static final String KEY_USER_STATE = "Key_105";
	// 登录时间
	private static final String KEY_LOGIN_TIME = "Key_106";
	// 自动登录
	private static final String KEY_AUTO_LOGIN = "Key_201";



	private UserInfo userInfo = null;

	private SessionManager(Context context) {
		if (preferences == null) {
			// Using the application context keeps the singleton from holding on to an Activity.
			preferences = context.getApplicationContext()
					.getSharedPreferences("mhealth365-settings", Context.MODE_PRIVATE);
		}
		getUserInfo();
	}

	public static SessionManager getInstance() {
		return instance;
	}

	public static SessionManager getInstance(Context context) {
		// A null context returns whatever instance exists, possibly null, without creating one.
		if (instance == null && context != null) {
			synchronized (SessionManager.class) {
				if (instance == null) {
					instance = new SessionManager(context);
				}
			}
		}
		return instance;
	}

	// auto_login
	private void setAutoLogin(boolean autoLogin) {
		// apply writes asynchronously, unlike the commit calls in saveLogin and clearLogin.
		preferences.edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).apply();
	}

	public final synchronized void saveLogin(String username, String password,
											 String token, String userId, String userState) {
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		long time = System.currentTimeMillis();
		userInfo.userName = username;
		userInfo.password = password;
		userInfo.token = token;
		userInfo.userId = userId;
		userInfo.userState = userState;
		userInfo.loginTime = time;

		// commit blocks until the values are written; the cache has already been updated by this
		// point.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_USER_NAME, username);
		editor.putString(KEY_PASSWORD, password);
		editor.putString(KEY_TOKEN, token);
		editor.putString(KEY_USER_ID, userId);
		editor.putString(KEY_USER_STATE, userState);
		editor.putLong(KEY_LOGIN_TIME, time);
		editor.commit();
	}

	public final synchronized void clearLogin() {
		if (userInfo != null) {
			userInfo.clear();
		}
		SharedPreferences.Editor editor = preferences.edit();
		// Keys are overwritten with empty values and 0 rather than removed, which reads back the
		// same as the getters' defaults.
		editor.putString(KEY_USER_NAME, "");
		editor.putString(KEY_PASSWORD, "");
		editor.putString(KEY_TOKEN, "");
		editor.putString(KEY_USER_ID, "");
		editor.putString(KEY_USER_STATE, "");
		editor.putLong(KEY_LOGIN_TIME, 0);
		editor.commit();
	}

	public final synchronized UserInfo getUserInfo() {
		// The preferences are read only on first use, so later writes that bypass saveLogin and
		// clearLogin do not show up in the cached object.
		if (userInfo == null) {
			userInfo = new UserInfo();
			userInfo.userName = preferences.getString(KEY_USER_NAME, "");
			userInfo.password = preferences.getString(KEY_PASSWORD, "");
			userInfo.token = preferences.getString(KEY_TOKEN, "");
			userInfo.userId = preferences.getString(KEY_USER_ID, "");
			userInfo.userState = preferences.getString(KEY_USER_STATE, "");
			userInfo.loginTime = preferences.getLong(KEY_LOGIN_TIME, 0);
		}
		return userInfo;
	}

	public final synchronized String getToken() {
		return preferences.getString(KEY_TOKEN, "");
	}

	public final synchronized String getUserId() {
		return preferences.getString(KEY_USER_ID, "");
	}

	public final boolean isAutoLogin() {
		// Defaults to true when the flag was never stored.
		return preferences.getBoolean(KEY_AUTO_LOGIN, true);
	}

	public final String getUserStateText() {
		String value = preferences.getString(KEY_USER_STATE, "");
		// Only codes 0, 2, 3 and 4 map to messages; any other value, including 1 or an empty
		// string, gives the empty string.
		if ("0".equals(value)) {
			return "无效记录";
		} else if ("2".equals(value)) {
			return "账号待审核";
		} else if ("3".equals(value)) {
			return "账号被禁用";
		} else if ("4".equals(value)) {
			return "账号被冻结";
		} else {
			return "";
		}
	}

}
