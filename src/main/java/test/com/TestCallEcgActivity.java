/*
 * Loads the native TestCallEcg library once when the class initializes, and declares static native
 * ECG routines over short arrays. A failed load is logged and recorded rather than thrown, so
 * callers should check isLibraryLoaded before calling a native method, which would otherwise throw
 * UnsatisfiedLinkError. MainsFrequency pairs each option with its hertz value.
 */
package test.com;

import android.util.Log;

public class TestCallEcgActivity {

	private static boolean libraryLoaded;

	static {
        boolean result = false;
        try {
            System.loadLibrary("TestCallEcg");
            result = true;
        } catch (UnsatisfiedLinkError e) {
            Log.e("JNI", "WARNING: Could not load libTestCallEcg.so");
        }
        libraryLoaded = result;
    }

	public static native int ECG_getVersion();
	public static native void ECG_Ana_init();
	public static native void ECG_init(int ch);

	public static native void ECG_Filter_init(int sampleRate);
	public static native short[] ECG_Sink_Filter(short[] src);
	public static native short[] ECG_Filter_Notch_60Hz(short[] src);
	public static native short[] ECG_Lp_25Hz_Filter(short[] src);
	public static native short[] ECG_Lp_35Hz_Filter(short[] src);
	public static native short[] ECG_Lp_40Hz_Filter(short[] src);
	public static native short[] ECG_main_proc(short[] src);

	public static boolean isLibraryLoaded() {
		return libraryLoaded;
	}
	
	// 枚举工频
	public enum MainsFrequency{
		_50HZ(50),
		_60HZ(60),
		NO(0);
		
		public final int frequency;
		
		private MainsFrequency(int frequency) {
			this.frequency = frequency;
		}
		
		/**
		 * The codes are not the frequencies: 0 maps to _50HZ and 1 to _60HZ, for example
		 * fromCode(1).frequency is 60. Code 2 and any unknown code map to NO.
		 */
		private static MainsFrequency fromCode(int code)
		{
			switch (code)
			{
			case 0:
				return _50HZ;
			case 1:
				return _60HZ;
			case 2:
				return NO;
			default:
				return NO;
			}
		}
	}

	private static String labelName(int label) {
		return EcgProcessor.getBeatTypeName(label);
	}

	private static String frequencyName(int frequencyRange){
		return EcgProcessor.getRhythmName(frequencyRange);		
	}
}
