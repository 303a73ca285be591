/*
 * Builds maps from an info key to a ByteRecord describing one data channel (type id, compress
 * mode, sample-rate code, precision, voltage, gain), either from a collector's live settings or
 * from a recorded file's header. Sample rates travel as small byte codes, converted both ways by
 * lookup tables rebuilt on each call. keyForType maps channel type ids to the KEY_ constants. The
 * class also formats timestamps, including the day a recording was made, read from a file header
 * through MedReader.
 */
package com.dallatec.view;

import android.text.format.Time;

import com.dralafen.ByteRecord;
import com.dralafen.MedReader;
import com.dralafen.RecordHeader;
import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;
import com.dallatec.realtime.browser.EcgLeads;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public final class TypeInfoUtil {
    public static final String KEY_ACCEL_ANALYSIS_INFO = "KEY_TYPE_INFO_ACCELERATE_ANALYSIS";
    public static final String KEY_ACCEL_INFO = "KEY_TYPE_INFO_ACCELERATE";
    public static final String KEY_ECG_ANALYSIS_INFO = "KEY_TYPE_INFO_ECG_ANALYSIS";
    public static final String KEY_ECG_INFO = "KEY_TYPE_INFO_ECG";
    public static final String KEY_TEMP_INFO = "KEY_TYPE_INFO_TEMPERATURE";
    /**
     * Patterns for formatTime, which uses the strftime-style directives of
     * android.text.format.Time, not SimpleDateFormat letters.
     */
    public final static String DATE_FORMAT_DAY = "%Y-%m-%d";
    public final static String TIME_FORMAT = "%H-%M-%S";
    public final static String DATETIME_FORMAT = "%Y-%m-%d %H:%M:%S";
    public final static String FILE_TIMESTAMP_FORMAT = "%Y-%m-%d_%H%M%SZ";
    
    /**
     * ECG_1, ECG_3 and ECG_8 become 0, 1 and 2, the ids keyForType treats as ECG; other lead types
     * give -1. A null argument throws NullPointerException in the switch.
     */
    public static byte toTypeCode(EcgLeads.EcgLeadType leadType) {
        byte typeCode = -1;
        switch (leadType) {
        case ECG_1:
            typeCode = 0x00;
            break;
        case ECG_3:
            typeCode = 0x01;
            break;
        case ECG_8:
            typeCode = 0x02;
            break;
        default:
            break;
        }
        return typeCode;
    }
    
    // Returns null when the header carries no channel ids.
    private static HashMap buildTypeInfoFromRecord(RecordHeader header) {
        HashMap infoMap = null;
        infoMap = new HashMap();
        ByteRecord buffer = null;
        if (header.channelIds != null) {
            for (int i = 0; i < header.dataTypeNum; i++) {
                buffer = new ByteRecord();
                buffer.byte0 = header.channelIds[i];// data type id
                buffer.byte5 = header.gains[i];

                buffer.byte1 = header.compressModes[i];// compress mode
                buffer.byte3 = header.precisions[i];
                buffer.byte4 = header.voltages[i];
                buffer.byte2 = header.sampleRates[i];// sample rate
                String infoKey = keyForType(buffer.byte0);

                infoMap.put(infoKey, buffer);
            }
            return infoMap;
        }
        return null;
    }
    
    /**
     * Entries are added only for the sensors the collector reports; with none, the map is empty,
     * not null. The ECG entry is keyed directly as KEY_ECG_INFO with fixed precision 12, voltage 3
     * and gain 1, and its analysis entry reuses the same rate code. For example, sampleRate 256
     * gives code 0x03 for both, and a rate outside the table gives -1.
     */
    public static HashMap buildTypeInfoMap(DataCollector info) {
        String infoKey = null;
        HashMap infoMap = new HashMap();
        ByteRecord mInfo = null;
        if (null != info.ecgType) {
            byte typeId = toTypeCode(info.ecgType);
            int sample = info.sampleRate;
            byte sampleTypeCode = sampleTypeCodeOf(sample);
            int gain = info.gainLevel;
            new StringBuilder("---getTypeInfo---collector.mEcgSample:").append(info.sampleRate).append(",sampleType:")
                    .append(sampleTypeCode);

            // ECG data
            mInfo = new ByteRecord();
            mInfo.byte0 = typeId;// data type id
            mInfo.byte5 = 1;
            mInfo.byte1 = 0x00;
            mInfo.byte3 = 12;
            mInfo.byte4 = 3;
            mInfo.byte2 = sampleTypeCode;

            infoMap.put(KEY_ECG_INFO, mInfo);
            // ECG analysis data
            mInfo = new ByteRecord();
            mInfo.byte0 = (byte) 0x17;// data type id
            mInfo.byte5 = (byte) 0;
            mInfo.byte1 = 0x00;
            mInfo.byte3 = 0;
            mInfo.byte4 = 0;
            mInfo.byte2 = sampleTypeCode;
            infoKey = keyForType(mInfo.byte0);
            infoMap.put(infoKey, mInfo);
        }
        if (info.hasAccelerometer) {
            int accelerateSample = info.auxRate;
            // An auxRate of 25 becomes 0x02; rates other than 5, 25 or 50 give -1.
            byte accelerateSampleTypeCode = accelRateCodeOf(accelerateSample);

            // accelerometer data
            mInfo = new ByteRecord();
            mInfo.byte0 = (byte) 0x16;// data type id
            mInfo.byte5 = (byte) 0;
            mInfo.byte1 = 0x00;
            mInfo.byte3 = 1;
            mInfo.byte4 = 0;
            mInfo.byte2 = accelerateSampleTypeCode;
            infoKey = keyForType(mInfo.byte0);
            infoMap.put(infoKey, mInfo);

            // accelerometer analysis data
            mInfo = new ByteRecord();
            mInfo.byte0 = (byte) 0x19;// data type id
            mInfo.byte5 = (byte) 0;
            mInfo.byte1 = 0x00;
            mInfo.byte3 = 1;
            mInfo.byte4 = 0;
            mInfo.byte2 = (byte) 0;
            infoKey = keyForType(mInfo.byte0);
            infoMap.put(infoKey, mInfo);
        }
        // the temperature
        if (info.hasTempSensor) {
            // Temperature always uses rate code 1, whatever the collector reports.
            byte tempSampleTypeCode = 1;

            mInfo = new ByteRecord();
            mInfo.byte0 = (byte) 0x15;// data type id
            mInfo.byte5 = (byte) 0;
            mInfo.byte1 = 0x00;
            mInfo.byte3 = 0;
            mInfo.byte4 = 0;
            mInfo.byte2 = tempSampleTypeCode;
            infoKey = keyForType(mInfo.byte0);
            infoMap.put(infoKey, mInfo);
        }
        EcgLeads.BatteryMode electric = info.extType;
        return infoMap;
    }
    
    private static byte defaultVersion() {
        return 0x01;
    }
    
    /**
     * Keys are stored as Byte and the byte argument boxes to Byte, so the lookup matches: 0x03
     * gives 50, and unknown codes give -1.
     */
    private static int accelRateOf(byte info_ACCELERATE) {
        HashMap accelSampleType = new HashMap();
        accelSampleType.put((byte) 0x02, 25);
        accelSampleType.put((byte) 0x01, 5);
        accelSampleType.put((byte) 0x03, 50);
        Integer accSample = (Integer) accelSampleType.get(info_ACCELERATE);
        return accSample != null ? accSample.intValue() : -1;
    }
    
    /**
     * The table is keyed by the rate's decimal string, so 500 looks up "500" and yields 0x04;
     * ecgRateOf is the reverse mapping.
     */
    private static byte sampleTypeCodeOf(int sample) {
        HashMap ecgSampleType = new HashMap();
        ecgSampleType.put("100", (byte) 0x00);
        ecgSampleType.put("128", (byte) 0x01);
        ecgSampleType.put("200", (byte) 0x02);
        ecgSampleType.put("256", (byte) 0x03);
        ecgSampleType.put("500", (byte) 0x04);
        Byte code = (Byte) ecgSampleType.get(String.valueOf(sample));
        return code != null ? code.byteValue() : (byte) -1;
    }
    
    private static int ecgRateOf(byte info_ECG) {
        HashMap ecgSampleType = new HashMap();
        ecgSampleType.put((byte) 0x00, 100);
        ecgSampleType.put((byte) 0x01, 128);
        ecgSampleType.put((byte) 0x02, 200);
        ecgSampleType.put((byte) 0x03, 256);
        ecgSampleType.put((byte) 0x04, 500);
        Integer ecgSample = (Integer) ecgSampleType.get(info_ECG);
        return ecgSample != null ? ecgSample.intValue() : -1;
    }
    
    private static byte accelRateCodeOf(int sample) {
        HashMap accelSampleType = new HashMap();
        accelSampleType.put("25", (byte) 0x02);
        accelSampleType.put("5", (byte) 0x01);
        accelSampleType.put("50", (byte) 0x03);
        Byte code = (Byte) accelSampleType.get(String.valueOf(sample));
        return code != null ? code.byteValue() : (byte) -1;
    }
    
    /**
     * Ids 0x00 to 0x02 all map to the ECG key; any id not listed returns null.
     */
    private static String keyForType(int type) {
        String key = null;
        switch (type) {
        case 0x00:// ecg single
        case 0x01:// ecg triple
        case 0x02:// ecg eight
            key = KEY_ECG_INFO;
            break;
        case 0x15:
            key = KEY_TEMP_INFO;
            break;
        case 0x16:
            key = KEY_ACCEL_INFO;
            break;
        case 0x17:
            key = KEY_ECG_ANALYSIS_INFO;
            break;
        case 0x19:
            key = KEY_ACCEL_ANALYSIS_INFO;
            break;
        default:
            break;
        }
        return key;
    }
    
    /**
     * Formats in the process's default time zone as it is at call time.
     */
    private static String formatDateTime(long timeNow) {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return date.format(new Date(timeNow));
    }
    
    /**
     * SimpleDateFormat takes the default zone when it is constructed, so the output is in UTC and
     * Z prints +0000, whatever the zone was before. The default left set afterwards changes every
     * later default-zone date handling in the process.
     */
    private static String formatIso8601(long epochMillis) {
        // The formatter is created while the default time zone is UTC; the default is then set to GMT+8.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+0:00"));
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        // sets the time zone
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8:00"));
        return formatter.format(epochMillis);
    }
    
    /**
     * Treats time as epoch milliseconds in Time's default time zone and formats it with
     * strftime-style patterns such as DATE_FORMAT_DAY.
     */
    public static String formatTime(long time, String format) {
        Time t = new Time();
        t.set(time);
        return t.format(format);
    }
    
    /**
     * Opens the file only to read the header's recordTime, returns it as a day string, and
     * releases the reader.
     */
    private static String extractDate(String filePath) throws UnknownFileException, UnknownVersionException,
            IOException {
        MedReader medReader = new MedReader();
        medReader.open(filePath);
        String date = formatTime(medReader.getHeader().recordTime, DATE_FORMAT_DAY);
        medReader.release();
        return date;
    }
 
    
    
}
