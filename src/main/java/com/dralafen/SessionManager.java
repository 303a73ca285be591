/*
 * Records one session into two DataRecorder files: a main file and a trend file. onEcg, onAccel
 * and onTemperature only buffer values in their writers. onAccelData and onAnalysis pack their
 * data and write it to both files at once. writeSensors packs the buffered writers and appends
 * their blocks, putting the EcgWriter block in main only. flushPending then adds an index entry to
 * both files, carrying the flag set by markPending. startSessions or startSensorSessions must run
 * before any callback or flush. flushAll then closes both files and keeps them, while
 * closeSessions deletes them.
 */
package com.dralafen;

import com.dallatec.reader.stream.AccelAnalysisWriter;
import com.dallatec.reader.stream.AccelDataListener;
import com.dallatec.reader.stream.AccelListener;
import com.dallatec.reader.stream.AccelWriter;
import com.dallatec.reader.stream.AnalysisListener;
import com.dallatec.reader.stream.AnalysisResult;
import com.dallatec.reader.stream.DeviceHandle;
import com.dallatec.reader.stream.EcgAnalysisWriter;
import com.dallatec.reader.stream.EcgListener;
import com.dallatec.reader.stream.EcgWriter;
import com.dallatec.reader.stream.TemperatureListener;
import com.dallatec.reader.stream.TemperatureWriter;

import java.io.IOException;

/**
 * 管理一次会话的 main 与 trend 两个数据文件, 把各传感器的数据写入.
 * 文件命名为: 会话名 + 标识 + "_main" / "_trend"
 */
public final class SessionManager  implements DeviceHandle, AccelDataListener, AnalysisListener, TemperatureListener, AccelListener, EcgListener {
	private String appKey;// 用于生成文件名称
	private byte[] userId;// 用户id 用于写入头
	private long startTime;// 会话开始时间
	/**
	 * The device offset passed to startSessions, which writes it into both headers.
	 */
	private long timeOffset;
	private String sessionName;// 作为文件名的前半部分

	/**
	 * Set by markPending, then used and reset by the next flushPending or flushIndexes.
	 */
	private boolean pendingFlush =false;
	DataRecorder rawSession ;
	DataRecorder trendSession;


	/**
	 * Holds the EcgWriter that onEcg fills. Its packed block goes to the main file only.
	 */
	EcgWriter tempSensor;
	/**
	 * Holds the AccelWriter that onAccel fills. Its block is written by writeSensors.
	 */
	AccelWriter heartSensor;
	/**
	 * Holds the TemperatureWriter that onTemperature fills. Its block is written by writeSensors.
	 */
	TemperatureWriter stepSensor;
	/**
	 * Holds the EcgAnalysisWriter that onAnalysis fills and writes at once. writeSensors does not
	 * pack it.
	 */
	EcgAnalysisWriter posSensor;
	/**
	 * Holds the AccelAnalysisWriter that onAccelData fills. writeSensors packs it again as well.
	 */
	AccelAnalysisWriter motionSensor;

/**
 * 生成 3 类数据的文件头
 */
	private static RecordHeader createHeader(long deviceOffset,byte[] userId,long sessionStartTime
	 ) {
		// 默认常量的设置;
		byte[]  prefixBytes  = "".getBytes();// 前面固定的位置设为空
		byte dataVersion = 1 ;
		byte[] dataSource = userId  ;
		byte  dataCount = 3;

		byte[] channelIds = new byte[] { };
		// There are three entries per array, matching dataCount 3. stampSize becomes {0,1,0}, and
		// indexExist 1 makes DataRecorder reserve the index area.
		byte[] sampleSize = new byte[3];

		byte[] frameSize = {} ;
        byte[] stampSize = new byte[3] ;
        stampSize[1]=1;
        byte[] para =  new byte[3];
        byte[] plistInfo = new byte[3];
		byte indexExist= 1;
        byte extension = 10 ;

        RecordHeader config = new RecordHeader(prefixBytes,dataVersion,dataSource, sessionStartTime,
		 dataCount, channelIds, sampleSize,frameSize,stampSize,  para, plistInfo, deviceOffset,indexExist,extension);

		return config ;
	}

	/**
	 * 生成 4 类数据的文件头
	 */
	private static RecordHeader createTypedHeader(long deviceOffset,
												  byte[] userId, long sessionStartTime, byte sensorType) {
		// 默认常量的设置;
		byte[]  prefixBytes  = "".getBytes();// 前面固定的位置设为空
		byte dataVersion = 1 ;
		byte[] dataSource = userId  ;
		byte  dataCount = 4;

		byte[] channelIds = new byte[]{ };
		byte[] sampleSize = new byte[4];

		byte[] frameSize = {} ;
		byte[] stampSize = new byte[4] ;
        // The main header starts as four entries: stampSize {12,0,1,0}, para {3,0,0,0} and
        // plistInfo {1,0,0,0}. startSessions builds these same values inline for its main file.
        stampSize[0]=12;
        stampSize[2]=1;
        byte[] para =  new byte[4];
        para[0]=3;
        byte[] plistInfo = new byte[4];
        plistInfo[0]=1;
		byte indexExist= 1;
        byte extension = 10 ;

        RecordHeader config = new RecordHeader(prefixBytes,dataVersion,dataSource, sessionStartTime,
		 dataCount, channelIds, sampleSize,frameSize,stampSize,  para, plistInfo, deviceOffset,indexExist,extension);

		return config ;
	}



	private void flushAll() throws IOException {
		writeSensors();
		rawSession.close();
		trendSession.close();
		return  ;
	}

/**
 * 创建 main 和 trend 两个数据文件
 * @param sessionName
 * @param subject
 * @param deviceOffset
 * @param patientId 必须为12个字节
 * @param sensorType
 * @throws IOException
 */
private void startSessions(String sessionName, String subject,  long deviceOffset
		, byte[]  patientId  , byte sensorType) throws IOException, IllegalArgumentException {
	long sessionStartTime =System.currentTimeMillis() ;



	// The check runs before any field or writer is replaced, so a bad id leaves the previous
	// session state untouched.
	if(patientId==null||patientId.length!=12) throw new IllegalArgumentException("USER_ID_EXCEPTION")  ;

	appKey = subject;
	this.sessionName = sessionName;
this.userId = patientId;
	this.startTime = sessionStartTime;
	timeOffset = deviceOffset;

	// New writers replace the old ones, dropping any data the previous session had buffered but
	// not yet written.
	this.tempSensor = new EcgWriter(sensorType);
	this.heartSensor = new AccelWriter();
	this.stepSensor = new TemperatureWriter();
	this.posSensor = new EcgAnalysisWriter();
	this.motionSensor = new AccelAnalysisWriter();

	byte[] channelIds = new byte[]{};
	byte[] sampleSize = new byte[4];
	byte[] frameSize = new byte[]{};
	byte[] stampSize = new byte[4];
	stampSize[0] = 12;
	stampSize[2] = 1;
	byte[] para = new byte[4];
	para[0] = 3;
	byte[] plistInfo = new byte[4];
	plistInfo[0] = 1;
	RecordHeader header =  new RecordHeader("".getBytes(), (byte) 1, this.userId, sessionStartTime,
			(byte) 4, channelIds, sampleSize, frameSize, stampSize, para, plistInfo, timeOffset, (byte) 1, (byte) 10);

	rawSession = new DataRecorder(header);
	rawSession.tag = "main";
	// With sessionName "S1" and subject "abc", this creates "S1abc_main.MED", plus
	// "S1abc_main.index" because indexExist is 1.
	rawSession.createFile(sessionName +""+subject+"_main");

	// These three ids become the trend recorder's allowed set. The main header passes none.
	byte[] trendChannelIds = new byte[]{21,22,23};
	byte[] trendSampleSize = new byte[3];
	byte[] trendFrameSize = new byte[]{};
	byte[] trendStampSize = new byte[3];
	trendStampSize[1] = 1;
	byte[] trendPara = new byte[3];
	byte[] trendPlistInfo = new byte[3];


	header =  new RecordHeader("".getBytes(), (byte) 1, this.userId, sessionStartTime,
			(byte) 3, trendChannelIds,trendSampleSize, trendFrameSize, trendStampSize,trendPara, trendPlistInfo, timeOffset, (byte) 1, (byte) 10);
	trendSession = new DataRecorder(
			header);
	trendSession.tag = "trend";
	trendSession.createFile(sessionName +""+subject+"_trend");

}

/**
 * 按传入的各类数据配置创建 main 和 trend 两个数据文件
 * @param sessionName 文件名前缀
 * @param subject 文件名中间部分
 * @param deviceOffset
 * @param patientId 用户id
 * @param sensorType
 * @param ecgConfig 心电配置, 只写入 main
 * @param accelConf 加速度配置
 * @param tempConf
 * @param posConf
 * @param pList 扩展信息
 * @throws IOException
 */
private void startSensorSessions(String sessionName, String subject,  long deviceOffset  ,
		byte[]  patientId, byte sensorType, ByteRecord ecgConfig,
                                 ByteRecord accelConf, ByteRecord tempConf, ByteRecord posConf, byte[] pList) throws IOException, IllegalArgumentException {
	long sessionStartTime =System.currentTimeMillis() ;


	appKey = subject;
	this.sessionName = sessionName;

	// The ECG writer takes its type from ecgConfig.byte0, while sensorType goes only into the
	// headers. A null ecgConfig fails here, before any file exists.
	this.tempSensor = new EcgWriter(ecgConfig.byte0);
	this.heartSensor = new AccelWriter();
	this.stepSensor = new TemperatureWriter();
	this.posSensor = new EcgAnalysisWriter();
	this.motionSensor = new AccelAnalysisWriter();

	RecordHeader predefinedHeader  ;
	// Unlike startSessions, this path does not check patientId's length and leaves the userId and
	// startTime fields unchanged.
	predefinedHeader = new RecordHeader("".getBytes(), (byte) 1, patientId,
			sessionStartTime,deviceOffset, sensorType );
	HeaderEditor.addTypeInfo(predefinedHeader, ecgConfig);
	HeaderEditor.addTypeInfo(predefinedHeader,accelConf);
	HeaderEditor.addTypeInfo(predefinedHeader,posConf);
	HeaderEditor.addTypeInfo(predefinedHeader,tempConf);
	HeaderEditor.applyExtension(predefinedHeader,pList);


	rawSession = new DataRecorder(predefinedHeader);
	rawSession.tag = "main";
	rawSession.createFile(sessionName +""+subject+"_main");

	// A fresh header is built for the trend file so that the ECG type info added to the main
	// header is not carried over.
	predefinedHeader = new RecordHeader("".getBytes(), (byte) 1, patientId,
			sessionStartTime,
			deviceOffset, sensorType);
	HeaderEditor.addTypeInfo(predefinedHeader,accelConf);
	HeaderEditor.addTypeInfo(predefinedHeader,posConf);
	HeaderEditor.addTypeInfo(predefinedHeader,tempConf);
	HeaderEditor.applyExtension(predefinedHeader,pList);
	trendSession = new DataRecorder(
			predefinedHeader);
	trendSession.tag = "trend";
	trendSession.createFile(sessionName +""+subject+"_trend");


}

	/**
 * 写入剩余数据后删除该套测试的文件
 * @throws IOException
 */
private void closeSessions() throws IOException  {

	writeSensors();

	// sync deletes the data and index files without closing or merging them, and both recorders
	// stay referenced by the fields.
	rawSession.sync();

	trendSession.sync();
	return  ;
}

// 两个文件的总长度
private long totalLength()  {

	// Sums the on-disk sizes of the main and trend data files. Side index files are not counted.
	return (rawSession.getLength()+trendSession.getLength()) ;
}

	/**
	 * 写入各传感器数据后写入索引
	 * @throws IOException
	 */
private void flushPending() throws IOException {

	// Sensor blocks are written first, so the index entry records the file position just past
	// them. For example, if main is at 500 and 40 bytes are written, the entry is 540.
	writeSensors();
	rawSession.writeIndex(this.pendingFlush);
	trendSession.writeIndex(this.pendingFlush);
	this.pendingFlush = false;

}
private void writeSensors() throws IOException {
	// 心电数据只写入 main
	byte[] data = this.tempSensor.pack() ;
	// The EcgWriter block is written to main only. The accel, temperature and motion blocks below
	// go to both files.
	rawSession.writeData(data);
	data = this.heartSensor.pack();
	rawSession.writeData(data);
	trendSession.writeData(data);
	data = this.stepSensor.pack();
	rawSession.writeData(data);
	trendSession.writeData(data);

	data = motionSensor.pack();
	rawSession.writeData(data);
	trendSession.writeData(data);
	// Flushing ends each write batch, so the positions that writeIndex reads next reflect the data
	// just written.
	rawSession.flush();
	trendSession.flush();

}
private void flushIndexes() throws IOException {
	// Records index entries at the current positions without writing the buffered sensor data
	// first.
	rawSession.writeIndex(this.pendingFlush);
	trendSession.writeIndex(this.pendingFlush);
	this.pendingFlush = false;
	return  ;
}



	private static void noop() {

	}


	@Override
public final void onAccelData(int param1Int1, int param1Int2, int param1Int3, int param1Int4, int param1Int5) {
		// Unlike the buffering callbacks, this packs and writes right away. An IOException is
		// printed and swallowed, so the callback still returns normally.
		motionSensor.put(param1Int1, param1Int2, param1Int3, param1Int4, param1Int5);
	byte[] data = motionSensor.pack();
	try {
		rawSession.writeData(data);
		trendSession.writeData(data);
	} catch (IOException exception) {
		exception.printStackTrace();
	}

}

@Override
public final void onAnalysis(AnalysisResult result) {
	posSensor.put(result);
	byte[] data = posSensor.pack();
	try {
		rawSession.writeData(data);
		trendSession.writeData(data);
	} catch (IOException exception) {
		exception.printStackTrace();
	}
}

@Override
public final void onTemperature(short step) {
	// Only buffers the value. It reaches the files at the next writeSensors, run by flushPending,
	// flushAll or closeSessions.
	stepSensor.put(step);

}
@Override
public final void onAccel(short param1Short1, short param1Short2, short param1Short3) {
	heartSensor.put(param1Short1,param1Short2,param1Short3);

}

@Override
public final void onEcg(short[] param1ArrayOfShort) {
	// Only buffers the samples. They are written to the main file at the next writeSensors.
	tempSensor.put(param1ArrayOfShort);

}


@Override
public final void markPending() {
		 // The next flushPending or flushIndexes stores its index entries with the top bit set,
		 // then clears this flag.
		 pendingFlush = true;
	return  ;
}
}
