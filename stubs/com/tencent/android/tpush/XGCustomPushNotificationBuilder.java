// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush.XGCustomPushNotificationBuilder):
// the ids of the app's own notification layout; it keeps them.
package com.tencent.android.tpush;

public class XGCustomPushNotificationBuilder extends XGPushNotificationBuilder {

    protected int layoutTitleId;
    protected int layoutIconId;
    protected int layoutIconDrawableId;
    protected int layoutTimeId;

    public XGCustomPushNotificationBuilder setLayoutTitleId(int id) {
        layoutTitleId = id;
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutIconId(int id) {
        layoutIconId = id;
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutIconDrawableId(int id) {
        layoutIconDrawableId = id;
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutTimeId(int id) {
        layoutTimeId = id;
        return this;
    }
}
