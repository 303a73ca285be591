package com.dallatec.reader.error;

/**
 * File cache exception.  An exception occurred somewhere while reading a file.
 *
 */
public class CacheException extends Exception {

    /**
     * The message is passed to Exception unchanged; each subclass builds its own.
     */
    public CacheException(String message){
        super(message);
    }
}
