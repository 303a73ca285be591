package com.dallatec.reader.error;

/**
 *  Unknown File Version exception while trying to read an unknown file.
 *
 */
public final class UnknownVersionException extends CacheException {

    /**
     * Generated serialization ID
     */
    private static final long serialVersionUID = 3424188114916532337L;
    byte version;

    /**
     * Constructor
     *
     * @param version  The version of the file that is unknown
     */
    public UnknownVersionException(byte version){
        // The byte is printed as a signed decimal, so versions above 127 appear negative; for
        // example, 0xFF prints as -1.
        super("UnknowVersionException ver="+version);
        this.version = version;
    }

    /**
     * Returns the version of the bad file that was read.
     *
     * @return
     *      The file version number
     */
    private byte getVersion(){
        return version;
    }

}
