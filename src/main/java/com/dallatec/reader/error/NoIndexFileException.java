package com.dallatec.reader.error;

import java.io.File;

/**
 * File not found exception while reading an index file.
 *
 */
public final class NoIndexFileException extends CacheException {

    /**
     * Generated serialization ID
     */
    private static final long serialVersionUID = -400553013378165085L;
    File file;

    /**
     * Constructor
     *
     * @param file The file that was not found
     */
    public NoIndexFileException(File file){
        // The message is built from the file before the field is set, so a null file throws
        // NullPointerException here.
        super("NoIndexFileException "+file.toString());
        this.file = file;
    }
    /**
     *  Get the file that could not be found
     *
     * @return
     *      The file that was not found
     */
    private File getFile(){
        return file;
    }
}
