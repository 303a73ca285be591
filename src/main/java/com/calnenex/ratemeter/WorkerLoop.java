/*
 * Calls the owner's task repeatedly while its running flag is set, rereading the task field on
 * every pass.
 */
package com.calnenex.ratemeter;

/**
 * 实际执行的工作循环
 * 
 * @NAME: WorkerLoop.java
 */

final class WorkerLoop implements Runnable {
  final WorkerThread owner;

  WorkerLoop(WorkerThread owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    while (owner.running.get()) {
      Runnable r = owner.task;
      if (r == null) continue;
      r.run();
    }
  }
}
