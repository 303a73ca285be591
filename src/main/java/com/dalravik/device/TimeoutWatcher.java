/*
 * Runs on its own thread for each AnswerWaiter, rerunning the command task every 400 ms until the
 * waiter stops running or its timeout passes. With 1200 ms, the task runs at about 0, 400 and 800
 * ms, and then the timeout marks the wait unanswered.
 */
package com.dalravik.device;

final class TimeoutWatcher implements Runnable {

    final AnswerWaiter wrapper;

    TimeoutWatcher(AnswerWaiter w) {
        this.wrapper = w;
    }

    @Override
    public final void run() {
        int count = 0;
        while (this.wrapper.running.get()) {
            // Holding the waiter's lock keeps onResult from changing the flags in the middle of a
            // check.
            synchronized (this.wrapper) {
                long diff = System.currentTimeMillis() - this.wrapper.startTime;
                if (diff >= this.wrapper.timeoutMs) {//超时
                    this.wrapper.answered.set(false);
                    this.wrapper.running.set(false);
                } else {// 未超时，再次执行命令任务
                    this.wrapper.task.run();
                    count++;
                    new StringBuilder().append(  "run id:").append(this.wrapper.id).append(",count=").append(count);
                }
            }
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
