package test.com;

/**
 * 用于从信号数据中插补中间样本
 * Interpolates samples between recent samples.
 * <p> Interpolation is only applied between two samples and requires two samples as input.</p>
 * 输入为信号数据
 * 输出为插值，又是信号数据
 */
public final class EcgInterpolator {
	
	//静态成员常量
	static final float ratio20 = 20.0f/100.0f;
	static final float ratio40 = 40.0f/100.0f;
	static final float ratio60 = 60.0f/100.0f;
	static final float ratio80 = 80.0f/100.0f;
	static final float scale100 = 100.0f;
	
	/*  Value between previous and next value 
	 * i.            (rawValue - lastValue)/5 = delta
       ii.           rawValue - lastValue = delta * 5
       iii.          lastValue = rawValue - delta * 5 = n 
	 */
	private static short interpolate(short previous, float delta, float ratio){
		// delta is a fifth of the step. Rising or falling, the result moves ratio of the whole
		// step (delta * 5) from previous. Previous 100, next 200, ratio 0.4: delta 20, result
		// 140. Previous 200, next 100: delta -20, result 160.
		if(delta==0) return previous;
		if(delta>0)
			return (short)(previous + delta * 5.0f * ratio);
		else if(delta <0){
			return (short)(previous + delta * 5.0f * ratio);
		}
        else
        	return 0;
	}
	
	private static void noOp() {
		//do nothing
	}
	
	/**插值，按 smoothingFilter 返回三行或两行中间样本*/
	private static short[][] interpolateSamples(
			short[] previousFrame, short[] frame, boolean smoothingFilter) {
		short[][] interpolated = null;
		// Returns null if either frame is null. frame must be at least as long as previousFrame,
		// whose length sets the row length.
		if (previousFrame != null && frame != null) {
			if (smoothingFilter)
				interpolated = new short[3][previousFrame.length];
			else
				interpolated = new short[2][previousFrame.length];
			
			for (int i = 0; i < previousFrame.length; i++) {
				float delta = ((frame[i] - previousFrame[i])/5.0f);
				// With smoothing the last row is the new frame itself; without it both rows are
				// intermediate and frame is not included.
				if (smoothingFilter) {
					interpolated[0][i] = interpolate(previousFrame[i], delta, ratio20);
					interpolated[1][i] = interpolate(previousFrame[i], delta, ratio60);
					interpolated[2][i] = frame[i];
				} else {
					interpolated[0][i] = interpolate(previousFrame[i], delta, ratio40);
					interpolated[1][i] = interpolate(previousFrame[i], delta, ratio80);
				}
			}
		} else
			interpolated = null;
		 
		return interpolated;
	}
	
	private static short[][] processChannels(short[][] sampleChannels, TestCallEcgActivity.MainsFrequency mainsFrequency, boolean useLowPass, boolean useSmoothing, boolean useHighPass) {
		short[][] filtered = new short[sampleChannels.length][];
		
		// Each channel is filtered on its own; rows keep the input order.
		for (int i = 0; i < sampleChannels.length; i++)
			filtered[i] = EcgProcessor.applyFilters(sampleChannels[i], mainsFrequency, useLowPass, useSmoothing, useHighPass);
			
		return filtered;
	}
}
