package com.dallatec.data.error;

/** An asset recording whose bytes are not a record file. */
public class AssetFormatException extends Exception {
    public AssetFormatException(String message) {
        super(message);
    }
}
