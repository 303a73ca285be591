/*
 * Handler bound to the given Looper; every message it receives, whatever its content, makes the
 * owning FrameLoop run notifyFrame on that Looper's thread.
 */
package com.dallatec.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class EventHandler extends Handler
{

    final com.dallatec.view.FrameLoop owner;

    EventHandler( final com.dallatec.view.FrameLoop object, final Looper looper )
    {
        super( looper );
        this.owner = object;
    }

    @Override
    public final void handleMessage( final Message what )
    {
        this.owner.notifyFrame();
    }
}
