/*
 * Writes a record as a .MED data file and a separate .index file of 4-byte positions, then folds
 * the index into the data file. createFiles writes the serialized header, a 2-byte placeholder for
 * the record count and, when indexExist is 1, 3600 reserved int slots before opening the index
 * file. writeIndexEntry appends the current data position and counts entries, and writeData
 * appends payload. finishFile reopens the data file, writes recordCount at headerLength and copies
 * the index bytes right after it, then deletes the index file. mergeIndexIntoFile does the same
 * for a finished file found by path.
 */
package com.dralafen;

import com.dallatec.reader.error.NoIndexFileException;
import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

/**
 * <li> 数据记录文件写入类：数据文件与索引文件分开写入，结束时把索引合并到数据文件。
 *
 */
 public final class RecordFileWriter{
	 /**索引号最高一位用于存放一个标示*/
	 static final int HIGH_BIT_FLAG = 0x80000000;
	 /**
	  * Prefix for the tags given to both file writers in createFiles.
	  */
	 String label;
	 /**数据文件*/
	 BufferedFileWriter dataFile;
	 /**索引文件*/
	 BufferedFileWriter indexFile;
	 RecordHeader header;
	 /**
	  * Filled from header.channelIds at construction; the bytes are boxed to Byte, and hasId boxes
	  * its argument the same way, so lookups match.
	  */
	 HashSet seenIds = new HashSet();
	 /**记录头信息的字节长度*/
	 long headerLength;
	/**
	 * Starts at -1 and rises once per writeIndexEntry, so after three entries it holds 2, and that
	 * value is what finishFile writes.
	 */
	short recordCount = -1 ;

	private RecordFileWriter( RecordHeader header ) {
		super();
		this.header = header;
		this.collectIds();
	}

	private void collectIds() {
		byte[] ids = this.header.channelIds;
		for(int i=0;i<ids.length;i++){
			this.seenIds.add(ids[i]);
		}
	}	

	private void setLabel(String label) {
		this.label = label;	
	}

	/**
	 * The position is cut to int and the edge flag sets bit 31; position 0x10 with the flag is
	 * written as 0x80000010. The counter advances even when there is no index file.
	 */
	final private synchronized void writeIndexEntry( boolean Left_Or_Right_Edge ) throws IOException{
		if ( this.indexFile != null  ){
			int pos = (int) this.dataFile.getPosition();
			if( Left_Or_Right_Edge ){
				pos |= HIGH_BIT_FLAG;
			}
			this.indexFile.writeInt( pos );
		}
		recordCount++;
	}	
	final private synchronized void writeData(byte[] data) throws IOException {
		this.dataFile.writeBytes(data);
	}
	
	private boolean hasId(byte id) {
		return this.seenIds.contains(id);
	}	
	
	private String getDataPath(){
		// Path of the .MED file made by createFiles, so that must run first.
		return this.dataFile.file.getAbsolutePath();
	}
	/**
	 * 创建/建立 dataFile , indexFile;
	 * @throws IOException 
	 */
	private synchronized void createFiles( String prefix ) throws IOException{
		System.out.println("createFile  --name="+prefix);
//创建dataFile
		this.dataFile = new BufferedFileWriter();
		this.dataFile.tag =this.label+" main ";
		boolean creatok =this.dataFile.createFile(prefix+".MED");
		System.out.println("createFile  --createok="+creatok);
		this.dataFile.open();
//写入记录头信息 this.header.toBytes()
		byte[] headerBytes = this.header.toBytes(); 
		this.dataFile.writeBytes( headerBytes );
		this.headerLength = headerBytes.length;
		this.dataFile.writePlaceholderShort();
//创建indexFile		
		if ( this.header.indexExist == 1 ){
			// 预留索引地址空间
			for (int i = 0; i < RecordHeader.BLOCK_RECORD_COUNT; i++) {
				// 3600 ints reserve 14400 bytes after the count placeholder.
				this.dataFile.writePlaceholderInt();
			}
			this.indexFile = new BufferedFileWriter();
			this.indexFile.tag =this.label+" index ";
			this.indexFile.createFile(prefix+".index" );
			this.indexFile.open();	
		}
		// Flushes so the header and reserved area reach disk before any data is written.
		this.dataFile.flush();
	}
	
	private synchronized void flushData() throws IOException{
		this.dataFile.flush();
	}
	
	//追加索引到文件后面
	private static void mergeIndexIntoFile(String destinationPath) throws UnknownFileException, UnknownVersionException, IOException, NoIndexFileException{
		File destinationFile = new File( destinationPath );
		if ( !destinationFile.exists() ){
			throw new NoIndexFileException(destinationFile);
		}
		
		
		// Swaps the text after the last dot for "index", so "rec/a.MED" becomes "rec/a.index".
		String indexPath = destinationPath.subSequence(0, destinationPath.lastIndexOf('.')) + ".index" ;
		File indexFile = new File( indexPath );
		if ( !indexFile.exists() ){
			throw new NoIndexFileException(indexFile);
		}
		
		MedReader source = new MedReader();
		source.open( destinationPath );
		// The data length read from the file's header is where the count and index bytes get
		// written.
		int dataLen = source.dataLength;
		source.release();
		
		// Each entry is 4 bytes, so a 40-byte index gives 10; the result is cut to short.
		short numIndex =(short) (indexFile.length() / 4);
		BufferedFileWriter writer =  new BufferedFileWriter();
		writer.openFile( destinationFile );
		
		//数据段 数据段后的索引个数 索引地址 索引地址
		writer.seek( dataLen );
		writer.writeShort( numIndex );

		BufferedFileWriter indexReader = new BufferedFileWriter();
		indexReader.openFile( indexFile )  ;
	    long total = 0;
	    long len = indexReader.getLength();
	    while(total<len)  
	    {  	    
	    	// Copies in 1024-byte chunks; writeBytesUpTo writes only num bytes, so a short last
	    	// chunk adds no stale bytes.
	    	byte[] b = new byte[1024];
	    	int num =indexReader.read( b );
	    	if( num == -1)
	    		break;
	    	total += num;

	    	writer.writeBytesUpTo( b, num );
	    	writer.flush();
	    }	

		indexReader.release();
		// The index file is deleted only after all its bytes are copied.
		indexReader.delete();
		writer.release();
		
	}
	
	private synchronized void finishFile() throws IOException {
		//补上记录数，并把索引追加到数据文件
		this.dataFile.release();
		
		this.dataFile.open();
		this.dataFile.seek( this.headerLength );
		this.dataFile.writeShort( this.recordCount );
		if( this.indexFile != null){
			this.indexFile.release();
			// Reopened and read from position 0 to get back every entry written by
			// writeIndexEntry.
			this.indexFile.open();
			this.indexFile.seek( 0 );	
			long total = 0;
		    long len = this.indexFile.getLength();
		    while(total<len)  
		    {  	    
		    	byte[] b = new byte[1024];
		    	int num =this.indexFile.read( b );
		    	if( num == -1)
		    		break;
		    	total += num;

		    	this.dataFile.writeBytesUpTo( b, num );
		    	this.dataFile.flush();
		    }	
		    this.indexFile.release();
			this.indexFile.delete();
		    // Cleared so a later closeFiles does not try to delete the index file again.
		    this.indexFile = null;
		}		
		this.dataFile.release();
	}
	
	private long getDataLength() {
		return this.dataFile.file.length();
	}
	
	final private synchronized void closeFiles() throws IOException {
		// Deletes the data file and any index file not yet merged, throwing the record away.
		this.dataFile.delete();
		if ( this.indexFile != null ){
			this.indexFile.delete();
		}		
	}
	
}
