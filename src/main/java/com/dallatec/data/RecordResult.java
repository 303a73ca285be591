package com.dallatec.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A finished recording as the collector reports it: the record row's id, its length in seconds,
 * the bytes written, the user and the files (view.session.RecordFile) it consists of.
 */
public class RecordResult {
    public long recordId;
    public long duration;
    public long fileSize;
    public long userId;
    public List files = new ArrayList();
}
