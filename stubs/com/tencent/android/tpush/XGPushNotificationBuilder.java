// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush.XGPushNotificationBuilder): the
// notification settings the app configures for pushes; it keeps them.
package com.tencent.android.tpush;

import android.net.Uri;

public abstract class XGPushNotificationBuilder {

    protected Uri sound;
    protected int defaults;
    protected int flags;
    protected int icon;

    public XGPushNotificationBuilder setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public XGPushNotificationBuilder setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }

    public XGPushNotificationBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public XGPushNotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }
}
