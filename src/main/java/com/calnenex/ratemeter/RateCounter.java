/*
 * Measures events per second over a time window that starts at the first addCount call. When a
 * call finds the window elapsed, the count is divided by the real elapsed seconds. The count and
 * window then restart, and the listener and logRate are told. rate only changes inside addCount.
 */
package com.calnenex.ratemeter;

/**
 * 事件频率计数器，按时间窗统计每秒的计数次数
 */

public class RateCounter {
  public interface RateListener { void onRate(float rate); }
  public RateListener listener;
  
  String name;
  public boolean debug = false;
  float windowMillis = 1000;
  int count = 0;
  long windowStart = 0;
  long defaultWindowMillis = 1000;
  /**
   * 每秒钟的次数
   */
  public float rate = 0; 

  public RateCounter(String name) {
    this.name = name;
    resetWindow();
  }

  /**
   * 计数监听器设置
   * @param listener
   */
  private void setListener(RateListener listener) { this.listener = listener; }
  
  /**
   * 是否输出为Logcat
   * @param debug
   */
  private void setDebug(boolean debug) {
    this.debug = debug;
  }

  /**
   * 获取统计周期
   * @return
   */
  private float getWindowSeconds() {
    return windowMillis/1000.0f;
  }

  /**
   * 重置时间窗，重置为1000ms=1s
   */
  public void resetWindow() {
    windowMillis = 1000.0f;
  }

  /**
   * 设置时间窗
   * @param secondTime
   */
  public void setWindowSeconds(int secondTime) {
    // The int product is widened to float, so 3 gives 3000 ms.
    windowMillis = secondTime * 1000;
  }

  /**
   * 计数频率输出
   */
  final void logRate() {
    if(debug) new StringBuilder().append("---countNum--- :").append(rate);
  }

  /**
   * 计数器累加
   * @param num  本次计数增量;
   */
  public void addCount(int num) {    
    count += num;
    long now = System.currentTimeMillis();
    if (windowStart == 0)
      windowStart = now;
    long dt = now - windowStart;
    if (dt >= windowMillis) {
      // Uses the actual dt, not windowMillis, so 120 counts seen after 2000 ms give 60.
      float countSecondsNum = count / (dt / 1000.0f);// 获取当前计数频率,每秒钟向数量
      count = 0;
      windowStart = now;
      
      rate = countSecondsNum;
      if (listener!=null)
        listener.onRate(rate);     
      logRate();
    }
  }

  public final void clearCounts() {
    count = 0;
    windowStart = 0;
    rate = 0;
  }

  @Override
  public String toString() {
    // Rounds to one decimal and shows the window in whole seconds, so rate 12.34 with 1000 ms
    // gives 12.3(1s).
    String r = "" + Math.round(rate * 10.0f) / 10.0f;
    String s = "(" + (int) (windowMillis / 1000.0f) + "s)";
    return r + s;
  }
}
