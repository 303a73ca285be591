/*
 * Opens a MED record file or byte array, checks its signature and version, parses the header and
 * builds a table of per-frame byte offsets, so callers can read raw frame data by frame number.
 * open, openBytes and reopen all go through openSource. openSource swaps in a new DataSource when
 * it differs, counts opens and calls load, which fills header, frameCount, frameOffsets and
 * markedIndexes once per source and then sets open. read2 and readAll2 need that loaded state.
 * Each opens a fresh DataReader from the source, seeks to an offset and copies bytes up to a later
 * frame or the end of the data.
 */
package com.dralafen;

import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reader for MED record files.
 */
public final  class MedReader {
    /**
     * Header versions accepted by load; any other version byte raises UnknownVersionException.
     */
    static final byte[] VALID_TYPES = new byte[]{0, 1};
    /**
     * Bytes per index-table entry, matching the readInt used to read each entry.
     */
    static final int FIXED_SIZE = 4;

    RecordHeader header;
    DataSource source;
    public String name;
    /**
     * Frame numbers whose index entry had its top bit set, in table order. load sets it to null
     * when the table marks none.
     */
    public short[] markedIndexes;
    /**
     * Byte positions of each frame within the source, used directly as seek targets. It is filled
     * only when the header reports an index.
     */
    int[] frameOffsets;
    /**
     * Incremented on each openSource call with a non-null source and reset to 0 when the source
     * changes; release only decrements it.
     */
    public AtomicInteger openCount = new AtomicInteger(0);
    public long openTime = 0;
    /**
     * Read from the two bytes that follow the header.
     */
    public short frameCount = 0;
    /**
     * Position just after frameCount, where the index table begins when one is present; it is -1
     * before load.
     */
    long startOffset = -1;
    /**
     * Length of the signature, version and header in bytes, measured as the reader position once
     * parseHeader returns.
     */
    int dataLength = 0;
    boolean open = false;
    int reserved = 0;
    /**
     * Total source length reported by the reader, used by getEnd as the end of the last frame.
     */
    long endOffset = 0;

    /**
     * Reads up to buf.length bytes starting at an absolute byte offset. It returns -1 when not
     * open or when buf is null, and 0 for an empty buffer.
     */
    private int readFrame(int offset, byte[] buf) throws IOException {
        if (isOpen() && buf != null) {
            if (buf.length == 0) {
                return 0;
            } else {
                DataReader rd = source.open();
                long skip = offset;
                // A file-backed reader seeks directly; a stream-backed one is reset and then
                // skipped forward by offset.
                if (rd.fileMode) {
                    if (rd.randomAccess != null) {
                        rd.randomAccess.seek(skip);
                    }
                } else if (rd.stream != null) {
                    rd.stream.reset();
                    rd.stream.skip(skip);
                }
                int len = rd.read(buf);
                // Each call opens and closes its own reader, so reads share no position.
                rd.close();
                return len;
            }
        }
        return -1;
    }

    private void setName(String name) {
        this.name = name;
    }

    /**
     * Reads the header fields that follow the signature and version byte; any version other than 0
     * or 1 returns null. Both versions use the same layout: 12 device bytes, an 8-byte time, a
     * count byte, six arrays of count bytes, an 8-byte value and the index flag byte. They differ
     * only in the extension length. Example: version 1 with count 3 reads 12 + 8 + 1 + 18 + 8 + 1
     * + 2 = 50 bytes plus the extension.
     */
    private static RecordHeader parseHeader(DataReader reader, byte version) throws IOException {
        RecordHeader header;
        switch (version) {
            case 1:
                byte[] deviceId = new byte[12];
                reader.read(deviceId);
                long recordingTime = reader.readLong();
                byte typeCount = reader.readByte();
                // The count is a signed byte, so values of 0x80 and above arrive negative and are
                // rejected; 0x90, for instance, becomes -112.
                checkCount(typeCount);
                byte[] channelIds = new byte[typeCount];
                reader.read(channelIds);
                byte[] encodings = new byte[typeCount];
                reader.read(encodings);
                byte[] rates = new byte[typeCount];
                reader.read(rates);
                byte[] bits = new byte[typeCount];
                reader.read(bits);
                byte[] channelVoltages = new byte[typeCount];
                reader.read(channelVoltages);
                byte[] channelGains = new byte[typeCount];
                reader.read(channelGains);
                long user = reader.readLong();
                byte hasIndexGroup = reader.readByte();
                short extLen = reader.readShort();
                // The two-byte length is masked to the range 0 to 65535, so a length with its high
                // bit set is not read as negative.
                byte extBytes[] = new byte[extLen & 0xFFFF];
                reader.read(extBytes);
                header = new RecordHeader();
                header.assignFields("MED".getBytes(), version, deviceId, recordingTime,
                        typeCount, channelIds, encodings, rates, bits, channelVoltages, channelGains,
                        user, hasIndexGroup, extLen);
                // Only the version 1 branch attaches the extension bytes to the header.
                header.setExtension(extBytes);
                break;
            case 0:
                byte[] deviceIdV0 = new byte[12];
                reader.read(deviceIdV0);
                long recordingTimeV0 = reader.readLong();
                byte typeCountV0 = reader.readByte();
                checkCount(typeCountV0);
                byte[] channelIdsV0 = new byte[typeCountV0];
                reader.read(channelIdsV0);
                byte[] encodingsV0 = new byte[typeCountV0];
                reader.read(encodingsV0);
                byte[] ratesV0 = new byte[typeCountV0];
                reader.read(ratesV0);
                byte[] bitsV0 = new byte[typeCountV0];
                reader.read(bitsV0);
                byte[] channelVoltagesV0 = new byte[typeCountV0];
                reader.read(channelVoltagesV0);
                byte[] channelGainsV0 = new byte[typeCountV0];
                reader.read(channelGainsV0);
                long userV0 = reader.readLong();
                byte hasIndexGroupV0 = reader.readByte();
                // Version 0 stores its extension length in one byte. Its bytes are read to move
                // past them but are not attached to the header.
                byte extLenV0 = reader.readByte();
                byte buffer[] = new byte[extLenV0 & 0xFF];
                reader.read(buffer);
                header = new RecordHeader();
                header.assignFields("MED".getBytes(), version, deviceIdV0, recordingTimeV0,
                        typeCountV0, channelIdsV0, encodingsV0, ratesV0, bitsV0, channelVoltagesV0, channelGainsV0,
                        userV0, hasIndexGroupV0, extLenV0);
                break;
            default:
                header = null;
        }
        return header;
    }

    /**
     * Accepts frame numbers in [0, frameCount) on an open reader. Otherwise it prints a message
     * and returns false rather than throwing.
     */
    private synchronized boolean isIndexValid(short second) {
        boolean isLegal = false;
        if (!isOpen()) {
            System.out.println("Reader err --- isExistIndexPoint() --- isOpen=false");
        } else {
            if ((second < 0) || (second >= frameCount)) {
                System.out.println("Reader err --- isExistIndexPoint() --- second:" + second + ",size:"
                        + frameCount);
            } else {
                isLegal = true;
            }
        }
        return isLegal;
    }

    /**
     * True only for an array of exactly the length of the "MED" bytes with equal contents.
     */
    private static boolean hasMagic(byte array[]) {
        byte[] mec = "MED".getBytes();
        if (array.length != mec.length) {
            return false;
        }
        for (int i = 0; i < array.length; i++) {
            if (mec[i] != array[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Zero passes and yields empty arrays; only a negative count raises IOException.
     */
    private static void checkCount(int count) throws IOException {
        if (count < 0) {
            throw new IOException("Reader err --- invalid count:" + count);
        }
    }

    /**
     * Returns the stored offset of a frame, or -1 when the reader is not open or has no index.
     * Unlike isIndexValid, it throws IllegalArgumentException for an out-of-range frame.
     */
    private int getFramePosition2(short second) throws IOException {
        int pos = -1;
        if (!isOpen())
            System.out.println("Reader err --- getFramePosition() --- isOpen=false");
        else {
            if (second < 0 || second >= frameCount) {
                throw new IllegalArgumentException("second:" + second + "  not in " + "[0," + frameCount
                        + ")");
            }
            if (hasIndex())
                pos = positionAt(second);
            else {
                System.out.println("Reader err --- getFramePosition() --- isIndexExist=false");
            }
        }
        return pos;
    }

    private int positionAt(int second) throws IOException {
        return frameOffsets[second];
    }

    /**
     * Same layout as the version 1 branch of parseHeader, including the two-byte extension length
     * that is attached to the header. It takes the version as given, without checking it.
     */
    private static RecordHeader readHeaderWithSize(DataReader reader, byte version) throws IOException {
        RecordHeader header = null;
        byte fs[] = new byte[12];
        reader.read(fs);
        long t2 = reader.readLong();
        byte count = reader.readByte();
        checkCount(count);
        byte b2[] = new byte[count];
        reader.read(b2);
        byte b3[] = new byte[count];
        reader.read(b3);
        byte b4[] = new byte[count];
        reader.read(b4);
        byte b5[] = new byte[count];
        reader.read(b5);
        byte b6[] = new byte[count];
        reader.read(b6);
        byte b7[] = new byte[count];
        reader.read(b7);
        long checksum = reader.readLong();
        byte hasIndex = reader.readByte();
        short extLenTemp = reader.readShort();
        byte extDataTemp[] = new byte[extLenTemp & 0xFFFF];
        reader.read(extDataTemp);

        header = new RecordHeader();
        header.assignFields("MED".getBytes(), version, fs, t2, count, b2, b3, b4, b5,
                b6, b7, checksum, hasIndex, extLenTemp);
        header.setExtension(extDataTemp);
        return header;
    }

    /**
     * One frame spans from its own offset to the next frame's offset, or to the end of the data
     * for the last frame.
     */
    private byte[] readSecond(short second) throws IOException {
        return read2(second, (short) 1);
    }

    /**
     * Parses the header body whose extension length is stored in one byte.
     *
     * @param reader  Reader positioned after the version byte
     * @param version Header version
     * @return The parsed header.
     * @throws IOException Error reading.
     */
    @SuppressWarnings("resource")
    private static RecordHeader readHeaderBody(DataReader reader, byte version) throws IOException {
        RecordHeader header = null;
        byte fs[] = new byte[12];
        reader.read(fs);
        long t2 = reader.readLong();
        byte count = reader.readByte();
        checkCount(count);
        byte b2[] = new byte[count];
        reader.read(b2);
        byte b3[] = new byte[count];
        reader.read(b3);
        byte b4[] = new byte[count];
        reader.read(b4);
        byte b5[] = new byte[count];
        reader.read(b5);
        byte b6[] = new byte[count];
        reader.read(b6);
        byte b7[] = new byte[count];
        reader.read(b7);
        long checksum = reader.readLong();
        byte hasIndex = reader.readByte();
        byte extLenTemp = reader.readByte();
        byte extDataTemp[] = new byte[extLenTemp & 0xFF];
        reader.read(extDataTemp);

        header = new RecordHeader();
        header.assignFields("MED".getBytes(), version, fs, t2, count, b2, b3, b4, b5,
                b6, b7, checksum, hasIndex, extLenTemp);
        return header;

    }

    private String getName() {
        return name;
    }

    private synchronized boolean isOpen() {
        return open;
    }

    private DataSource getSource() {
        return source;
    }

    private AtomicInteger getOpenCount() {
        return openCount;
    }

    private long getOpenTime() {
        return openTime;
    }

    /**
     * Runs only while not open, so a repeated call on the same source does no I/O.
     */
    private synchronized void load() throws UnknownFileException, IOException, UnknownVersionException {
        if (isOpen())
            return;
        DataReader reader = source.open();
        // The finally clause closes the reader on every path, but open is set only after a full
        // parse, so any exception leaves open false.
        try {
        endOffset = reader.length;
        // check signature
        byte magic[] = new byte[RecordHeader.SIGNATURE_LENGTH];
        reader.read(magic);
        if (!hasMagic(magic))
            throw new UnknownFileException(reader);
        // check version
        byte version = reader.readByte();
        boolean versionAllowed = false;
        for (int i = 0; i < VALID_TYPES.length; i++) {
            if (version == VALID_TYPES[i])
                versionAllowed = true;
        }
        if (!versionAllowed)
            throw new UnknownVersionException(version);
        // parse header
        RecordHeader header = MedReader.parseHeader(reader, version);
        this.header = header;
        // position after the header
        dataLength = (int) reader.getPosition();
        // frame count
        frameCount = reader.readShort();
        // position after the frame count
        startOffset = reader.getPosition();
        if (hasIndex()) {
            checkCount(frameCount);
            short[] markedIndexes = new short[frameCount];
            frameOffsets = new int[frameCount];
            int markedCount = 0;
            int i = 0;
            for (; i < frameCount; i++) {
                int index = reader.readInt();
                // The top bit marks the frame and the low 23 bits hold its offset. For example,
                // 0x80001234 marks the frame and stores offset 4660.
                boolean marked = ((index & 0x80000000) == 0x80000000);
                if (marked) {
                    markedIndexes[markedCount] = (short) i;
                    markedCount++;
                }
                int indexHorizon = 0x7FFFFF;
                index = index & indexHorizon;
                frameOffsets[i] = index;
            }
            // The table is laid out as 3600 entries of 4 bytes, and the unused ones are skipped.
            // With frameCount 10, 3590 entries, or 14360 bytes, are passed over.
            int remaining = 3600 - i;
            reader.skipBytes((short) remaining * MedReader.FIXED_SIZE);
            // When no frame is marked, markedIndexes is set to null.
            if (markedCount > 0) {
                this.markedIndexes = new short[markedCount];
                System.arraycopy(markedIndexes, 0, this.markedIndexes, 0, markedCount);
            } else {
                this.markedIndexes = null;
            }
        }
        } finally {
            reader.close();
        }
        open = true;
    }

    private static byte[] getValidTypes() {
        return VALID_TYPES;
    }

    private short getFrameCount() {
        return frameCount;
    }

    public final int getDataLength() {
        return dataLength;
    }

    private short[] getMarkedIndexes() {
        return markedIndexes;
    }

    public final synchronized RecordHeader getHeader() {
        return header;
    }

    /**
     * A null path reuses the current source. If there is none, openSource does nothing and no
     * exception is raised.
     */
    public final void open(String path) throws IOException, UnknownFileException, UnknownVersionException {
        if (null != path) {
            DataSource src = new DataSource(path);
            openSource(src);
        } else {
            openSource(source);
        }
    }

    /**
     * Same as open but over an in-memory array; a null array falls back to the current source.
     */
    public final void openBytes(byte bytes[]) throws IOException, UnknownFileException,
            UnknownVersionException {
        if (bytes != null) {
            DataSource src = new DataSource(bytes);
            openSource(src);
        } else {
            openSource(source);
        }
    }

    /**
     * Reads raw bytes from frame start up to frame start + len. The start must be a valid frame in
     * an indexed file, or an IOException is raised. When the end frame lies past the table,
     * reading runs to the end of the data. For example, with frameCount 10, start 8 and len 2, end
     * frame 10 is invalid, so bytes run from frame 8's offset to endOffset.
     */
    public final byte[] read2(short start, short len) throws IOException {
        int startOffset = isIndexValid(start) ? getFramePosition2(start) : -1;
        if (startOffset == -1) {
            throw new IOException("Reader err --- read():startSecond=" + start + ",len="
                    + len + " did not get start");
        }
        int endSecond = start + len;
        int endOffset = isIndexValid((short) endSecond) ? getFramePosition2((short) endSecond) : -1;
        if (endOffset == -1) {
            endOffset = (int) getEnd();
        }
        // A span of zero or less is rejected, as with len 0 or offsets that are out of order.
        if (endOffset - startOffset <= 0) {
            throw new IOException("Reader err --- read():startSecond=" + start + ",len="
                    + len + ",start>=end  (" + startOffset + "," + endOffset + ")");
        }
        byte[] buf = new byte[endOffset - startOffset];
        readRange(startOffset, buf);
        return buf;
    }

    /**
     * Returns -1 when not open and 0 for an empty buffer. Otherwise it positions a fresh reader as
     * readFrame does and returns the count from DataReader.read.
     */
    private int readRange(int startByteIndex, byte[] buf) throws IOException {
        if (!isOpen()) {
            return -1;
        }
        if (buf.length == 0) {
            return 0;
        }
        DataReader rd = source.open();
        long skip = startByteIndex;
        if (rd.fileMode) {
            if (rd.randomAccess != null) {
                rd.randomAccess.seek(skip);
            }
        } else if (rd.stream != null) {
            rd.stream.reset();
            rd.stream.skip(skip);
        }
        int byteLength = rd.read(buf);
        rd.close();
        return byteLength;
    }

    /*
     * Position where the frame data starts.
     */
    private int getStart() throws IllegalArgumentException, IOException {
        // With an index, this is frame 0's stored offset; without one, it is the position just
        // after frameCount.
        if (hasIndex()) {
            return getFramePosition2((short) 0);
        } else {
            return (int) startOffset;
        }
    }

    /**
     * Tests the same top bit that marks frames in the index table.
     */
    private static boolean isFlagSet(int val) {
        return (val & 0x80000000) == 0x80000000;
    }

    /**
     * A different source, compared by equals, clears open and resets openCount to 0 before this
     * open is counted, which makes load parse again. The same source only raises the count and
     * openTime, so three opens of one path leave openCount at 3 with a single parse.
     */
    private synchronized void openSource(DataSource src) throws IOException, UnknownFileException,
            UnknownVersionException {
        if (src != null) {
            if (source != null) {
                if (!source.equals(src)) {
                    open = false;
                    source = src;
                    openCount.set(0);
                }
            } else {
                source = src;
                open = false;
                openCount.set(0);
            }
            openCount.getAndIncrement();
            openTime = System.currentTimeMillis();
            load();
        }
    }

    /**
     * Counts another open on the current source. It parses again only if load had not completed.
     */
    public final void reopen() throws IOException, UnknownFileException, UnknownVersionException {
        openSource(source);
    }

    /**
     * Only decrements openCount; the source and open state stay as they are.
     */
    public final synchronized void release() throws IOException {
        openCount.getAndDecrement();
    }

    /**
     * False until a header has been parsed; after that, true only when its index flag equals 1.
     */
    public final boolean hasIndex() {
        if (header != null && header.indexExist == 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns -1 before a successful load, which makes the length in readAll2 negative and raises
     * its IOException.
     */
    public final long getEnd() {
        if (!isOpen())
            return -1;
        return endOffset;
    }

    /**
     * Same version check that load performs inline against VALID_TYPES.
     */
    private static boolean isValidType(byte version) {
        boolean valid = false;
        for (int i = 0; i < VALID_TYPES.length; i++) {
            if (version == VALID_TYPES[i])
                valid = true;
        }
        return valid;
    }

    /**
     * Reads the frame index table.
     *
     * @param reader Reader positioned at the index table
     * @throws IOException
     */
    private void readIndex(DataReader reader) throws IOException {
        checkCount(frameCount);
        short[] markedIndexes = new short[frameCount];
        frameOffsets = new int[frameCount];
        int markedCount = 0;
        int i = 0;
        for (; i < frameCount; i++) {
            int index = reader.readInt();
            boolean marked = ((index & 0x80000000) == 0x80000000);
            if (marked) {
                markedIndexes[markedCount] = (short) i;
                markedCount++;
            }
            int indexHorizon = 0x7FFFFF;
            index = index & indexHorizon;
            frameOffsets[i] = index;
        }
        int remaining = 3600 - i;
        reader.skipBytes((short) remaining * MedReader.FIXED_SIZE);
        // Unlike load, this leaves markedIndexes unchanged when no frame is marked, rather than
        // setting it to null.
        if (markedCount > 0) {
            this.markedIndexes = new short[markedCount];
            System.arraycopy(markedIndexes, 0, this.markedIndexes, 0, markedCount);
        }
    }

    /**
     * Linear search of markedIndexes; returns false when it is null.
     */
    private boolean isMarkedFrame(short second) {
        boolean isMarked = false;
        if (markedIndexes != null) {
            for (int i = 0; i < markedIndexes.length; i++) {
                short marked = markedIndexes[i];
                if (marked == second) {
                    return true;
                }
            }
        }
        return isMarked;
    }

    /**
     * Copies everything from the first frame, or from the position after frameCount when there is
     * no index, to the end of the data into one buffer, so memory use grows with the data size.
     */
    public final byte[] readAll2() throws IOException {
        int offset = hasIndex() ? getFramePosition2((short) 0) : (int) startOffset;
        if (offset < 0) {
            throw new IOException("Reader err --- readAll(): get no start");
        }
        int end = (int) getEnd();
        int length = end - offset;
        if (length <= 0) {
            throw new IOException("Reader err --- readAll(): start>=end  (" + offset + "," + end + ")");
        }
        byte[] buf = new byte[length];
        readRange(offset, buf);
        return buf;
    }
}
