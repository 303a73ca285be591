package com.dallatec.device;

/**
 * Device configuration constants.
 */
public interface DeviceSettings {

    /** Serial baud rate */
    int BAUD_RATE = 115200;

    /** Retry count */
    int RETRY_COUNT = 3;

    /** Response timeout (ms) */
    int RESPONSE_TIMEOUT = 5000;

    // Operating modes
    int MODE_OFF = 0;

    int MODE_ON = 1;

    int MODE_TWO = 2;

    int MODE_THREE = 3;

    // Flags
    int FLAG_1 = 1;

    /**
     * Flags are consecutive values, not single bits, so they cannot be combined with bitwise or.
     */
    int FLAG_2 = 2;

    int FLAG_3 = 3;

    int FLAG_4 = 4;

    int FLAG_5 = 5;

    int FLAG_6 = 6;

    int FLAG_7 = 7;
}
