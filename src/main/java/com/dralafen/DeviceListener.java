package com.dralafen;

import com.dallatec.reader.stream.AccelDataListener;
import com.dallatec.reader.stream.AccelListener;
import com.dallatec.reader.stream.AnalysisListener;
import com.dallatec.reader.stream.EcgListener;
import com.dallatec.reader.stream.TemperatureListener;

/**
 * 组合各类数据回调
 *
 */
 public interface DeviceListener extends AccelDataListener, AnalysisListener, TemperatureListener, AccelListener, EcgListener {

}
