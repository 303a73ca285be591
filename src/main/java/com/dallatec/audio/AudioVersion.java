package com.dallatec.audio;

/**
 * Label of the headset audio module in EcgManager's version list. The module's own build label
 * is not in the tree, so it reads as unknown.
 */
public final class AudioVersion {
    public static final String name = "audio";
    public static final String version = "unknown";
}
