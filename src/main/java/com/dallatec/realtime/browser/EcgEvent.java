package com.dallatec.realtime.browser;

/**
 * A timed event shown on the live sweep: type 100 is a mark, any other type shows its text.
 */
final class EcgEvent {
    long time;
    long syncTime;
    int type;
    String text;
}
