package com.dallatec.data.error;

/** An asset recording that could not be loaded. */
public class AssetLoadException extends Exception {
    public AssetLoadException(String message) {
        super(message);
    }
}
