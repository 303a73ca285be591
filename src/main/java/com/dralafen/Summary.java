/*
 * Holds one extracted segment: an id, a label, a time range, an index range, state flags and a
 * list of points read back as SampleState. The only constructor is private. fillInfo opens a data
 * file with MedReader and copies its frame count and end position as strings into an EcgRecord,
 * setting dataType to 12.
 */
package com.dralafen;

import com.c.c.buffer.SampleState;
import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;
import com.calnenex.db.EcgRecord;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 这个类用于保存 某次提取的信息,包含点的列表和 起止位置
 */
public final class Summary {

    public long id;
public String label ;

    public long startTime;
    public long endTime;
    /**
     * This is a raw list. lastPoint casts its last element to SampleState, so elements of another
     * type fail there with ClassCastException.
     */
    public ArrayList points = new ArrayList<>();

    public int startIndex;
    public int endIndex;


    private    SampleState lastPoint() {
        int len = points.size() ;
        // An empty list gives null rather than an exception.
        if(len<=0)return null ;
        else return (SampleState)points.get(len-1);
    }
    public boolean ended;
    public boolean started;
public boolean paused;
    public boolean closed;
    private  Summary(long  id,String label){
        this.id=id; this.label=label ;
    }

    // 从数据文件读取帧数和结束位置, 填入记录
     private static void fillInfo(String path,EcgRecord res) throws UnknownFileException, UnknownVersionException, IOException {
        MedReader io = new MedReader();
        io.open(path);

        short countFrames = io.frameCount ;
        long last = io.getEnd() ;

        res.frames = String.valueOf(countFrames);
        res.end = String.valueOf(last);
        res.dataType = 12 ;
        // The reader is released only after all three values have been copied.
        io.release();
    }

}
