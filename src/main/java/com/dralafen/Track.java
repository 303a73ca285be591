/*
 * Holds one recording's identity, time and index range, state flags and content flags, together
 * with its size and duration. It also keeps a point list, whose last entry lastPoint returns as a
 * SampleState.
 */
package com.dralafen;

import com.c.c.buffer.SampleState;

import java.util.ArrayList;

/**
 * 这个类用于保存 某次提取的信息,包含点的列表和 起止位置
 */
public final class Track {

    public boolean ended;
    public boolean started;
    public long id;

    public String name;
    public long startTime;
    public long endTime;
    public ArrayList points = new ArrayList<>();
    public boolean paused;
    public boolean closed;
    /** What the recording carries, its size in KB and its length in saved seconds. */
    public boolean hasEcg;
    public boolean hasAccelerometer;
    public boolean hasTempSensor;
    public boolean hasAccelerometerFlag;
    public int size;
    public int duration;

 private    SampleState lastPoint() {
        int len = points.size() ;
        // Gives null for an empty list. A last element that is not a SampleState throws
        // ClassCastException.
        if(len<=0)return null ;
        else return (SampleState)points.get(len-1);
    }

    public int startIndex;
    public int endIndex;

    /**
     * Sets only id and name. Every flag starts false, and size, duration and the indices start at
     * 0.
     */
    public Track(long  id,String name){
        this.id=id; this.name= name;
    }

}
