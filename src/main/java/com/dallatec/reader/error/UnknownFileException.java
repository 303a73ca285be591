package com.dallatec.reader.error;

import com.dralafen.DataReader;

import java.io.File;

/**
 * Unknown file type exception while trying to read a file.
 *
 */
public final class UnknownFileException extends CacheException {

    /**
     * Generated serialization ID
     */
    private static final long serialVersionUID = -4427570958671835843L;
    File file;

    /**
     * Constructor
     *
     * @param reader The reader whose data is of unknown type
     */
    public UnknownFileException(DataReader reader){
        // The message carries only the reader's hash code, which identifies the instance only
        // within the running process.
        super("UnknowFileException "+reader.hashCode());
    }
    /**
     * Constructor
     *
     * @param file The file that is of unknown type
     */
    private UnknownFileException(File file){
        // A null file throws NullPointerException while the message is built.
        super("UnknowFileException "+file.toString());
    }
    /**
     * Get the file that is of unknown type
     *
     * @return
     *      The file that is of unknown type
     */
    private File getFile(){
        return file;
    }

}
