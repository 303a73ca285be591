/*
 * Reads a data file through a MedReader and sends byte chunks over a Transport built on a
 * DeviceChannel. It registers itself in every listener field of that channel and leaves the
 * handling of each data kind to a subclass through the abstract on* methods. connect must run
 * first, because it opens the file and creates the channel and transport that the send methods
 * use. disconnect releases the reader and clears both references.
 */
package com.dralafen;

import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;
import com.dallatec.reader.stream.AccelDataListener;
import com.dallatec.reader.stream.AccelListener;
import com.dallatec.reader.stream.AnalysisListener;
import com.dallatec.reader.stream.DeviceChannel;
import com.dallatec.reader.stream.EcgListener;
import com.dallatec.reader.stream.TemperatureListener;
import com.dallatec.reader.stream.Transport;

import java.io.IOException;

/**
 * 读取数据文件, 经传输队列交给通道, 通道再回调本类的各个数据方法.
 *
 */
public abstract  class  BaseDevice implements AccelDataListener, AnalysisListener, TemperatureListener, AccelListener, EcgListener {
	@Override
public abstract void onAccelData(int param1Int1, int param1Int2, int param1Int3, int param1Int4, int param1Int5) ;

	/**
	 * Created in connect and set to null in disconnect, so it is null before connect and after
	 * disconnect.
	 */
	DeviceChannel channel;
public Transport transport ;


	/**
	 * This one reader object is kept across connect and disconnect. disconnect releases it but
	 * does not replace it, so a later connect reopens the same instance.
	 */
	public MedReader buffer = new MedReader();
	private MedReader getBuffer(){
		return buffer ;
	}
	/**
	 * Sends everything readAll2 returns in a single send call and returns the number of bytes
	 * sent.
	 */
	private   int  flushBuffer() throws IOException {
		byte[] data = buffer.readAll2();
		transport.send(data);
		return  data.length ;
	}

	private int writeShort(short value ) throws IOException  {
		return writeShorts(  value,(short)1 );
	}

	/**
	 * 读取数据并写入传输队列
	 *
	 */
	public final int   writeShorts(short value, short length) throws IOException {
        // Returns the size of the array actually handed to the transport. Throws
        // NullPointerException before connect or after disconnect, because transport is null at
        // those times.
        byte[] buff  = getBuffer().read2(value,length);
		transport.send(buff);
		return  buff.length ;
	}

	/**
	 * 打开数据文件并建立通道
	 */
	public final void connect(String filepath) throws IOException , UnknownFileException, UnknownVersionException {
		this.buffer.open(filepath);

		channel = new DeviceChannel();
			transport = new Transport(channel);

			// This one object fills all five listener fields, so every kind of callback lands in a
			// method of this class.
			channel.analysisListener = this;
			channel.accelDataListener = this;
			channel.temperatureListener = this;
			channel.accelListener = this;
			channel.ecgListener = this;
		}

	@Override
public abstract void onTemperature(short param1Short);

	@Override
public abstract void onAccel(short param1Short1, short param1Short2, short param1Short3);

	@Override
public abstract void onEcg(short[] param1ArrayOfShort);

	/**
	 *
	 */
	public final void disconnect() throws IOException {
		buffer.release();
		channel =  null ;
		transport =  null ;
	}
}
