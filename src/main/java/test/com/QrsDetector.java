/*
 * Raises flags from a stream of value pairs fed one pair at a time through update. Each call
 * stores the float in a five-slot ring and the short in an eight-slot ring. isLow is true after
 * more than three consecutive floats below lowThreshold, or when the full float ring averages
 * below it. Only while isLow holds is isT computed. It needs every adjacent slot pair in the full
 * short ring to move the same way by at least changeThreshold, and the even-slot and odd-slot sums
 * to differ by more than ratioThreshold. The constructor calls reset, which sizes both rings.
 */
package test.com;

public class QrsDetector {
	
	public boolean isLow = false;
	public boolean isT = false;
	
	private float[] recentValues;
	private short[] samples;
	private int lowCount = 0;
	private int valueCount = 0;
	private int valueWriteIndex = 0;
	private int sampleWriteIndex =0;
	private int sampleCount = 0;

	//param
	private float lowThreshold = 0.6f;
	private float changeThreshold = 0.3f;
	private float ratioThreshold = 1.5f;
	
	
	private static float average(float[] values)
	{
		// A null array yields 0. An empty array divides 0 by 0 and yields NaN.
		float sum = 0;
		if (values != null) {

			for (int i = 0; i < values.length; i++)
				sum += values[i];
		    return sum / (float)values.length;
		}
		
		return sum;
	}

	// 比较两个值：前者明显大于后者返回1，明显小于返回-1，否则返回0
	private int compareTrend(int first, int second) {
		if (first > second) {
			// The change is measured against the larger value. For example, first 700 and second
			// 300 give 400/700 ≈ 0.57, which is at least 0.3, so the result is 1.
			if (((float) (first - second)) / first >= changeThreshold) {
				return 1;
			}
		} else if (first < second && ((float) (second - first)) / second >= changeThreshold) {
			return -1;
		}
		return 0;
	}

	// 存入环形缓冲区
	private void pushValue(float value) {
		
		// The count saturates at the ring length while the write index wraps. With five slots,
		// after six pushes the count is 5 and the next write goes to slot 1.
		if (valueCount >= recentValues.length) {
			valueCount = recentValues.length;
		} else {
			valueCount++;
		}
		recentValues[valueWriteIndex] = value;
		valueWriteIndex++;

		if (valueWriteIndex > recentValues.length - 1) {
			valueWriteIndex = 0;
		}
	}

	private void pushSample(short sample) {

		if (sampleCount >= samples.length) {
			sampleCount = samples.length;
		} else {
			sampleCount++;
		}
		
		samples[sampleWriteIndex] = sample;
		sampleWriteIndex++;

		if (sampleWriteIndex > samples.length - 1) {
			sampleWriteIndex = 0;
		}
	}

    private boolean isLowFlagSet() {
        return isLow;
    }
    
	// 连续四个以上的值低于阈值时返回true
    private boolean checkLowStreak(float value) {
 	   
 	   // Any value at or above the threshold restarts the streak. The result is true from the
 	   // fourth consecutive low value onward.
 	   if (value < lowThreshold) {
            lowCount++;
        } else {
            lowCount = 0;
        }
        return lowCount > 3;    
    }

    private boolean isTFlagSet() {
        return isT;
    }

    // 数据忽高忽低且前后两半之比超过阈值
    private boolean checkTWave() {
        return checkAlternatingTrend() && checkRatioHalves();
    }

  //检测数据会忽高忽低 
    private boolean checkAlternatingTrend() {


        // Pairs are taken by array slot, not by arrival order, once the ring has wrapped. Nothing
        // is checked until all eight slots are filled.
        if (sampleCount >= samples.length) {

            int pairs = samples.length / 2;
            int[] trends = new int[pairs];

            for (int i = 0; i < pairs; i++) {

               
                short v1 = samples[i * 2];
                short v2 = samples[i * 2 + 1];
                int comp;

                if (v1 > v2) {
                    if (((float) (v1 - v2))/v1 >= changeThreshold) {
                        comp = 1;
                    } else {
                        comp = 0;
                    }
                } else if (v1 < v2) {
                    if (((float) (v2 - v1))/v2 >= changeThreshold) {
                        comp = -1;
                    } else {
                        comp = 0;
                    }
                } else {
                    comp = 0;
                }

                trends[i] = comp;

                // A pair whose change is under changeThreshold ends the check at once with false.
                if (trends[i] == 0) {
                    return false;
                }
            }
            
            boolean hasChanges = true;
            
            // All four pairs must share one nonzero trend. For slots 700,300,700,300,… every pair
            // gives 1, so the check returns true.
            for(int i=1; i<pairs; i++){
                if(trends[i] != trends[0]){
                    hasChanges =false;
                    break;
                }
            }
            
            if (hasChanges) {
                return true;
            }
      
        } 
        return false;
    }
    
    //检测后半部分是否大于前半部分 
    private boolean checkRatioHalves() {
        boolean ratioExceeded = false;

        int pairs = samples.length / 2;
        float valuesLeft = 0;
        float valuesRight = 0;

        // Despite the method name, this sums even slots against odd slots. For 700,300 repeated,
        // the sums are 2800 and 1200; 2800/1200 ≈ 2.33 exceeds 1.5. Equal sums give false. A zero
        // sum on the smaller side divides to Infinity, which also gives true.
        for (int i = 0; i < pairs; i++) {
            valuesLeft += samples[i * 2];
            valuesRight += samples[i * 2 + 1];
        }

        if (valuesLeft < valuesRight) {
            ratioExceeded = valuesRight / valuesLeft > ratioThreshold;
        } else if (valuesLeft > valuesRight) {
            ratioExceeded = valuesLeft / valuesRight > ratioThreshold;
        }
        return ratioExceeded;
    }


    private boolean checkLowAverage() {
        float avg;
        boolean low = false;
        // Averages all five slots, and only once the ring is full. Before that this method returns
        // false.
        if (valueCount >= recentValues.length) {
        	
        	avg = average(recentValues);
            low = avg < lowThreshold;
        }
        return low;
    }

    
    
	   // 重置所有状态和缓冲区
    public void reset(){
    	
    	isLow = false;
    	isT = false;
    
    	// These two sizes fix the ring lengths used everywhere: five floats, and eight shorts
    	// forming four pairs.
    	recentValues = new float[5]; 
    	
    	valueCount = 0;
    	valueWriteIndex = 0;
    	sampleWriteIndex = 0;
    	sampleCount =0;
    	samples = new short[8];
    	lowCount = 0;
    	

    }
    
    public QrsDetector(){
    	reset();
    }
    
    public final void update(float mAccX, short mAccZ) {
        
        // Both rings are updated before the checks, so the current pair is included.
        // checkLowStreak is always called first and updates lowCount even when the average check
        // would decide.
        pushValue(mAccX);
        pushSample(mAccZ);
				
//      check for down
        isLow = checkLowStreak(mAccX) || checkLowAverage();
       
//        check for up         
        if (isLow) {
            isT = checkTWave();
        } else {
            isT = false;
        }
	}

     
    private static void demo(){
    	short[] Z = {300,300,700,700, 700, 300,700,300,700,300,700,300,700,300,700,300,700,300,700,300,700,300,700,300};
    	
    	float [] X= {0.7f,0.3f,0.3f,0.5f,0.5f,0.5f,0.5f,0.5f,0.5f,0.5f,0.5f,0.5f,0.5f,0.5f,0.5f,0.5f,
    			0.5f,0.5f,0.5f,0.5f,0.5f,0.5f,0.5f,0.5f};
    	
    	QrsDetector qrs = new QrsDetector();
    	// Feeds 24 pairs through update and reads both public flags after each one.
    	for(int i=0;i<24;i++){
    		qrs.update(X[i], Z[i]);
    		boolean isT = qrs.isT;
    		boolean isLow = qrs.isLow;
    		QrsDetector.class.getSimpleName();
    		new StringBuilder("RAmplitude ---  isLow=").append(isLow).append("isT=").append(isT).append(",i=").append(i);
    	}
   
    }
    

}
