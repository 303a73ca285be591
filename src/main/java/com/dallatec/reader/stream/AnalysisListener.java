package com.dallatec.reader.stream;

/** One beat analysis of a record (type 0x17). */
public interface AnalysisListener {
    void onAnalysis(AnalysisResult result);
}
