/*
 * Holds ECG acquisition settings as public fields and updates them from command records, where
 * byte0 picks the command and byte2 carries its argument. Codes 0, 1 and 2 select a lead set and a
 * block length. Codes 21, 22, 23 and 25 switch on the noise filter, set the filter width (which
 * also sets paced), change the block length alone, and set the paced flag. applyCommands handles a
 * whole array with the same rules that applyCommand applies to one record, then sets configured.
 * reset puts every field back to its initial value.
 */
package com.dralafen;

/**
 * ECG global configuration.
 */
public final class EcgSettings {

    /**
     * Lead names for each lead set.
     */
    public static final String[][] LEAD_SETS = {{"ECG"},
            {"II", "V1", "V5"},
            {"I", "II", "III", "aVR", "aVL", "aVF",
                    "V1", "V2", "V3", "V4", "V5", "V6"}};
    /**
     * Lead-set code 0, 1 or 2, which is also the row of LEAD_SETS copied into leadNames. It starts
     * at 0, while leadNames stays null until a lead command is accepted.
     */
    public int type = 0;
    /**
     * Codes 0 and 1 give equal total and independent counts of 1 and 3; code 2 names 12 leads but
     * sets independentLeads to 8.
     */
    public int totalLeads = 0;
    public int independentLeads = 0;
    public String[] leadNames = null;
    /**
     * Samples per block, taken from the byte2 code table in blockSizeForCode. It stays 0 until a
     * lead or block command carries a known code, and it is kept apart from blockSize, which every
     * accepted lead command resets to 200.
     */
    public int blockLength = 0;
    /**
     * Set by code 22 to 5, 25 or 50.
     */
    public int filterWidth = 5;
    public int windowSize = 5;
    public int blockSize = 200;
    public int frameBlocks = 3;
    public int leadCountDefault = 12;
    public int bufferSize = 4096;
    public float resolution = 0.0039f;
    /**
     * Cleared at the start of each lead command and set again only when that command's block code
     * is known. A rejected lead command therefore leaves this false while the earlier type and
     * names remain.
     */
    public boolean leadSetValid = false;
    public boolean noiseFilterOn = false;
    public boolean paced = false;
    /**
     * Set by applyCommands after any non-null array, even one whose records were all null or had
     * unknown codes.
     */
    public boolean configured = false;

    /**
     * Applies a sequence of configuration commands, then marks the settings as configured.
     */
    private void applyCommands(ByteRecord[] rec) {
        // A null array changes nothing and leaves configured as it was.
        if (null != rec) {
            for (int i = 0; i < rec.length; i++) {
                ByteRecord ins = rec[i];
                // Null entries are skipped, and codes outside the case labels pass through the
                // switch with no effect.
                if (null != ins)
                    switch (ins.byte0) {
                        /*
                          0 是单导, 1 是双导, 2 是 12导
                         */
                        case 2:
                        case 1:
                        case 0:
                            // Example: byte0 2 with byte2 4 gives blockLength 500, totalLeads 12,
                            // independentLeads 8 and the 12-name row. With byte2 9 the code maps
                            // to -1, so only leadSetValid is cleared.
                            leadSetValid = false;
                            int blockSize = blockSizeForCode(ins.byte2);
                            if (blockSize > 0) {
                                this.blockLength = blockSize;
                                // Every accepted lead command returns blockSize, frameBlocks,
                                // leadCountDefault and bufferSize to 200, 3, 12 and 4096, undoing
                                // any earlier values.
                                this.blockSize = defaultBlockSize();
                                this.frameBlocks = defaultFrameBlocks();
                                this.leadCountDefault = defaultLeadCount();
                                this.bufferSize = 4096;
                                int totalLeads = 0;
                                int independentLeads = 0;
                                int type = -1;
                                switch (ins.byte0) {
                                    case 0:
                                        type = ins.byte0;
                                        totalLeads = 1;
                                        independentLeads = 1;
                                        break;
                                    case 1:
                                        type = ins.byte0;
                                        totalLeads = 3;
                                        independentLeads = 3;
                                        break;
                                    case 2:
                                        type = ins.byte0;
                                        totalLeads = 12;
                                        independentLeads = 8;
                                        break;
                                }
                                boolean valid = 0 <= type;
                                if (valid) {
                                    this.type = ins.byte0;
                                    this.totalLeads = totalLeads;
                                    this.independentLeads = independentLeads;
                                    this.leadNames = LEAD_SETS[ins.byte0];
                                }
                                if (valid)
                                    leadSetValid = true;
                            }
                            break;
                        case 25:
                            markPaced();
                            break;
                        case 21:
                            markNoiseFilter();
                            break;
                        case 22:
                            applyRateCommand(ins);
                            break;
                        case 23:
                            applyBlockCommand(ins);
                            break;
                    }
            }
            configured = true;
        }
    }

    /**
     * Sets type, lead counts and names for codes 0 to 2 without touching block settings or
     * leadSetValid. Any other code returns false and leaves every field unchanged.
     */
    private boolean applyLeadType(int type) {
        int totalLeads = 0;
        int independentLeads = 0;
        int validType = -1;
        switch (type) {
            case 0:
                validType = type;
                totalLeads = 1;
                independentLeads = 1;
                break;
            case 1:
                validType = type;
                totalLeads = 3;
                independentLeads = 3;
                break;
            case 2:
                validType = type;
                totalLeads = 12;
                independentLeads = 8;
                break;
        }
        if (0 <= validType) {
            this.type = type;
            this.totalLeads = totalLeads;
            this.independentLeads = independentLeads;
            leadNames = LEAD_SETS[type];
            return true;
        }
        return false;
    }

    /**
     * Applies a single command. Returns false for an unknown command or an invalid lead command;
     * a null command counts as handled.
     */
    private boolean applyCommand(ByteRecord ins) {
        if (null == ins)
            return true;
        switch (ins.byte0) {
            case 2:
            case 1:
            case 0:
                // The result here is the lead command's outcome, so false can also mean an unknown
                // block code in byte2.
                return applyLeadCommand(ins);
            case 21:
                markNoiseFilter();
                return true;
            case 22:
                applyRateCommand(ins);
                return true;
            case 23:
                applyBlockCommand(ins);
                return true;
            case 25:
                markPaced();
                return true;
            default:
                return false;
        }
    }

    private static int defaultFrameBlocks() {
        return 3;
    }

    /**
     * Maps a byte2 code to samples per block: 0 gives 100, 1 gives 128, 2 gives 200, 3 gives 256,
     * 4 gives 500 and 5 gives 512. Anything else gives -1, which callers treat as a rejection.
     */
    private static int blockSizeForCode(int code) {
        switch (code) {
            case 0:
                return 100;
            case 1:
                return 128;
            case 2:
                return 200;
            case 3:
                return 256;
            case 4:
                return 500;
            case 5:
                return 512;
        }
        return -1;
    }

    private static int defaultLeadCount() {
        return 12;
    }

    private static int defaultBlockSize() {
        return 200;
    }

    /**
     * Single-record form of the lead branch in applyCommands, returning whether the lead set was
     * accepted.
     */
    private boolean applyLeadCommand(ByteRecord ins) {
        leadSetValid = false;
        int blockSize = blockSizeForCode(ins.byte2);
        // A bad block code returns here, before any field other than leadSetValid has changed.
        if (blockSize <= 0)
            return false;
        blockLength = blockSize;
        this.blockSize = defaultBlockSize();
        frameBlocks = defaultFrameBlocks();
        leadCountDefault = defaultLeadCount();
        bufferSize = 4096;
        int totalLeads = 0;
        int independentLeads = 0;
        int type = -1;
        switch (ins.byte0) {
            case 0:
                type = ins.byte0;
                totalLeads = 1;
                independentLeads = 1;
                break;
            case 1:
                type = ins.byte0;
                totalLeads = 3;
                independentLeads = 3;
                break;
            case 2:
                type = ins.byte0;
                totalLeads = 12;
                independentLeads = 8;
                break;
        }
        boolean valid = 0 <= type;
        if (valid) {
            this.type = ins.byte0;
            this.totalLeads = totalLeads;
            this.independentLeads = independentLeads;
            leadNames = LEAD_SETS[ins.byte0];
        }
        if (valid)
            leadSetValid = true;
        return valid;
    }

    /**
     * Restores the same values the field initializers give, including clearing configured and
     * leadNames.
     */
    private void reset() {
        type = 0;
        totalLeads = 0;
        independentLeads = 0;
        leadNames = null;
        blockLength = 0;
        filterWidth = 5;
        windowSize = 5;
        blockSize = 200;
        frameBlocks = 3;
        leadCountDefault = 12;
        bufferSize = 4096;
        resolution = 0.0039f;
        leadSetValid = false;
        noiseFilterOn = false;
        paced = false;
        configured = false;
    }

    /**
     * Turns the filter on and puts windowSize back to 5; no argument byte is read.
     */
    private void markNoiseFilter() {
        noiseFilterOn = true;
        windowSize = 5;
    }

    /**
     * Code 22 sets paced just as code 25 does, in addition to the filter width.
     */
    private void applyRateCommand(ByteRecord ins) {
        paced = true;
        int filterWidth = 5;
        // byte2 values 1, 2 and 3 pick widths 5, 25 and 50. Any other value keeps the local
        // default of 5 rather than the previous filterWidth.
        switch (ins.byte2) {
            case 1:
                filterWidth = 5;
                break;
            case 2:
                filterWidth = 25;
                break;
            case 3:
                filterWidth = 50;
                break;
        }
        this.filterWidth = filterWidth;
        resolution = 0.0039f;
    }

    /**
     * Changes blockLength only, leaving leadSetValid and the lead defaults untouched. An unknown
     * code is ignored without any signal.
     */
    private void applyBlockCommand(ByteRecord ins) {
        int blockSize = blockSizeForCode(ins.byte2);
        if (blockSize <= 0)
            return;
        blockLength = blockSize;
    }

    private void markPaced() {
        paced = true;
    }
}
