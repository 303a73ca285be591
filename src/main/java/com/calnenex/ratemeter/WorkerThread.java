/*
 * Keeps one background thread running WorkerLoop, which keeps calling task until running is
 * cleared. start launches a thread only when not already running. stop just clears the flag, so
 * the loop ends after its current task call returns.
 */
package com.calnenex.ratemeter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 基础工作线程
 * 
 * @NAME: WorkerThread.java
 */
public final class WorkerThread {
  Thread thread;                                        // 线程对象
  AtomicBoolean running = new AtomicBoolean(false);     // 线程循环标志
  Runnable task = null;                                 // 线程任务
  private Runnable loopTask = new WorkerLoop(this);     // 线程实际执行的工作循环任务 

  /**
   * 开始
   */
  private synchronized void start(Runnable task) {
    if(!running.get()) {
      running.set(true);
      this.task = task;
      thread = new Thread(loopTask, "BaseThread");
      thread.start();
    }
  }
  
  /**
   * 结束
   */
  private synchronized void stop() {
    running.set(false);
  }

  // 空实现
  private static void beforeStart() {
  }

  // 空实现
  private static void afterStop() {
  }
}
