/*
 * Constants and helpers for ECG lead layouts. LEAD_NAMES holds display names for each layout.
 * EcgLeadType picks a row of LEAD_NAMES and reports how many leads a frame holds. The two derive
 * methods expand an 8-value frame into the 12-lead order of the last row. BatteryMode attaches a
 * numeric code to each battery option.
 */
package com.dallatec.realtime.browser;

public final class EcgLeads {


    public static final byte RAW_CHANNEL_0 = 0;
    public static final byte RAW_CHANNEL_1 = 1;
    public static final byte RAW_CHANNEL_2 = 2;
    public static final byte RAW_CHANNEL_3 = 3;
    public static final byte RAW_CHANNEL_4 = 4;
    public static final byte RAW_CHANNEL_5 = 5;
    public static final byte RAW_CHANNEL_6 = 6;
    public static final byte RAW_CHANNEL_7 = 7;
    public static final byte RAW_CHANNEL_8 = 8;
    public static final byte RAW_CHANNEL_9 = 9;
    public static final byte RAW_CHANNEL_10 = 10;
    public static final byte RAW_CHANNEL_11 = 11;
    public static final int SAMPLES_PER_PACKET = 16;
    public static final short RECEIVE_BUFFER_SIZE = 2048;
    /**
     * Rows are indexed by EcgLeadType.channelCount: ECG_1 uses row 0, ECG_3 row 1 and ECG_8 row 2.
     */
    public static final String LEAD_NAMES[][] = {
        {
            "ECG"
        }, {
            "II", "V1", "V5"
        }, {
            "I", "II", "III", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4",
            "V5", "V6"
        }
    };

    // Expands 8 recorded leads (I, II, V1-V6) to 12 by deriving III, aVR, aVL and aVF
    public static short[] deriveLimbLeads(short raw[])
    {
        // The input needs at least 8 values; raw[2..7] move to slots 6..11, and slots 2..5 are
        // computed.
        short leads[] = new short[12];
        int i = raw[0] + 0;
        int j = raw[1] + 0;
        leads[0] = raw[0];
        leads[1] = raw[1];
        leads[6] = raw[2];
        leads[7] = raw[3];
        leads[8] = raw[4];
        leads[9] = raw[5];
        leads[10] = raw[6];
        leads[11] = raw[7];
        // For example, I=100 and II=300 give III=200, aVR=-200, aVL=-50 and aVF=250. The halves
        // use int division, which truncates toward zero.
        leads[2] = (short) ((j - i) + 0);
        leads[3] = (short) ((-(i + j) / 2) + 0);
        leads[4] = (short) ((i - j / 2) + 0);
        leads[5] = (short) ((j - i / 2) + 0);
        return leads;
    }

    /**
     * Gives the same results as deriveLimbLeads, because the short operands are promoted to int
     * before adding or halving.
     */
    public static short[] deriveLimbLeadsFast(short raw[])
    {
        short leads[] = new short[12];
        short leadI = raw[0];
        short leadII = raw[1];
        leads[0] = raw[0];
        leads[1] = raw[1];
        leads[6] = raw[2];
        leads[7] = raw[3];
        leads[8] = raw[4];
        leads[9] = raw[5];
        leads[10] = raw[6];
        leads[11] = raw[7];
        leads[2] = (short) (leadII - leadI);
        leads[3] = (short) (-(leadI + leadII) / 2);
        leads[4] = (short) (leadI - leadII / 2);
        leads[5] = (short) (leadII - leadI / 2);
        return leads;
    }

    public static enum BatteryMode {
        NO(-1),
        BAT(3),
        BAT_TEMP(4),
        BAT_ACC(5),
        BAT_TEMP_ACC(6);

        public final int batteryCode;

        private BatteryMode(int code)
        {
            batteryCode = code;
        }
    }

    public static enum EcgLeadType
    {
        ECG_1(0),
        ECG_3(1),
        ECG_8(2);

        /**
         * Holds the LEAD_NAMES row index, not the number of leads.
         */
        final int channelCount;

        private EcgLeadType(int channelCount)
        {
            this.channelCount = channelCount;
        }

        private int getChannelCount()
        {
            return channelCount;
        }

        /**
         * ECG_8 reports 12, matching its name row and the output of deriveLimbLeads. A null
         * argument throws NullPointerException at the switch.
         */
        public static int getLeadCount(EcgLeadType ecgleadtype)
        {
            int i;
            switch(ecgleadtype)
            {
            case ECG_1:
                i = 1;
                break;
            case ECG_3:
                i = 3;
                break;
            case ECG_8:
                i = 12;
                break;
            default:
                i = -1;
                break;
            }
            return i;
        }

        public static String[] getLeadNames(EcgLeadType ecgLeadType)
        {
            return LEAD_NAMES[ecgLeadType.channelCount];
        }
    }



}
