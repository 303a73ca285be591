/*
 * Counts events like RateCounter, but passes each closed window's per-second rate through a
 * FloatMovingAverage and publishes that average. The window is always one second, and the seconds
 * argument only sets how many past windows the average spans. addCount closes a window once
 * windowMillis has passed, feeds the averager, then notifies the listener and calls logRate.
 */
package com.calnenex.ratemeter;

/**
 * 事件频率计数器，输出经滑动平均处理后的频率
 * 
 * @NAME: AveragedRateCounter.java
 */
public final class AveragedRateCounter extends RateCounter {
  FloatMovingAverage averager;
  /**
   * 统计平均窗口数量
   */
  int windowSeconds;

  private AveragedRateCounter(String name) {
    // super calls the overridden resetWindow, so averager is made here with length 1. The
    // windowSeconds field has no initializer, so the value set there is kept.
    super(name);
  }
  /**
   * 
   * @param second
   *          统计平均窗口数量;
   */
  private void initAverager(int second) {
    averager = new FloatMovingAverage(second);
    windowSeconds = second;
    new StringBuilder().append(name).append("---initMovingAverage1---second:").append(second);
  }

  @Override
  public final void resetWindow() {
    // Math.round(1) is 1, so the averager holds a single window and rate follows the latest
    // second.
    setWindowSeconds(Math.round(1));
  }

  @Override
  public final void setWindowSeconds(int second) {
    windowMillis = (long)(1000 );
    averager = new FloatMovingAverage(second);
    windowSeconds = second;
    new StringBuilder().append(name).append("---initMovingAverage1---second:").append(second);
  }

  @Override
  public final void addCount(int num) {
    count += num;
    long now = System.currentTimeMillis();
    if(windowStart == 0)
      windowStart = now;
    long dt = now - windowStart;
    if(dt >= windowMillis) {
      float countNum = count / (dt / 1000.0f);// 获取当前频率
      count = 0;
      windowStart = now;

      // add returns an int, so rate is truncated: size 2 holding 30.0 and 28.5 gives 29. Its first
      // call fills every slot with countNum.
      rate = averager.add(countNum);      
      StringBuilder sb = new StringBuilder();
        sb.append("{MovingAverage1:");
        sb.append("["+"buf1:");
        for (int i = 0; i < averager.size; i++) { 
          sb.append(averager.buffer[i] + ",");    
        }
        sb.append("]");   
        sb.append("["+"RESULT:"+averager.average+"]");
        sb.append("["+"result1:"+averager.sum+"]");
        sb.append("["+"counter:"+averager.index+"]");
        sb.append("}");
      new StringBuilder().append(name).append("---countNum---countPerFrame:").append(countNum).append(",numPerFrame=").append(rate);

      if(listener != null) listener.onRate(rate);
      logRate();
    }
  }

  @Override
  public final String toString() {
    String s = "last " + windowSeconds + "s";
    return (((int)(rate*10))/10.0f) + "(" + s + ")";
  }
}
