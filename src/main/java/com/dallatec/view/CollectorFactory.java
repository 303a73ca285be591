/*
 * Builds DataCollector sampling parameters from device descriptions in three ways: from a
 * RecordHeader's channel table, from an array of ByteRecord slots, or from a short array decoded
 * by PacketDecoder. The first two scan the records for an ECG channel (byte0 0x00 to 0x02), a 0x15
 * channel and a 0x16 channel, map code bytes to a sample rate, lead type, sensor mode and
 * accelerometer rate, and build an A05 collector with gain 200 and zero storage and page size. The
 * decoded path takes its values from the decoder and picks the model from data[4]. Each method
 * returns null when no collector can be built.
 */
package com.dallatec.view;

import com.dralafen.ByteRecord;
import com.dralafen.RecordHeader;
import com.c.h.protocol.PacketDecoder;
import com.dallatec.realtime.browser.EcgLeads.BatteryMode;
import com.dallatec.realtime.browser.EcgLeads.EcgLeadType;
import com.dallatec.view.SampleConfig.ConnectionType;

public final class CollectorFactory
{
    public static DataCollector createFromPacket( RecordHeader packet )
    {
        // Records are fetched by id for the first dataTypeNum entries of channelIds, which must
        // hold at least that many; ids with no record give null slots that the scan below skips.
        int channelCount = packet.dataTypeNum;
        ByteRecord[] channelCodes = new ByteRecord[channelCount];
        for (int i = 0; i < channelCodes.length; i++)
        {
            channelCodes[i] = packet.getTypeInfo( packet.channelIds[i] );
        }

        ByteRecord ecgChannel = null;
        ByteRecord batteryChannel = null;
        ByteRecord accelerometerChannel = null;
        // When several records fall in the same category, the last one in array order wins.
        for (ByteRecord channel : channelCodes)
        {
            if (channel == null)
            {
                continue;
            }
            switch (channel.byte0)
            {
                case 0x00:
                case 0x01:
                case 0x02:
                    ecgChannel = channel;
                    break;
                case 0x15:
                    batteryChannel = channel;
                    break;
                case 0x16:
                    accelerometerChannel = channel;
                    break;
            }
        }
        DataCollector collector = null;
        // Without an ECG channel the method returns null, whatever other channels exist.
        if (ecgChannel != null)
        {
            int sampleRate = ecgChannel.byte2;
            // byte2 is a rate code: 0 to 5 give 100, 128, 200, 256, 500 and 512 Hz, so 3 gives
            // 256; any other code is kept as the raw number, so 9 stays 9.
            switch (sampleRate)
            {
                case 0:
                    sampleRate = 100;
                    break;
                case 1:
                    sampleRate = 128;
                    break;
                case 2:
                    sampleRate = 200;
                    break;
                case 3:
                    sampleRate = 256;
                    break;
                case 4:
                    sampleRate = 500;
                    break;
                case 5:
                    sampleRate = 512;
                    break;
            }
            EcgLeadType ecgType = null;
            // ecgChannel was chosen only for byte0 0x00, 0x01 or 0x02, so ecgType is always set
            // here.
            switch (ecgChannel.byte0)
            {
                case 0x00:
                    ecgType = EcgLeadType.ECG_1;
                    break;
                case 0x01:
                    ecgType = EcgLeadType.ECG_3;
                    break;
                case 0x02:
                    ecgType = EcgLeadType.ECG_8;
                    break;
            }
            boolean hasTemperature = false;
            boolean hasAccelerometer = false;
            int accelerometerRate = 0;
            if (accelerometerChannel != null)
            {
                hasAccelerometer = true;
            }
            if (batteryChannel != null)
            {
                hasTemperature = true;
            }
            // The initial value is always replaced below: both channels give BAT_TEMP_ACC, only
            // 0x16 gives BAT_ACC, only 0x15 gives BAT_TEMP, and neither gives BAT.
            BatteryMode extType = BatteryMode.BAT_TEMP_ACC;
            if (hasAccelerometer && hasTemperature)
            {
                extType = BatteryMode.BAT_TEMP_ACC;
            }
            else if (hasAccelerometer && !hasTemperature)
            {
                extType = BatteryMode.BAT_ACC;
            }
            else if (!hasAccelerometer && hasTemperature)
            {
                extType = BatteryMode.BAT_TEMP;
            }
            else
            {
                extType = BatteryMode.BAT;
            }
            
            if (hasAccelerometer)
            {
                // Accelerometer rate codes 1, 2 and 3 give 5, 25 and 50; any other code leaves the
                // rate at 0.
                switch (accelerometerChannel.byte2)
                {
                    case 0x01:
                        accelerometerRate = 5;
                        break;
                    case 0x02:
                        accelerometerRate = 25;
                        break;
                    case 0x03:
                        accelerometerRate = 50;
                        break;
                }
            }
            
            // Channel-table paths always use A05, whose configuration sets the clock, event and
            // sensor flags inside the constructor.
            ConnectionType deviceModel = ConnectionType.A05;
            // The constructor sets the sensor flags from the model configuration and auxRate to 5,
            // so the detected values are assigned after it returns; storage size and page size are
            // both passed as 0.
            collector = new DataCollector( ecgType, sampleRate,
                200, extType, 0x00, 0x00, deviceModel );
            collector.hasAccelerometer = hasAccelerometer;
            collector.isAuxiliary = false;
            collector.hasTempSensor = hasTemperature;
            // Channel tables carry no page offset or auxiliary-lead flag, so offset is 0 and
            // isAuxiliary is false.
            collector.offset = 0;
            collector.auxRate = accelerometerRate;
        }
        return collector;
    }

    /**
     * Same scan and mapping as createFromPacket, applied directly to a prepared slot array; null
     * slots are skipped and an array without an ECG record yields null.
     */
    private static DataCollector createFromSlots( final ByteRecord[] slots )
    {
        ByteRecord ecgChannel = null;
        ByteRecord batteryChannel = null;
        ByteRecord accelerometerChannel = null;
        for (ByteRecord channel : slots)
        {
            if (channel == null)
            {
                continue;
            }
            switch (channel.byte0)
            {
                case 0x00:
                case 0x01:
                case 0x02:
                    ecgChannel = channel;
                    break;
                case 0x15:
                    batteryChannel = channel;
                    break;
                case 0x16:
                    accelerometerChannel = channel;
                    break;
            }
        }
        DataCollector collector = null;
        if (ecgChannel != null)
        {
            int sampleRate = ecgChannel.byte2;
            switch (sampleRate)
            {
                case 0:
                    sampleRate = 100;
                    break;
                case 1:
                    sampleRate = 128;
                    break;
                case 2:
                    sampleRate = 200;
                    break;
                case 3:
                    sampleRate = 256;
                    break;
                case 4:
                    sampleRate = 500;
                    break;
                case 5:
                    sampleRate = 512;
                    break;
            }
            EcgLeadType ecgType = null;
            switch (ecgChannel.byte0)
            {
                case 0x00:
                    ecgType = EcgLeadType.ECG_1;
                    break;
                case 0x01:
                    ecgType = EcgLeadType.ECG_3;
                    break;
                case 0x02:
                    ecgType = EcgLeadType.ECG_8;
                    break;
            }
            boolean hasTemperature = false;
            boolean hasAccelerometer = false;
            int accelerometerRate = 0;
            if (accelerometerChannel != null)
            {
                hasAccelerometer = true;
            }
            if (batteryChannel != null)
            {
                hasTemperature = true;
            }
            BatteryMode extType = BatteryMode.BAT_TEMP_ACC;
            if (hasAccelerometer && hasTemperature)
            {
                extType = BatteryMode.BAT_TEMP_ACC;
            }
            else if (hasAccelerometer && !hasTemperature)
            {
                extType = BatteryMode.BAT_ACC;
            }
            else if (!hasAccelerometer && hasTemperature)
            {
                extType = BatteryMode.BAT_TEMP;
            }
            else
            {
                extType = BatteryMode.BAT;
            }
            if (hasAccelerometer)
            {
                switch (accelerometerChannel.byte2)
                {
                    case 0x01:
                        accelerometerRate = 5;
                        break;
                    case 0x02:
                        accelerometerRate = 25;
                        break;
                    case 0x03:
                        accelerometerRate = 50;
                        break;
                }
            }
            ConnectionType deviceModel = ConnectionType.A05;
            collector = new DataCollector( ecgType, sampleRate,
                200, extType, 0x00, 0x00, deviceModel );
            collector.hasAccelerometer = hasAccelerometer;
            collector.isAuxiliary = false;
            collector.hasTempSensor = hasTemperature;
            collector.offset = 0;
            collector.auxRate = accelerometerRate;
        }
        return collector;
    }

    public static DataCollector
        createFromBytes( final short[] data )
    {
        // data goes to PacketDecoder unchanged; data[4] is read only after parsing succeeds and
        // the lead code is known.
        PacketDecoder decoder = new PacketDecoder();
        // A failed parse returns null without reading any decoder field.
        boolean decoded = decoder.parse( data );
        DataCollector collector = null;
        if (decoded)
        {
            EcgLeadType ecgType = null;
            // Here the lead code is the lead count itself, 1, 3 or 8; any other value leaves
            // ecgType null and no collector is built.
            switch (decoder.ecgCode)
            {
                case 0x01:
                {
                    ecgType = EcgLeadType.ECG_1;
                    break;
                }
                case 0x03:
                {
                    ecgType = EcgLeadType.ECG_3;
                    break;
                }
                case 0x08:
                {
                    ecgType = EcgLeadType.ECG_8;
                    break;
                }
            }
            BatteryMode extType = null;
            // Temperature alone maps to NO, because only the accelerometer flag separates BAT_ACC
            // from NO; extType is therefore never null and the check below turns on ecgType.
            if (decoder.hasAccel && decoder.hasTemp)
            {
                extType = BatteryMode.BAT_TEMP_ACC;
            }
            else if (decoder.hasAccel)
            {
                extType = BatteryMode.BAT_ACC;
            }
            else
            {
                extType = BatteryMode.NO;
            }

            if (ecgType != null && extType != null)
            {
                ConnectionType deviceModel = null;

                // Only the low byte of data[4] is used: 0 gives A04, 1 A05, 2 USB; any other value
                // returns null, since the constructor requires a non-null model. data must
                // hold at least five entries.
                switch ((byte) data[4])
                {
                    case 0x00:
                    {
                        deviceModel = ConnectionType.A04;
                        break;
                    }
                    case 0x01:
                    {
                        deviceModel = ConnectionType.A05;
                        break;
                    }
                    case 0x02:
                    {
                        deviceModel = ConnectionType.USB;
                        break;
                    }
                    default:
                        return null;
                }
                collector =
                    new DataCollector( ecgType, decoder.rate, decoder.gain,
                        extType, decoder.storageMb, decoder.pageBytes,
                        deviceModel );
                // These decoder values replace what the constructor derived from the model
                // configuration and its fixed auxRate of 5.
                collector.hasAccelerometer = decoder.hasAccel;
                collector.isAuxiliary = decoder.auxiliary;
                collector.hasTempSensor = decoder.hasTemp;
                collector.offset = decoder.offset;
                collector.auxRate = decoder.auxRate;

            }
            else
            {
                new StringBuilder( "---makeCollector--- error:ecgType=" )
                    .append( ecgType )
                    .append( ",extType=" )
                    .append( extType );
            }
        }
        // collector remains null after a failed parse or an unknown lead code.
        return collector;
    }

}
