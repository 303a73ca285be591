/*
 * Describes where data comes from, a file path or a byte array, and opens a DataReader over it.
 * open and equals choose their behaviour through a lazily built table that maps each SourceType
 * ordinal to a case number. Two sources are equal when their types match and either their paths
 * match ignoring case or the objects they hold are equal.
 */
package com.dralafen;

import java.io.IOException;
import java.io.InputStream;

public final class DataSource {

    /**
     * Cached ordinal-to-case table, built on first use by getTypeIndexMap.
     */
    private static int[] ordinalMap;
    SourceType sourceType = null;
    Object source;


    public DataSource(byte[] data) {
        super();
        if (data == null) throw new NullPointerException();

        this.source = data;
        this.sourceType = SourceType.byteArray;
    }

    public DataSource(String string) {
        super();
        if (string == null) throw new NullPointerException();

        this.source = string;
        this.sourceType = SourceType.fileName;
    }

    /**
     * Maps fileName to 1, byteArray to 2 and stream to 3 by ordinal; with the enum order fileName,
     * byteArray, stream the array is {1, 2, 3}. Each assignment catches NoSuchFieldError, so a
     * constant that cannot be resolved leaves its slot at 0, which matches no case.
     */
    private static int[] getTypeIndexMap() {
        int[] recordIndex = ordinalMap;
        if (recordIndex == null) {
            recordIndex = new int[SourceType.values().length];

            try {
                recordIndex[SourceType.byteArray.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }

            try {
                recordIndex[SourceType.fileName.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }

            try {
                recordIndex[SourceType.stream.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            ordinalMap = recordIndex;
        }
        return recordIndex;
    }

    /**
     * Builds a new reader on each call. Returns null when the source or type is unset or the table
     * entry matches no case.
     */
    public final DataReader open() throws IOException {
        DataReader reader = null;
        if (source != null && sourceType != null) {
            switch (getTypeIndexMap()[sourceType.ordinal()]) {
                case 1:
                    reader = new DataReader((String) source);
                    break;

                case 2:
                    reader = new DataReader((byte[]) source);
                    break;

                case 3:
                    reader = new DataReader((InputStream) source);
                    break;

            }
        }
        return reader;
    }

    /**
     * Byte arrays compare by reference here, because arrays inherit Object.equals. Two sources
     * over different arrays with the same contents are therefore not equal.
     */
    @Override
    public final boolean equals(Object object) {
        boolean result = false;

        if (object != null) {
            if (object instanceof DataSource) {
                if (sourceType == ((DataSource) object).sourceType) {
                    switch (getTypeIndexMap()[sourceType.ordinal()]) {
                        case 1:
                            result = ((String) ((DataSource) object).source).equalsIgnoreCase((String) source);
                            break;

                        case 2:
                        case 3:
                            result = ((DataSource) object).source.equals(source);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                result = false;
            }

        } else {
            result = false;
        }

        return result;
    }

    @Override
    public final int hashCode() {
        if (sourceType == SourceType.fileName && source instanceof String) {
            // Folds case the same way as equalsIgnoreCase, so equal paths share a hash.
            String path = (String) source;
            int h = 0;
            for (int i = 0; i < path.length(); i++) {
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
            }
            return h;
        }
        return source == null ? 0 : source.hashCode();
    }

    enum SourceType {
        fileName, byteArray, stream
    }
}
