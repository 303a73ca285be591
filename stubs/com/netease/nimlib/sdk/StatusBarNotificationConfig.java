// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM service in-process, see README "Stand-ins".
package com.netease.nimlib.sdk;

import android.app.Activity;

/** What a tap on an IM status-bar notification opens. */
public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
}
