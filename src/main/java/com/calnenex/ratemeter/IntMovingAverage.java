package com.calnenex.ratemeter;

/**
 * 整数两级滑动平均：先对窗口求平均，再对各次平均值求平均
 */
public final class IntMovingAverage {
  public int size = 4;
  int windowSum = 0;
  int averageSum = 0;
  int average = 0;
  int index = 0;
  int[] window;
  int[] averages;
  
  //generic constructor
  public IntMovingAverage() {
    reset();
  }
  
  //custom constructor
  private IntMovingAverage(int s) {
    size = s;
    reset();
  }
  
  //fill
  private void fill(int value) {
    reset();
    // Both stages settle after 2*size-1 equal values. size*size (16 for size 4) covers that for
    // any size of 1 or more.
    int count = size * size;
    for (int c=0; c<count; c++) {
      add(value);
    }
  }

  //addValue
  public final int add(int value) {
    //subtract value being ejected from the windowSum
    windowSum -= window[index];
    //accept new val into window
    window[index] = value;
    //add new val to windowSum
    windowSum += window[index];
    //subtract old average from averageSum
    averageSum -= averages[index];
    //divide window sum by size to get new average; store it
    averages[index] = windowSum / size;
    //add average to averageSum
    averageSum += averages[index];
    //divide averageSum by size to get dynamic average
    average = averageSum / size;
    //advance counter
    index++;
    // One index serves both arrays, and each stage uses integer division. With constant input 10
    // and size 4, the outputs are 0, 1, 3, 6, 8, 9, 10.
    if (index >= size) index = 0;
    //return new average
    return average;
  }

  //reset
  public final void reset() {
    window      = new int[size];
    averages    = new int[size];
    windowSum   = 0;
    averageSum  = 0;
    average     = 0;
    index       = 0;
  }
}
