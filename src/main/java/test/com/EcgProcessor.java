/*
 * Feeds ECG samples to native routines exposed as static methods on TestCallEcgActivity, and turns
 * each accepted output array into a RhythmSummary with millisecond timings and scaled amplitude
 * deltas. `start` must run first: it initializes the native analysis and filter for the sample
 * rate, then resets the sample counter, warm-up clock, QRS detector and queues. `processSamples`
 * reduces the input to three leads, offsets each by 2048 and calls the native processor. Rhythm
 * and detector flags are reported only after `warmupMillis` have passed since the first accepted
 * output. Static helpers apply mains and low-pass filters, map beat and rhythm codes to names,
 * average rate windows and format results as CSV.
 */
package test.com;

import com.dallatec.reader.stream.AnalysisResult;
import com.dallatec.realtime.browser.RhythmSummary;
import com.dallatec.view.DataCollector;
import test.com.TestCallEcgActivity.MainsFrequency;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

public class EcgProcessor {

	/**
	 * Set by `start` and used to convert sample counts into milliseconds.
	 */
	public int sampleRate = 0;
	int filterType = 2;

	public QrsDetector detector = new QrsDetector();

	boolean running = false;
	/**
	 * Created on the first `getInstance` call and reused afterwards.
	 */
	static EcgProcessor instance;
	static final int RATE_WINDOW = 10;
	String version;

	int sampleCount = 0;

	/**
	 * Stays true after `start` until the first accepted native output, which then starts the
	 * warm-up clock.
	 */
	public boolean startPending = true;

	// 初始算法延时，减少的点数
	public float startDecPoint = 0;
	/**
	 * Counts every sample passed to the native processor since `start`, including those whose
	 * output is rejected.
	 */
	public long sampleIndex = 0;

	/**
	 * Becomes true once `warmupMillis` (10000 ms) have elapsed since `warmupStartMillis`; until
	 * then rhythm and detector flags are suppressed.
	 */
	public boolean warmedUp = false;
	public static final int TIMEOUT_MS = 5000;
	public long warmupMillis = 10000L;

	public long warmupStartMillis = 0;

	/** 用于计算心率 */
	LinkedList recentValues = new LinkedList();

	/**
	 * Cleared by `start` while holding its own monitor.
	 */
	LinkedList results = new LinkedList();

	public static final boolean TRACE_ENABLED = false;

	// 采样点数换算为毫秒
	public static int scaleRate(int detectedRate, int sampleRate) {
		// Milliseconds per sample; at 250 Hz this is 4, so 200 samples give 200 * 4 = 800 ms.
		float sampleInterval = 1000 / (float) sampleRate;
		return (int) (detectedRate * sampleInterval);
	}

	/**
	 * Discards the two oldest entries, then trims from the front until at most RATE_WINDOW (10)
	 * remain. For example, 15 entries become 13, then 10, and those are averaged. A null list, or
	 * one left empty, yields 0.
	 */
	private static int rateFromWindow(LinkedList recentValues) {
		int len = 0;
		if (recentValues != null) {

			recentValues.poll();
			recentValues.poll();

			if (!recentValues.isEmpty()) {
				int diff = recentValues.size() - RATE_WINDOW;

				len = diff > 0 ? diff : 0;

				for (int i = 0; i < len; i++) {
					recentValues.poll();
				}

				return averageRate(recentValues);
			}
		}
		return len;
	}

	/**
	 * Keeps at most 30 values, dropping the oldest, and returns the rate averaged over all kept
	 * values.
	 */
	private int pushSampleRate(short value) {
		synchronized (recentValues) {
			recentValues.add(Short.valueOf(value));
			if (recentValues.size() > RATE_WINDOW * 3) {
				recentValues.poll();
			}

			return averageRate(recentValues);
		}
	}

	/** 结果输出文件 */
	public DataFileWriter writer = null;

	/** 将处理结果转换关键字段为csv字符串 */
	private static String toCsvLine(AnalysisResult r) {
		// Emits the fields in a fixed order, each followed by a comma, trailing comma included; a
		// null result gives null.
		return (r == null) ? null
				: new StringBuffer().append(r.minValue).append(",").append(r.average)
						.append(",").append(r.rrInterval).append(",").append(r.delay)
						.append(",").append(r.lead3Amplitude).append(",").append(r.tAmplitude)
						.append(",").append(r.qAmplitude).append(",").append(r.rAmplitude)
						.append(",").append(r.sAmplitude).append(",").append(r.pAmplitude)
						.append(",").append(r.pStart).append(",").append(r.pPeak)
						.append(",").append(r.pEnd).append(",").append(r.qStart)
						.append(",").append(r.rPeak).append(",").append(r.sPeak)
						.append(",").append(r.tPeak).append(",").append(r.jPoint)
						.append(",").append(r.count).append(",").append(r.stSum)
						.append(",").append(r.rsDiff).append(",").append(r.startTime)
						.append(",").toString();
	}

	public static final int SLOT_A = 12;
	public static final int SLOT_B = 13;
	public static final int SLOT_C = 14;
	public static final int SLOT_D = 15;
	public static final int SLOT_E = 16;
	public static final int SLOT_F = 17;
	public static final int SLOT_G = 18;
	public static final int SLOT_H = 19;
	public static final int SLOT_I = 20;
	public static final int SLOT_J = 21;
	public static final int SLOT_K = 22;
	public static final int SLOT_L = 23;
	public static final int SLOT_M = 24;

	public static EcgProcessor getInstance() {
		// Lazily creates the shared instance on first use.
		return instance == null ? (instance = new EcgProcessor()) : instance;
	}

	public EcgProcessor() {
		// `version` is read only when the native library is loaded; otherwise it stays null.
		if (TestCallEcgActivity.isLibraryLoaded()) {
			// 获取版本信息
			version = TestCallEcgActivity.ECG_getVersion() + "";
			new StringBuilder("ver:").append(version);
		}
	}

	/** 取得数据对应时间差偏差值 */
	private static float codeToOffset(int codeValue) {
		// For a sample rate of 250 this gives 250 / 10 * 2 + 12 = 62, which `start` stores in
		// `startDecPoint`.
		return (codeValue / 10F) * 2f + 12;
	}

	static final String[] beatTypeNames = new String[] { "", "N", "V", "S",
			"L", "E", "T", "U" };
	static final String[] rhythmNames = new String[] { "不是联律", "单发室早",
			"室早成对", "室速", "室性二联律", "室性三联律", "单发室上早", "室上早成对", "室上速", "室上性二联律",
			"室上性三联律", "停搏", "房颤", "室颤", "心律不齐", "心动过速", "心动过缓" };

	/**
	 * Index 0 maps to the empty string. The assert is checked only when assertions are enabled;
	 * otherwise an out-of-range index throws ArrayIndexOutOfBoundsException.
	 */
	public static String getBeatTypeName(int beatType) {
		assert (beatType >= 0 && beatType <= 7);
		return beatTypeNames[beatType];
	}

	/**
	 * Valid codes are 0 to 16, one for each of the 17 names.
	 */
	public static String getRhythmName(int rhythmType) {
		assert (rhythmType >= 0 && rhythmType <= 16);
		return rhythmNames[rhythmType];
	}

	public static final int MODE_NONE = 0x0;
	public static final int MODE_ONE = 0x01;
	public static final int MODE_TWO = 0x02;
	public static final int MODE_THREE = 0x03;
	public static final int MODE_FOUR = 0x04;
	public static final int MODE_FIVE = 0x05;
	public static final int MODE_SIX = 0x06;
	public static final int MODE_SEVEN = 0x07;
	public static final int MODE_EIGHT = 0x08;
	public static final int MODE_NINE = 0x09;
	public static final int MODE_TEN = 0x0A;
	public static final int MODE_ELEVEN = 0xB;

	private static short scaleValue(short value, float scale) {
		// The product is truncated toward zero and narrowed to short, so results outside the short
		// range wrap around.
		return (short) (value * scale);
	}

	/** 做减法 */
	private static short differenceValue(short a, short b) {
		return (short) (a - b);
	}

	private void setSampleIndex(long sampleIndex) {
		this.sampleIndex = sampleIndex;
	}

	/**
	 * All amplitudes are measured from output 10. For example, with `ecgOuts[12]` = 1500,
	 * `ecgOuts[10]` = 1000 and scale 0.5, `rAmplitude` is 250.
	 */
	private static void fillDeltas(RhythmSummary summary, float scale) {

		// 各输出值相对于第10个输出值的差值
		short[] ecgOuts = summary.samples;
		AnalysisResult r = summary.stats;

		short offset = ecgOuts[10];

		r.lead3Amplitude = scaleValue(differenceValue(ecgOuts[6], offset), scale);
		r.qAmplitude = scaleValue(differenceValue(ecgOuts[11], offset), scale);
		r.rAmplitude = scaleValue(differenceValue(ecgOuts[12], offset), scale);
		r.sAmplitude = scaleValue(differenceValue(ecgOuts[13], offset), scale);
		r.pAmplitude = scaleValue(differenceValue(ecgOuts[14], offset), scale);
		r.tAmplitude = scaleValue(differenceValue(ecgOuts[8], offset), scale);
	}

	/**
	 * Both steps write into `summary.stats`, so it must be non-null and `samples` must hold at
	 * least 23 values.
	 */
	public static void fillScaled(RhythmSummary summary, float scale, int sampleRate) {
		fillTimings(summary, sampleRate);
		fillDeltas(summary, scale);
	}

	/**
	 * At 500 Hz one sample is 2 ms, so `ecgOuts[19]` = 150 gives `rPeak` = 300. `stSum` and
	 * `rsDiff` combine values that are already in milliseconds.
	 */
	private static void fillTimings(RhythmSummary summary, int sampleRate) {
		// 单个采样点对应的毫秒数
		float realPoint2Time = 1000 / (float) sampleRate;

		short[] ecgOuts = summary.samples;

		AnalysisResult res = summary.stats;
		res.pStart = (short) (ecgOuts[15] * realPoint2Time);
		res.pPeak = (short) (ecgOuts[16] * realPoint2Time);
		res.pEnd = (short) (ecgOuts[17] * realPoint2Time);
		res.qStart = (short) (ecgOuts[18] * realPoint2Time);
		res.rPeak = (short) (ecgOuts[19] * realPoint2Time);
		res.sPeak = (short) (ecgOuts[20] * realPoint2Time);
		res.tPeak = (short) (ecgOuts[21] * realPoint2Time);
		res.jPoint = (short) (ecgOuts[22] * realPoint2Time);
		res.stSum = (short) (res.sPeak + res.tPeak);
		res.rsDiff = (short) (res.rPeak - res.sPeak);
		res.startTime = (short) (summary.timestamp * realPoint2Time);
		res.rrInterval = (short) (realPoint2Time * summary.maxValue);
	}

	/** 处理传入的一组采样数据 */
	private RhythmSummary processSamples(short[] samples) {
		// Returns null whenever the native library is not loaded.
		if (TestCallEcgActivity.isLibraryLoaded()) {
			short[] mValues = new short[3];
			// Input lengths other than 1, 3 or 8 leave all three leads at 0 before the offset is
			// added.
			switch (samples.length) {
			case 1: {
				mValues[0] = mValues[1] = mValues[2] = samples[0];
				break;
			}
			case 3: {
				mValues[0] = samples[0];
				mValues[1] = samples[1];
				mValues[2] = samples[2];
				break;
			}
			case 8: {
				mValues[0] = samples[0];
				mValues[1] = samples[1];
				mValues[2] = samples[6];
				break;
			}
			}
			// Adds 2048 to every lead before the native call.
			short s1 = 2048, s2 = 2048, s3 = 2048;
			mValues[0] += s1;
			mValues[1] += s2;
			mValues[2] += s3;
			short[] ecgOuts = TestCallEcgActivity.ECG_main_proc(mValues);
			++sampleIndex;
			// A non-positive first output rejects the sample, and the warm-up clock is not
			// started.
			if (ecgOuts[0] <= 0)
				return null;

			// Warm-up is timed from the first accepted output, not from `start`.
			if (startPending) {
				startPending = false;
				warmupStartMillis = System.currentTimeMillis();
			}

			if (!warmedUp) {
				warmedUp = (System.currentTimeMillis() - warmupStartMillis) >= warmupMillis;
			}

			{
				// For example, `sampleIndex` 1000 with `startDecPoint` 62 gives a start position
				// of 938.
				long currStartPos = (long) (sampleIndex - startDecPoint);
				float scale = DataCollector.getInstance().sampleInterval;

				boolean ready = false, dirty = false;
				short rhythm = 0;

				// The detector is updated on every accepted output, even during warm-up; rhythm,
				// `ready` and `dirty` stay 0 or false until `warmedUp` is true.
				detector.update(ecgOuts[6] * scale / 1000.0F, ecgOuts[2]);
				if (warmedUp) {
					rhythm = ecgOuts[1];

					ready = detector.isT;
					dirty = detector.isLow;
				}

				RhythmSummary res = new RhythmSummary(currStartPos,
						sampleIndex, rhythm, ecgOuts[2], ecgOuts[3],
						ecgOuts[24]);
				res.setSamples(ecgOuts);
				fillScaled(res, scale, sampleRate);
				res.ready = ready;
				res.dirty = dirty;
				return res;
			}
		}

		return null;
	}

	/**
	 * Mean of the values, converted as 1000 / mean * 60; for values 800 and 800 this is 1000 / 800
	 * * 60 = 75. An empty list, or a sum of 0 or below, returns 0.
	 */
	private static int averageRate(final LinkedList l) {
		float sum = 0;
		int num = l.size();
		Iterator it = l.iterator();
		while (it.hasNext()) {
			sum += ((Short) it.next()).shortValue();
		}
		return sum > 0 ? (int) (1000 / (sum / num) * 60) : 0;
	}

	public static void init() {

	}

	public static void release() {
	}

	private String getVersion() {
		return version;
	}

	/** 设置心电波形滤波类型 */
	private void setFilterType(int f) {
		// Stores the type and reinitializes the native filter at once; `start` also uses the
		// stored type.
		filterType = f;
		TestCallEcgActivity.ECG_Filter_init(filterType);
	}

	/** 初始化滤波 */
	private void initFilter() {
		TestCallEcgActivity.ECG_Filter_init(filterType);
	}

	private long getSampleIndex() {
		return sampleIndex;
	}

	/** 对传入的心电数据进行滤波 */
	public static short[] applyFilters(short[] outVals,
			MainsFrequency mainsFreq, boolean lp25Hz, boolean lp35Hz,
			boolean lp40Hz) {

		// The notch stage always reads the original `outVals`; the 25, 35 and 40 Hz low-pass
		// stages then run in that order, each on the previous result. Without the library the
		// input is returned unchanged.
		if (TestCallEcgActivity.isLibraryLoaded()) {
			short[] lastRes = outVals;
			if (mainsFreq != null) {
				MainsFrequency filter = mainsFreq;
				switch (filter) {
				case NO:
					break;
				case _50HZ:
					lastRes = TestCallEcgActivity
							.ECG_Sink_Filter(outVals);
					break;
				case _60HZ:
					lastRes = TestCallEcgActivity
							.ECG_Filter_Notch_60Hz(outVals);
					break;
				}
			}

			if (lp25Hz) {
				lastRes = TestCallEcgActivity
						.ECG_Lp_25Hz_Filter(lastRes);
			}
			if (lp35Hz) {
				lastRes = TestCallEcgActivity
						.ECG_Lp_35Hz_Filter(lastRes);
			}
			if (lp40Hz) {
				lastRes = TestCallEcgActivity
						.ECG_Lp_40Hz_Filter(lastRes);
			}

			return lastRes;
		}
		return outVals;
	}

	/** 规范输入的数据，返回包含标准的3个波形数据的数组 */
	public static short[] normalizeLeads(short[] out) {
		short[] mValues = new short[3];
		// Uses the same lead mapping as `processSamples`, but without the 2048 offset; other
		// lengths give three zeros.
		switch (out.length) {
		case 1: {
			mValues[0] = mValues[1] = mValues[2] = out[0];
			break;
		}
		case 3: {
			mValues[0] = out[0];
			mValues[1] = out[1];
			mValues[2] = out[2];
			break;
		}
		case 8: {
			mValues[0] = out[0];
			mValues[1] = out[1];
			mValues[2] = out[6];
			break;
		}
		}

		return mValues;
	}

	/** 开始数据收集处理 */
	public final void start(int sampleRate) {

		// Native initialization runs only when the library is loaded, but the Java-side state is
		// reset either way.
		if (TestCallEcgActivity.isLibraryLoaded()) {
			TestCallEcgActivity.ECG_init(sampleRate);
			TestCallEcgActivity.ECG_Ana_init();
			TestCallEcgActivity.ECG_Filter_init(filterType);
		}

		running = true;
		warmedUp = false;
		this.sampleRate = sampleRate;
		startPending = true;
		sampleIndex = 0;
		startDecPoint = codeToOffset(sampleRate);
		warmupStartMillis = 0;

		detector.reset();

		// Locks the queue object itself, the same monitor `pushSampleRate` uses.
		synchronized (recentValues) {
			recentValues.clear();
			sampleCount = 0;
		}

		synchronized (results) {
			results.clear();
		}
	}

	/** 关闭当前文件 */
	private void closeWriter() {
		// Repeats `closeFile` on the writer's public fields; the `writer` reference is kept, and
		// its `isClosed` then returns true.
		if (writer != null) {
			DataFileWriter w = writer;
			if (w.buffer != null)
				w.flush();

			synchronized (w.lock) {
				try {
					if (w.fw != null) {
						new StringBuilder("lastLineNum:").append(w.writtenLines)
								.append(",Encoding").append(w.fw.getEncoding());
						try {
							w.fw.flush();
						} finally {
							w.fw.close();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				w.writtenLines = 0;
				w.file = null;
				w.buffer = null;
				w.fw = null;
			}
		}
	}
}
