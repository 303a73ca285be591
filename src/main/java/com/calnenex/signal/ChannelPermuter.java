/*
 * Reorders and mirrors the three axes of a sample according to a mode from 0 to 7, with a shared
 * instance available from getInstance. Each permute call returns a new array, so results from
 * earlier calls are not overwritten.
 */
package com.calnenex.signal;

public final class ChannelPermuter {
    static final short MAX_VALUE = 1023;
    /**
     * Shared by every caller of getInstance, so setMode on it changes the mapping for all of them.
     */
    static ChannelPermuter INSTANCE = new ChannelPermuter();
    int mode;

    ChannelPermuter() {
        this.mode = 0;
        // Mode 7 leaves the axes unchanged, so a new instance starts as a pass-through.
        setMode(7);
    }

    private ChannelPermuter(int mode) {
        setMode(mode);
    }

    public static ChannelPermuter getInstance() {
        return INSTANCE;
    }

    // Mirrors a 10-bit sample around the middle of its range
    private static short invert(short u) {
        // Example: 100 becomes 923 and 0 becomes 1023; the mask keeps results within 0 to 1023, so
        // 1100 gives -77 & 1023 = 947.
        return (short) ((MAX_VALUE - u) & MAX_VALUE);
    }

    private int getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        // Masking keeps the mode within 0 to 7, so 9 becomes 1 and the default branch of permute
        // is never reached.
        this.mode = (mode & 7);
    }

    public final short[] permute(short x, short y, short z) {
        short[] input = new short[3];
        switch (mode) {
            case 0:
                input[0] = y;
                input[1] = x;
                input[2] = invert(z);
                break;
            case 1:
                input[0] = invert(x);
                input[1] = y;
                input[2] = invert(z);
                break;
            case 2:
                input[0] = invert(y);
                input[1] = invert(x);
                input[2] = invert(z);
                break;
            case 3:
                input[0] = x;
                input[1] = invert(y);
                input[2] = invert(z);
                break;
            case 4:
                input[0] = y;
                input[1] = invert(x);
                input[2] = z;
                break;
            case 5:
                input[0] = x;
                input[1] = invert(y);
                input[2] = z;
                break;
            case 6:
                // Same mapping as mode 0.
                input[0] = y;
                input[1] = x;
                input[2] = invert(z);
                break;
            case 7:
                input[0] = x;
                input[1] = y;
                input[2] = z;
                break;
            default:
                input[0] = x;
                input[1] = y;
                input[2] = z;
                break;
        }
        return input;
    }
}
