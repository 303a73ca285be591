package com.calnenex.ratemeter;

/**
 * 浮点输入的滑动平均，首次输入时用该值填满缓冲区
 */
public final class FloatMovingAverage {
  public int size = 4;
  int sum = 0;
  private float exactSum = 0;
  int average = 0;
  int index = 0;
  //boolean flags
  boolean warmingUp = true;
  float[] buffer;

  //generic constructor
  public FloatMovingAverage() {
    reset();
  }
  
  //custom constructor
  public FloatMovingAverage(int size) {
    // size must be at least 1: reset makes the buffer from it and push divides by it.
    this.size = size;
    reset();
  }
  
  //for clean reset
  private void reset() {
    buffer  = new float[size];
    sum     = 0;
    exactSum = 0;
    average = 0;
    index   = 0;
    warmingUp  = true;
  }
  
  //dump
  private void dump() {
    StringBuilder sb = new StringBuilder();
    sb.append("{MovingAverage1:");
    // # input buffer size:
    sb.append("["+"buf1:");
    for (int i = 0; i < size; i++) {
      float val = buffer[i];
      sb.append((val) + ",");
    }
    sb.append("]");
    sb.append("[" + "RESULT:" + average + "]");
    sb.append("[" + "result1:" + sum + "]");
    sb.append("[" + "counter:" + index + "]");
    sb.append("}");
  }
  
  //fill
  private void fill(float value) {
    reset();
    // After reset, the first add fills the buffer. The other size-1 adds push the same value and
    // leave it unchanged.
    for (int c=0; c<size; c++) {
      add(value);
    }
  }

  //private add (private)
  private int push(float value) {
    //subtract value being ejected from the sum
    exactSum -= buffer[index];
    //accept new val into buffer
    buffer[index] = value;
    //add new val to sum
    exactSum += buffer[index];
    sum = (int) exactSum;
    //divide sum by size to get new average
    average = (int) (exactSum / size);
    //advance counter
    index++;
    // index stays in 0..size-1 and always points at the oldest slot.
    if (index >= size) index = 0;
    //return new average
    return average;
  }

  //public add - observes warmup period
  public final int add(float value) {
    // The first value fills the whole buffer, so the first result is that value as an int, not
    // value/size: 7.0 with size 4 gives 7, not 1.
    if (warmingUp) {
      for (int i = 0; i < size; i++) {
        push(value);                  //call private add to fill up the buffer with identical values
      }
      warmingUp = false;               //turn off warmup
      return average;                 //pass out average and return
    } else {
      //not warmup
      return push(value);             //call private add as normal and return
    }
  }
}
