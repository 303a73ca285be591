/*
 * Reads record bytes through a MedReader and hands them to a DeviceChannel decoder whose listener
 * fields get the decoded output. Each encode helper calls reopen on the reader, reads either
 * everything (readAll2) or a from/end range (read2), passes the bytes to decodeRecord and returns
 * how many bytes were read. The Simple variants put one DeviceListener into all five listener
 * slots. openFile and openFileBytes get a reader from ReaderManager and call release on it before
 * returning it, and the encode helpers call reopen before each read.
 */
package com.dralafen;

import com.dallatec.reader.stream.AccelDataListener;
import com.dallatec.reader.stream.AccelListener;
import com.dallatec.reader.stream.AnalysisListener;
import com.dallatec.reader.stream.DeviceChannel;
import com.dallatec.reader.stream.EcgListener;
import com.dallatec.reader.stream.TemperatureListener;
import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;
import com.dralafen.reader.manager.ReaderManager;

import java.io.IOException;

public final class RecordCodec {

	/**
	 * Returns -1 without decoding when reader is null, otherwise the length of the data decoded.
	 */
	private static int encodeRecord( MedReader reader ,EcgListener sampleSource ,AccelListener channelSource ,AnalysisListener eventSink ,TemperatureListener valueSink ,AccelDataListener callbackSink ) throws IOException, UnknownFileException, UnknownVersionException{
		if ( reader == null )return -1;
		reader.reopen();
		byte[] data = reader.readAll2();
		
		decodeRecord( data , sampleSource , channelSource ,eventSink ,valueSink ,callbackSink ); 
		return data.length;
	}
	private static int encodeSimple( MedReader reader , DeviceListener  listener ) throws IOException, UnknownFileException, UnknownVersionException{
		if ( reader == null )return -1;
		reader.reopen();
		byte[] data = reader.readAll2();
		// The same object fills all five slots, so DeviceListener must be assignable to each of
		// the five listener types.
		decodeRecord( data , listener ,listener,listener,listener,listener ); 
		return data.length;
	}	

	/**
	 * There is no null guard here, so reader must be non-null; from and end go unchanged to read2.
	 */
	private static int encodeRange( MedReader reader , short from , short end,EcgListener sampleSource ,AccelListener channelSource ,AnalysisListener eventSink ,TemperatureListener valueSink ,AccelDataListener callbackSink ) throws IOException, UnknownFileException, UnknownVersionException{
		reader.reopen();
		byte[] data = reader.read2( from, end );
		decodeRecord( data , sampleSource , channelSource ,eventSink ,valueSink ,callbackSink ); 
		return data.length;
	}
	private static int encodeRangeSimple( MedReader reader , short from , short end , DeviceListener  listener ) throws IOException, UnknownFileException, UnknownVersionException{
		reader.reopen();
		byte[] data = reader.read2( from, end );
		decodeRecord( data , listener ,listener,listener,listener,listener ); 
		return data.length;
	}	
	
	/**
	 * Returns null when ReaderManager yields no reader for the path and file name.
	 */
	private static MedReader openFile( String path, String filename ) throws UnknownFileException, UnknownVersionException, IOException {
		MedReader reader =  ReaderManager.openFile( path, filename );
		if ( reader == null ){
			return null;
		}
		// The reader comes back released; callers reopen it before reading, as the encode helpers
		// do.
		reader.release();
		return reader;
	}
	
	/**
	 * Same as openFile but the reader is built over bytes held in memory, with filename passed
	 * alongside.
	 */
	private static MedReader openFileBytes( String filename , byte[] bytes ) throws UnknownFileException, UnknownVersionException, IOException {
		MedReader reader =  ReaderManager.openByteArray( filename ,  bytes );
		if ( reader == null ){
			return null;
		}
		reader.release();
		return reader;
	}
	/**
	 * The sinks are assigned to the channel before decode, which must stay last. Null sinks are
	 * passed through unchanged.
	 */
	public static void decodeRecord( byte[] data , EcgListener sampleSource , AccelListener channelSource , AnalysisListener eventSink , TemperatureListener valueSink , AccelDataListener callbackSink ) throws IOException{
		// A new decoder per call, so listeners set for one buffer never carry over to the next.
		DeviceChannel decoder = new DeviceChannel();
		decoder.analysisListener = eventSink;
		decoder.temperatureListener = valueSink;
		decoder.ecgListener = sampleSource;
		decoder.accelListener = channelSource;
		decoder.accelDataListener = callbackSink;
		decoder.decode( data );	
	}
}
