package com.dralafen;

import com.dallatec.reader.codec.CallbackSink;
import com.dallatec.reader.codec.ChannelSource;
import com.dallatec.reader.codec.EventSink;
import com.dallatec.reader.codec.RecordBuilder;
import com.dallatec.reader.codec.RecordDecoder;
import com.dallatec.reader.codec.SampleSource;
import com.dallatec.reader.codec.ValueSink;
import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;
import com.dralafen.reader.manager.ReaderManager;

import java.io.IOException;

public final class RecordCodec {

	/**
	 * Decodes the whole file read by readAll2. Returns the number of bytes decoded, or -1 for a
	 * null reader.
	 */
	private static int encodeRecord( MedReader reader ,SampleSource sampleSource ,ChannelSource channelSource ,EventSink eventSink ,ValueSink valueSink ,CallbackSink callbackSink ) throws IOException, UnknownFileException, UnknownVersionException{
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
		// One listener serves as all five sinks, so DeviceListener must implement every sink
		// interface.
		decodeRecord( data , listener ,listener,listener,listener,listener ); 
		return data.length;
	}	

	/**
	 * Unlike encodeRecord, there is no null check; reader must be non-null.
	 */
	private static int encodeRange( MedReader reader , short from , short end,SampleSource sampleSource ,ChannelSource channelSource ,EventSink eventSink ,ValueSink valueSink ,CallbackSink callbackSink ) throws IOException, UnknownFileException, UnknownVersionException{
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
	 * Returns null when ReaderManager gives no reader. release() is called before returning, and
	 * each encode method calls reopen() before reading.
	 */
	private static MedReader openFile( String path, String filename ) throws UnknownFileException, UnknownVersionException, IOException {
		MedReader reader =  ReaderManager.openFile( path, filename );
		if ( reader == null ){
			return null;
		}
		reader.release();
		return reader;
	}
	
	private static MedReader openFileBytes( String filename , byte[] bytes ) throws UnknownFileException, UnknownVersionException, IOException {
		MedReader reader =  ReaderManager.openByteArray( filename ,  bytes );
		if ( reader == null ){
			return null;
		}
		reader.release();
		return reader;
	}
	/**
	 * The sinks are assigned to the builder after the decoder is built but before decode, which
	 * must stay last. Null sinks are passed through unchanged.
	 */
	public static void decodeRecord( byte[] data , SampleSource sampleSource , ChannelSource channelSource , EventSink eventSink , ValueSink valueSink , CallbackSink callbackSink ) throws IOException{
		RecordBuilder builder = new RecordBuilder();
		RecordDecoder decoder = new RecordDecoder( builder );
		builder.eventSink = eventSink;
		builder.valueSink = valueSink;
		builder.sampleSource = sampleSource;
		builder.channelSource = channelSource;
		builder.callback = callbackSink;
		decoder.decode( data );	
	}
}
