/*
 * Decodes one recording into memory and serves it back as an endless loop. When given a new name,
 * openFile or openData reset state and call load. load reads the header through MedReader and
 * derives the channel type and sample rates in parseHeader. It then decodes the whole record with
 * a SampleCollector that appends ECG arrays to ecgBuffer and acceleration triples to accBuffer.
 * Reads go through ecgReadIndex and accReadIndex, which wrap to 0 at the end of their buffer;
 * SessionPump advances these same cursors directly, and ecgSampleRate and accSampleRate set how
 * fast it consumes each buffer.
 */
package com.calnenex.ecg.stream;

import com.dralafen.ByteRecord;
import com.dralafen.MedReader;
import com.dralafen.RecordCodec;
import com.dralafen.RecordHeader;
import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;

import java.io.IOException;
import java.util.ArrayList;

public final class EcgStreamReader {

    public RecordHeader packet;
    /**
     * Name of the loaded source; opening the same name again skips reloading and keeps the buffers
     * and read positions.
     */
    public String sourceName;
    public MedReader reader;

    String infoText;

    boolean accPresent = false;
    /**
     * Starts at 200 and reset restores 200; parsing the header does not change it.
     */
    int defaultRate = 200;
    int accSampleRate = 0;
    int ecgSampleRate = 0;
    /**
     * Index of the next array to hand out; it may equal the buffer size after the last read and is
     * wrapped to 0 on the following read.
     */
    int ecgReadIndex = 0;
    int accReadIndex = 0;

    /**
     * Each entry is one short[] as delivered by onEcg; accBuffer entries are {x, y, z} triples.
     */
    ArrayList ecgBuffer = new ArrayList<>();
    ArrayList accBuffer = new ArrayList();
    
    byte ecgType = 0;
    private int queueDepth = 3;
    private int chunkSize = 4096;
    private long packetTime = 0;
    private int packetCount = 0;
    private long duration = 0;

    private RecordHeader getPacket() {
        return packet;
    }
    private boolean isAccPresent() {
        return accPresent;
    }
    private String getInfoText() {
        return infoText;
    }
    private long getPacketTime() {
        return packetTime;
    }
    private int getPacketCount() {
        return packetCount;
    }
    private int getEcgSampleRate() {
        return ecgSampleRate;
    }
    private int getAccSampleRate() {
        return accSampleRate;
    }
    private byte getEcgType() {
        return ecgType;
    }

    private int getDefaultRate() {
        return defaultRate;
    }

    private void addAccPacket(short[] data) {
        new StringBuilder().append("---writeAccPackage---  ").append("data.len:").append(data.length);
        this.accBuffer.add(data);
    }

    private void addEcgPacket(short[] data){
        ecgBuffer.add(data);
    }

    // Returns the next buffered packet, wrapping around to the start when the end is reached.
    private short[] nextEcgPacket() {
        short[] result;
        if(this.ecgBuffer.isEmpty()){
            result = null;
        } else {
            int size = this.ecgBuffer.size();
            if(this.ecgReadIndex >= size){
                this.ecgReadIndex = 0;
            }
            result = (short[])this.ecgBuffer.get(this.ecgReadIndex);
            this.ecgReadIndex += 1;
        }
        return result;
    }

    /**
     * Same wrap-around read as nextEcgPacket over accBuffer: with 3 entries and accReadIndex 3,
     * the index is reset to 0, entry 0 is returned and the index becomes 1; an empty buffer gives
     * null.
     */
    private short[] nextAccPacket() {
        short[] result;
        if(this.accBuffer.isEmpty()){
            result = null;
        } else {
            int size = this.accBuffer.size();
            if(this.accReadIndex >= size){
                this.accReadIndex = 0;
            }
            result = (short[])this.accBuffer.get(this.accReadIndex);
            this.accReadIndex += 1;
        }
        return result;
    }

    private long ecgBufferSize() {
        return this.ecgBuffer.size();
    }

    private static void appendEcgPacket(EcgStreamReader reader, short[] data) {
        reader.ecgBuffer.add(data);
    }

    private static void appendAccPacket(EcgStreamReader reader, short[] data) {
        new StringBuilder().append("---writeAccPackage---  ").append("data.len:").append(data.length);
        reader.accBuffer.add(data);
    }

    /**
     * True only for channel ids 0, 1 and 2, the same ids parseHeader treats as ECG.
     */
    private static boolean isEcgChannel(byte channelId) {
        boolean result = true;
        switch (channelId) {
            case 0:
            case 1:
            case 2:
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Same table parseHeader applies inline: codes 0 to 5 give 100, 128, 200, 256, 500 and 512,
     * and any other code gives 0.
     */
    private static int ecgSampleRateFor(byte sampleType) {
        int rate = 0;
        switch (sampleType) {
            case 0:
                rate = 100;
                break;
            case 1:
                rate = 128;
                break;
            case 2:
                rate = 200;
                break;
            case 3:
                rate = 256;
                break;
            case 4:
                rate = 500;
                break;
            case 5:
                rate = 512;
                break;
            default:
                break;
        }
        return rate;
    }

    /**
     * Codes 1, 2 and 3 give 5, 25 and 50; every other code, including 0, gives 0.
     */
    private static int accSampleRateFor(byte sampleType) {
        int rate = 0;
        switch (sampleType) {
            case 1:
                rate = 5;
                break;
            case 2:
                rate = 25;
                break;
            case 3:
                rate = 50;
                break;
            default:
                break;
        }
        return rate;
    }

    /**
     * Reads the channel list and per-channel type info from the header to set ecgType,
     * ecgSampleRate, accPresent, accSampleRate, infoText and packetTime.
     */
    private void parseHeader(RecordHeader packet) {
        byte[] channelIds = packet.channelIds;
        byte ecgChannel = -1;
        byte accChannel = -1;
        int accRate = 0;
        int accIndex = 0;

        // The last ECG channel (0, 1 or 2) and the last acceleration channel (22) win.
        for(int index = 0; index < channelIds.length; ++index) {
            boolean isEcg = false;
            switch(channelIds[index]) {
                case 0:
                    isEcg = true;
                    break;
                case 1:
                    isEcg = true;
                    break;
                case 2:
                    isEcg = true;
                    break;
                default:
            }

            if(isEcg) {
                ecgChannel = channelIds[index];
            }

            if(channelIds[index] == 22) {
                accChannel = channelIds[index];
                accIndex = index;
            }
        }

        // With no ECG id in the list, ecgChannel stays -1, and that value is both looked up here
        // and stored as ecgType, which therefore holds a channel id rather than a rate.
        ByteRecord ecgInfo = packet.getTypeInfo(ecgChannel);
        this.ecgType = ecgChannel;
        int byteValue2 = ecgInfo.byte2;
        int ecgSampleRate = byteValue2;
        // Same table as ecgSampleRateFor: for example byte2 = 4 gives 500, and an unknown code
        // gives 0, which makes SessionPump deliver no ECG data.
        switch (byteValue2){
            case 0:
                ecgSampleRate = 100;
                break;
            case 1:
                ecgSampleRate = 128;
                break;
            case 2:
                ecgSampleRate = 200;
                break;
            case 3:
                ecgSampleRate = 256;
                break;
            case 4:
                ecgSampleRate = 500;
                break;
            case 5:
                ecgSampleRate = 512;
                break;
            default:
                ecgSampleRate = 0;
                break;
        }

        this.ecgSampleRate = ecgSampleRate;
        ByteRecord accInfo = packet.getTypeInfo(accChannel);
        // accPresent becomes true only when the header has type info for the acceleration channel;
        // nothing here clears it, only reset does.
        if(accInfo != null) {
            this.accPresent = true;
            byte accSampleType = packet.sampleRates[accIndex];
            new StringBuilder().append("---readEcgTypeInfo--- ").append("getAccSampleType:").append(accSampleType).append(",accInfo.sample:").append(accInfo.byte2);
            byte accType = accInfo.byte2;
            int accSampleRate = accRate;
            // No default branch: an unlisted code keeps accRate, which is 0, so acceleration
            // playback is then silent.
            switch(accType) {
                case 1:
                    accSampleRate = 5;
                    break;
                case 2:
                    accSampleRate = 25;
                    break;
                case 3:
                    accSampleRate = 50;
            }

            this.accSampleRate = accSampleRate;
            new StringBuilder().append("---readEcgTypeInfo--- ").append("accSample:").append(this.accSampleRate);
        }

        // Decodes deviceId with the platform default charset.
        this.infoText = new String(packet.deviceId);
        this.packetTime = packet.recordTime;
    }

    private void openFile(String path) throws UnknownFileException, UnknownVersionException, IOException {
        // Reloads only when the path differs from the loaded one; reset empties the buffers before
        // load appends to them.
        if(this.sourceName == null || !this.sourceName.equals(path)) {
            this.reset();
            this.reader = new MedReader();
            this.reader.open(path);
            this.sourceName = path;
            this.load();
        }

    }

    private void openData(String name, byte[] data) throws UnknownFileException, UnknownVersionException, IOException {
        if (sourceName == null || !sourceName.equals(name)) {
            reset();
            reader = new MedReader();
            reader.openBytes(data);
            sourceName = name;
            load();
        }
    }

    /**
     * load itself never clears the buffers, so calling it without reset appends a second copy of
     * every decoded packet after the first.
     */
    public final void load() throws UnknownFileException, UnknownVersionException, IOException {
        // The header is parsed before the body is decoded, so the rates and channel type are
        // already set even if decoding later throws.
        this.packet = this.reader.getHeader();
        this.parseHeader(this.packet);
        this.duration = this.reader.getEnd();
        this.packetCount = this.reader.frameCount;
        MedReader medReader = this.reader;
        SampleCollector collector = new SampleCollector(this);
        if(medReader != null) {
            medReader.reopen();
            byte[] record = medReader.readAll2();
            // The same collector serves as all five listeners; only its ECG and acceleration
            // callbacks store anything.
            RecordCodec.decodeRecord(record, collector, collector, collector, collector, collector);
        }

    }

    /**
     * Returns the reader to its empty state, dropping the MedReader and sourceName so that the
     * next open always reloads.
     */
    public final void reset() {
        this.ecgBuffer.clear();
        this.ecgReadIndex = 0;
        this.accBuffer.clear();
        this.accReadIndex = 0;
        this.reader = null;
        this.sourceName = null;
        this.packetTime = 0;
        this.ecgSampleRate = 0;
        this.accSampleRate = 0;
        this.queueDepth = 4096;
        this.defaultRate = 200;
        this.packetCount = 0;
        this.duration = 0;
        this.infoText = null;
        this.ecgType = 0;
        this.accPresent = false;
    }

}
