/*
 * Runnable that repeatedly calls the owning FrameLoop's loop while its running flag is set, then
 * calls onStop on its callback and clears it.
 */
package com.dallatec.view;

final class WorkerRunnable implements Runnable
{

    final com.dallatec.view.FrameLoop owner;

    WorkerRunnable( final com.dallatec.view.FrameLoop frameLoop )
    {
        super();
        this.owner = frameLoop;
    }

    @Override
    public final void run()
    {
        // 运行期间循环处理，结束后停止回调并释放
        while (owner.running.get())
        {
            owner.loop();
        }
        owner.callback.onStop();
        owner.callback = null;
    }

}
