/*
 * Edits the channel columns of a RecordHeader in place. addTypeInfo takes a ByteRecord whose byte0
 * to byte5 hold channel id, compress mode, sample rate, precision, voltage and gain, and looks the
 * id up with indexOfId. A found id has its column slot overwritten; otherwise all six parallel
 * arrays grow by one and the new values are appended. applyExtension passes a non-null extension
 * to setExtension, which also resets the header's reserve length. runDemo builds a header with no
 * channels, adds two and prints it.
 */
package com.dralafen;

public final class HeaderEditor {
	
	private static void runDemo(){
		// toBytes writes this array whole, so its twelve bytes match DEVICE_ID_LENGTH in the
		// serialized header.
		byte[] deviceId = new byte[]{'0','1','2','3','4','5','6','7','8','9','a','b'} ;
		// Short constructor: version 0, time 0, user 0, indexExist 1; the column arrays stay null
		// and dataTypeNum is 0.
		RecordHeader src=new  RecordHeader(RecordHeader.SIGNATURE.getBytes(), (byte)0,deviceId,0,0L,(byte)1
				);
		
ByteRecord type = new ByteRecord();
type.byte0 = 0;
type.byte5 = 1;
type.byte1 = 0;
type.byte3 = 12;
type.byte4 = 3;
type.byte2 = 2;
// Id 0 is not found because channelIds is still null, so the count becomes 1 and the single-slot
// branch builds fresh arrays.
addTypeInfo(src,type);
ByteRecord type1 = new ByteRecord();
type1.byte0 = (byte)23;
type1.byte5 = 0;
type1.byte1 = 0;
type1.byte3 = 0;
type1.byte4 = 0;
type1.byte2 = 2;
// Id 23 is new, so the count becomes 2 and each array grows from one slot to two, keeping the
// first channel at index 0.
addTypeInfo(src,type1);

		System.out.println(src.toString());
	}


	final public static void addTypeInfo(RecordHeader src,final ByteRecord type) {
		if ( type != null ){	
			int index = src.indexOfId( type.byte0 );
			System.out.println("addTypeInfoToHeader  index="+index+",type.id="+type.byte0);
			if ( index == -1 ){
				// The count rises before the arrays are sized, so dataTypeNum-1 is always the slot
				// for the new channel.
				src.dataTypeNum++;
				
				// With one channel there are no earlier arrays to copy, and on a header from the
				// short constructor they are null.
				if ( src.dataTypeNum == 1 ){
					byte[] channelIds = 		new byte[src.dataTypeNum];	
					channelIds[src.dataTypeNum-1] = type.byte0;
					src.channelIds = channelIds;
					
					byte[] compressModes = 		new byte[src.dataTypeNum];	
					compressModes[src.dataTypeNum-1] = type.byte1;
					src.compressModes = compressModes;
					
					byte[] sampleRates = 		new byte[src.dataTypeNum];	
					sampleRates[src.dataTypeNum-1] = type.byte2;
					src.sampleRates = sampleRates;
					
					byte[] precisions = 		new byte[src.dataTypeNum];	
					precisions[src.dataTypeNum-1] = type.byte3;
					src.precisions = precisions;
					
					byte[] voltages = 		new byte[src.dataTypeNum];	
					voltages[src.dataTypeNum-1] = type.byte4;
					src.voltages = voltages;
					
					byte[] gains = 		new byte[src.dataTypeNum];	
					gains[src.dataTypeNum-1] = type.byte5;
					src.gains = gains;
				}
				else{
					byte[] channelIds = 		new byte[src.dataTypeNum];	
					channelIds[src.dataTypeNum-1] = type.byte0;
					// Copies the old dataTypeNum-1 entries ahead of the new one; for a count of 2
					// that copies index 0 and the new id sits at index 1.
					System.arraycopy(src.channelIds, 0, channelIds, 0 , src.dataTypeNum-1);
					src.channelIds = channelIds;
					
					byte[] compressModes = 		new byte[src.dataTypeNum];	
					compressModes[src.dataTypeNum-1] = type.byte1;
					System.arraycopy(src.compressModes, 0, compressModes, 0, src.dataTypeNum-1);	
					src.compressModes = compressModes;
					
					byte[] sampleRates = 		new byte[src.dataTypeNum];	
					sampleRates[src.dataTypeNum-1] = type.byte2;
					System.arraycopy(src.sampleRates, 0, sampleRates, 0, src.dataTypeNum-1);	
					src.sampleRates = sampleRates;
					
					byte[] precisions = 		new byte[src.dataTypeNum];	
					precisions[src.dataTypeNum-1] = type.byte3;
					System.arraycopy(src.precisions, 0, precisions, 0, src.dataTypeNum-1);	
					src.precisions = precisions;
					
					byte[] voltages = 		new byte[src.dataTypeNum];	
					voltages[src.dataTypeNum-1] = type.byte4;
					System.arraycopy(src.voltages, 0, voltages, 0, src.dataTypeNum-1);	
					src.voltages = voltages;
					
					byte[] gains = 		new byte[src.dataTypeNum];	
					gains[src.dataTypeNum-1] = type.byte5;
					System.arraycopy(src.gains, 0, gains, 0, src.dataTypeNum-1);	
					src.gains = gains;
				}
			}
			else{
				// The id written back equals the one matched, so only the other five columns
				// really change.
				src.channelIds[index] = type.byte0;
				src.compressModes[index] = type.byte1;
				src.sampleRates[index] = type.byte2;
				src.precisions[index] = type.byte3;
				src.voltages[index] = type.byte4;
				src.gains[index] = type.byte5;
			}
		}
	}
	
	public static void applyExtension(RecordHeader src,byte[] extension) {
		if ( extension != null ){					
			src.setExtension(extension);
		}
	}	
}
