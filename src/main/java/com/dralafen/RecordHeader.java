/*
 * Holds the header of a record file and serializes it in the layout given in the class comment.
 * Per-channel settings sit in six parallel byte arrays indexed alike, and dataTypeNum is written
 * as their count; toBytes writes the arrays as stored, without checking them against that count.
 * The tail depends on version: version 0 writes a one-byte reserve count and that many zeros,
 * version 1 a two-byte length and then the extension bytes or zeros. Constructors and fromRecords
 * all set fields through assignFields; indexOfId and getTypeInfo find a channel by id.
 */
package com.dralafen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 记录文件头格式：
 * <li>3 签名字符串 </li>
 * <li>1 版本 </li>
 * <li>12 设备号 </li>
 * <li>8 记录开始时间</li>
 * <li>1 数据段数量</li>
 * <li>数据段信息：ID,COMPRESS,SAMPLE,PRECISION,VOLTAGE,GAIN 依次各占数据段数量个字节</li>
 * <li>8 用户ID</li>
 * <li>1 索引存在标志</li> 
 * <li>版本0：1字节预留长度 + 预留空间；版本1：2字节扩展长度 + 扩展内容（无扩展时以0填充）</li>
 */
public final class RecordHeader {
	public static final String SIGNATURE="MED";
	
	/**预留的索引地址个数*/
	public static final int BLOCK_RECORD_COUNT = 3600;
	public static final byte DEVICE_ID_LENGTH = 12;
	/**
	 * Byte length of "MED", which is 3.
	 */
	public static final byte SIGNATURE_LENGTH = (byte)SIGNATURE.getBytes().length;

	/**
	 * toBytes writes only the first three bytes of this array.
	 */
	public byte[] signature = SIGNATURE.getBytes();
	public byte version = 0;
	public byte[] deviceId = new byte[DEVICE_ID_LENGTH];
	/**
	 * Milliseconds since the epoch; toString formats it with java.util.Date.
	 */
	public long recordTime= 0L;
	/**
	 * Number of channels, held in a byte and written as one byte.
	 */
	public byte dataTypeNum = 0;
	public byte[] channelIds;
	public byte[] compressModes;
	public byte[] sampleRates;
	public byte[] precisions;
	public byte[] voltages;
	public byte[] gains;
	public long userId;
	/**
	 * When 1, RecordFileWriter reserves index slots and writes a separate index file.
	 */
	public byte indexExist = 0;
	/**
	 * Length of the trailing area; set from extLen by assignFields and from the extension length
	 * by setExtension.
	 */
	short reserveByteNum = DEFAULT_RESERVE_NUM;
	
	public static final byte EXT_TYPE_PADDING = 0;//padding
	public static final byte EXT_TYPE_DATA = 1;//data
	public static final byte DEFAULT_RESERVE_NUM = 10;
	//扩展字段内容
	byte[] extension = null;
	/**
	 * Cache for the parsed extension map.
	 */
	HashMap extensionMap = null;
	/**
	 * Parses once and then caches, so later calls return the same map even when given another
	 * parser or after the extension changes.
	 */
	private HashMap parseExtension(MapFormat.MapParser _Parser){
		if ( extensionMap != null) {
			return extensionMap;
		}
		if ( extension != null && _Parser != null ){
			extensionMap = _Parser.parse(extension);
			return extensionMap;
		}
		return null;
	}
	
	/**
	 * 存放数据前面的文件头信息
	 */
	RecordHeader() {
		// Leaves every field at its default, so the column arrays stay null until assignFields
		// runs.
		super();	
	}
	/**
	 * 存放数据前面的文件头信息
	 */
	public RecordHeader( //void 
			byte[] signature ,
			byte version,
			byte[] deviceId ,
			long recordTime ,
			byte dataTypeNum 
			,byte[] channelIds
			,byte[] compressModes
			,byte[] sampleRates
			,byte[] precisions
			,byte[] voltages
			,byte[] gains 
			,long userId 
			,byte indexExist
,byte ExtLen 
	) {
		this.assignFields(signature,version,deviceId,recordTime,dataTypeNum,channelIds,compressModes,sampleRates,precisions,voltages,gains,userId,indexExist,ExtLen);
	}
	/**
	 * 存放数据前面的文件头信息
	 */
	public RecordHeader( //void 
			byte[] signature ,
			byte version,
			byte[] deviceId ,
			long recordTime ,
			long userId 
			,byte indexExist
	) {
		// Builds a header with no channels: count 0, null column arrays and the default reserve of
		// 10.
		this.assignFields(signature,version,deviceId,recordTime,(byte)0,null,null,null,null,null,null,userId,indexExist,DEFAULT_RESERVE_NUM);
		
} 	
	/**
	 * Splits each ByteRecord into the six columns by position; two records give arrays of length 2
	 * and a count of 2 cast to byte.
	 */
	private static RecordHeader fromRecords(long _UserId, byte[] deviceId , long recordTime , byte version , ByteRecord types[] ,byte indexExist
,byte extLen
	){
		byte num = (byte)types.length;
		byte ids[] = new byte[num];//开发预计该字段中可能带有符号数：-1
		for(int i=0;i<num;i++){
			ids[i]=types[i].byte0;
		}
		byte compress[] = new byte[num];
		for(int i=0;i<num;i++){
			compress[i]=types[i].byte1;
		}
		byte sample[] = new byte[num];
		for(int i=0;i<num;i++){
			sample[i]=types[i].byte2;
		}
		byte precision[] = new byte[num];
		for(int i=0;i<num;i++){
			precision[i]=types[i].byte3;
		}
		byte voltage[] = new byte[num];
		for(int i=0;i<num;i++){
			voltage[i]=types[i].byte4;
		}

		byte gain[] = new byte[num];
		for(int i=0;i<num;i++){
			gain[i]=types[i].byte5;
		}
		return new RecordHeader(SIGNATURE.getBytes(),version,deviceId,recordTime,num,ids,compress,sample,precision,voltage,gain,_UserId,indexExist
,extLen
		);
	}
	
	//方便测试用的
	private static RecordHeader createSample() {
		// Version 1 with extLen 10 and no extension, so toBytes ends with a length of 10 and ten
		// zero bytes.
		byte[] signature =SIGNATURE.getBytes();
		byte version = 1;
		byte[] deviceId = new byte[]{'1','2','3','4','5','6','7','8','9','0','1','2'} ;
		long recordTime = System.currentTimeMillis();
		byte dataTypeNum = 4 ;
		byte[] channelIds = new byte[4];
		// Index 0 keeps id 0, so the channel ids are 0, 21, 22 and 23.
		channelIds[1]=21;
		channelIds[2]=22;
		channelIds[3]=23;
		byte[] compressModes =  new byte[4];
		byte[] sampleRates =  new byte[]{4,1,1,4};
		byte[] precisions =  new byte[4];
		precisions[0]=12;
		byte[] voltages =  new byte[4];
		voltages[0]=3;
		byte[] gains =  new byte[4];
		gains[0]=1;
		long userId=1L;
		byte indexExist = 1;
		short extLen = 10;
		
		RecordHeader header=new RecordHeader();
		header.assignFields(signature,  version,  deviceId ,  recordTime , 
				dataTypeNum, channelIds ,compressModes ,sampleRates,precisions, voltages,gains 
				,userId 
				,indexExist
,extLen
		);
		return header;
	}

	/**
	 * Linear scan returning the first match; the stored byte is sign-extended before comparing, so
	 * a stored -1 matches id -1 but not 255.
	 */
	public final int indexOfId(int id) {
		if ( this.channelIds == null ) {
			return -1;
		}
		for(int i=0;i<channelIds.length;i++){
			if ( channelIds[i] == id ){
				return i;
			}
		}
		return -1;
	}
	/**
	 * A null argument changes nothing; otherwise reserveByteNum becomes the extension length, so
	 * the version 1 length field matches the bytes written.
	 */
	public final void setExtension(byte[] extension) {
		if ( extension != null ){
			this.extension = extension;
			this.reserveByteNum = (short)this.extension.length;
		}		
	}
	
	final void assignFields( //void 
			byte[] signature ,
			byte version,
			byte[] deviceId ,
			long recordTime ,
			byte dataTypeNum 
			,byte[] channelIds
			,byte[] compressModes
			,byte[] sampleRates
			,byte[] precisions
			,byte[] voltages
			,byte[] gains 
			,long userId 
			,byte indexExist
,short extLen 
	) {
		// Stores the array references as given, so later changes made through them show up in the
		// header.
		this.signature = signature;
		this.version = version;
		this.deviceId = deviceId ;
		this.recordTime = recordTime;
		this.dataTypeNum = dataTypeNum ;
		this.channelIds = channelIds; //开发预计该字段中可能带有符号数：-1
		this.compressModes = compressModes;
		this.sampleRates = sampleRates;
		this.precisions = precisions;
		this.voltages = voltages;
		this.gains = gains;
		this.userId = userId;
		this.indexExist = indexExist;
		this.reserveByteNum = extLen;
	}
	
	public final byte[] toBytes() {
		ByteArrayOutputStream boas = new ByteArrayOutputStream();
		DataOutputStream dos =new DataOutputStream( boas );
		try{
			// Writes exactly three signature bytes whatever the array length.
			for (int i=0; i<3; i++) {
				dos.writeByte(signature[i]);
			}
			dos.writeByte(version);
			dos.write(deviceId);
			// DataOutputStream writes longs as eight bytes, most significant first.
			dos.writeLong(recordTime);
			dos.writeByte(dataTypeNum);
			dos.write(channelIds);
			dos.write(compressModes);
			dos.write(sampleRates);
			dos.write(precisions);
			dos.write(voltages);
			dos.write(gains);
			dos.writeLong(userId);
			dos.writeByte(indexExist);	
			// Versions other than 0 and 1 write no trailing area at all.
			switch (version) {	
				case 0:{	
					//预留空间
					dos.writeByte(this.reserveByteNum);	
					for(int i=0;i<this.reserveByteNum;i++){
						dos.writeByte(0);
					}
					break;
				}
				case 1:{
					//扩展字段长度（2字节）+扩展内容
					dos.writeShort(this.reserveByteNum);
					if ( extension != null ){
						dos.write(extension);
					}else{
						for(int i=0;i<this.reserveByteNum;i++){
							dos.writeByte(0);
						}
					}
					break;
				}
			}
		}catch(IOException e){
			// Any write failure makes toBytes return null instead of partial bytes.
			e.printStackTrace();
			return null;
		}finally{
			try {
				boas.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Closing a ByteArrayOutputStream has no effect, so its contents can still be read here.
		return boas.toByteArray();
	}	
	
	private static byte[] longToBytes(long l) {
		// Yields the eight big-endian bytes of l, or null on a write failure.
		ByteArrayOutputStream boas = new ByteArrayOutputStream();
		DataOutputStream dos =new DataOutputStream( boas );
		try{
			dos.writeLong(l);
		}catch(IOException e){
			e.printStackTrace();
			return null;
		}
		return boas.toByteArray();
	}

	private ArrayList toTypeInfoList() {
		ArrayList infoList = new ArrayList();
		// Builds one ByteRecord per channel, reading index i from each of the six arrays, up to
		// dataTypeNum entries.
		for(int i=0;i<this.dataTypeNum;i++){
			ByteRecord itemType=new ByteRecord();
			itemType.byte0 =this.channelIds[i] ;
			itemType.byte5=this.gains[i];
			itemType.byte1=this.compressModes[i];
			itemType.byte3=this.precisions[i];
			itemType.byte4=this.voltages[i];
			itemType.byte2=this.sampleRates[i];
			infoList.add(itemType);
		}
		return infoList;
	}
	
	private byte[] getExtension() {
		return extension;
	}

	public final ByteRecord getTypeInfo(int id) {
		// Returns null when the id is absent; otherwise a new ByteRecord holding that channel's
		// six values.
		int index = this.indexOfId(id);
		if ( index == -1 ){
			return null;
		}
		ByteRecord itemType=new ByteRecord();
		itemType.byte0 =this.channelIds[index] ;
		itemType.byte5=this.gains[index];
		itemType.byte1=this.compressModes[index];
		itemType.byte3=this.precisions[index];
		itemType.byte4=this.voltages[index];
		itemType.byte2=this.sampleRates[index];
		return itemType;
	}	
	
	@Override
	public final String toString() {
		StringBuffer buff = new StringBuffer();
		
		buff.append( "sign:"+new String(this.signature)  );
		buff.append("\r\n");
		buff.append( "version:"+this.version  );
		buff.append("\r\n");
		
		buff.append( "[deviceId:  "+new String(this.deviceId)+":" );
		for(int i=0; i<this.deviceId.length; i++)
			 buff.append( ((char)this.deviceId[i] )+"," );
		buff.append("]");
		
		buff.append("\r\n");
		Date time = new Date(this.recordTime);
		// The pattern includes milliseconds and the zone offset of the default time zone.
		SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getInstance();
	   format.applyPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");	
		String rt=format.format(time);
		// Shows the raw time in hex next to the formatted date.
		buff.append( "recordTime:"+Long.toHexString( this.recordTime )+","+rt );
		
		buff.append("\r\n");
		buff.append( "dataTypeNum:"+this.dataTypeNum  );
		
		buff.append("\r\n");
		for(int i=0;i<this.channelIds.length;i++)
			buff.append( "[ids:  "+i+":"+this.channelIds[i]+"]" );
		buff.append("\r\n");
		for(int i=0;i<this.compressModes.length;i++)
			buff.append( "[commpress:  "+i+":"+this.compressModes[i]+"]" );
		buff.append("\r\n");
		for(int i=0;i<this.sampleRates.length;i++)
			buff.append( "[sample:  "+i+":"+this.sampleRates[i]+"]" );
		buff.append("\r\n");
		for(int i=0;i<this.precisions.length;i++)
			buff.append( "[precision:  "+i+":"+this.precisions[i]+"]" );
		buff.append("\r\n");
		for(int i=0;i<this.voltages.length;i++)
			buff.append( "[voltage:  "+i+":"+this.voltages[i]+"]" );
		buff.append("\r\n");
		for(int i=0;i<this.gains.length;i++)
			buff.append( "[gain:  "+i+":"+this.gains[i]+"]" );
		buff.append("\r\n");
		buff.append( "userId:"+this.userId+","+"0x"+Long.toHexString(this.userId) );
		buff.append("\r\n");
		buff.append( "indexExist:"+this.indexExist  );
		buff.append("\r\n");
		buff.append( "reserveByteNum:"+this.reserveByteNum  );

		buff.append("\r\n");
		buff.append( "readExtension:"  );
		buff.append("\r\n");
		if ( extension != null ){
			// The extension bytes are decoded as UTF-8 text for display.
			buff.append( new String(extension,Charset.forName("utf-8"))  );
		}else{
			buff.append( "null" );
		}
		
		return buff.toString();
		
	}
	
}
