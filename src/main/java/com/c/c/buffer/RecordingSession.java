/*
 * Writes a recording as a series of segment files and keeps the owning Track's metadata up to
 * date. The first writeFrame call starts the session. Each later writeFrame call ends the open
 * segment and starts the next, named one hour further on. write routes sample bytes to the open
 * segment's main and trend files, open saves the segment and counts a block, and close ends the
 * last segment and resets the session. The fields track, currentSegment, sequence, hourOffset and
 * running are shared by all these calls, and listener hears start, segment-ready and stop events.
 */
package com.c.c.buffer;

import com.dralafen.ByteRecord;
import com.dralafen.Track;
import com.dallatec.view.DataCollector;
import com.dallatec.view.TypeInfoUtil;
import com.calnenex.config.EcgManager;
import com.calnenex.record.RecordFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;

public class RecordingSession
  implements Listeners.StreamListener
{
  /**
   * Track being recorded; set when the session starts, updated as each segment ends, and cleared
   * by close.
   */
  Track track;
  /**
   * Counts open() calls within the current segment; startSegment resets it to 0, and each
   * segment's elapsedTime gets a copy.
   */
  int sequence = 0;
  /**
   * Number of segments rolled over since start; each one adds an hour (3,600,000 ms) to the time
   * used for the next segment's name.
   */
  int hourOffset = 0;
  /**
   * Segment that receives writes; null between sessions and while one segment is being ended and
   * replaced.
   */
  RecordFile currentSegment = null;
  RecordingListener listener;
  /**
   * Gates open, write, onComplete and segment ending; writeFrame sets it on start and close clears
   * it.
   */
  boolean running = false;

  private void setListener(RecordingListener recordingListener)
  {
    this.listener = recordingListener;
  }

  /**
   * Creates the folder and any missing parents, but only when it does not exist yet.
   */
  private static void ensureDirectory(String path)
  {
    File directory = new File(path);
    if (!directory.exists())
      directory.mkdirs();
  }

  /**
   * Opens the next segment file in a folder named after the track. The segment time is the track's
   * endTime plus hourOffset hours; for example, hourOffset 2 gives endTime + 7,200,000 ms. The
   * file name is that time as hours-minutes-seconds plus a random UUID, so two segments started in
   * the same second still get different names. sequence is reset first so the new segment's counts
   * start at zero.
   */
  private void startSegment(RecordFile recordFile)
    throws IllegalArgumentException, IOException
  {
    this.sequence = 0;
    long baseTime = this.track.endTime;
    long segmentTime = this.hourOffset * 3600L * 1000L + baseTime;
    TypeInfoUtil.formatTime(segmentTime, "%Y-%m-%d");
    String directory = this.track.name + "/";
    ensureDirectory(directory);
    String fileName = TypeInfoUtil.formatTime(segmentTime, "%H-%M-%S") + "-" + UUID.randomUUID().toString();
    HashMap typeInfoMap = TypeInfoUtil.buildTypeInfoMap(DataCollector.getInstance());
    ByteRecord accelerateInfo = (ByteRecord)typeInfoMap.get("KEY_TYPE_INFO_ACCELERATE");
    ByteRecord accelerateAnalysisInfo = (ByteRecord)typeInfoMap.get("KEY_TYPE_INFO_ACCELERATE_ANALYSIS");
    ByteRecord ecgInfo = (ByteRecord)typeInfoMap.get("KEY_TYPE_INFO_ECG");
    ByteRecord ecgAnalysisInfo = (ByteRecord)typeInfoMap.get("KEY_TYPE_INFO_ECG_ANALYSIS");
    ByteRecord temperatureInfo = (ByteRecord)typeInfoMap.get("KEY_TYPE_INFO_TEMPERATURE");
    // Channel descriptors go in a fixed order: ECG, ECG analysis, temperature, accelerometer,
    // accelerometer analysis. Absent ones are skipped, and raw accelerometer data is included only
    // in debug mode.
    LinkedList typeInfos = new LinkedList();
    if (ecgInfo != null)
      typeInfos.add(ecgInfo);
    if (ecgAnalysisInfo != null)
      typeInfos.add(ecgAnalysisInfo);
    if (temperatureInfo != null)
      typeInfos.add(temperatureInfo);
    if ((accelerateInfo != null) && (EcgManager.debugMode))
      typeInfos.add(accelerateInfo);
    if (accelerateAnalysisInfo != null)
      typeInfos.add(accelerateAnalysisInfo);
    // The segment is stored before createRecord runs, so if creation throws, currentSegment still
    // refers to this record.
    this.currentSegment = recordFile;
    this.currentSegment.createRecord(segmentTime, directory, fileName, EcgManager.getInstance().timestamp, getFactoryIdBytes(), (byte)1, typeInfos, EcgManager.getInstance().data);
    // The listener hears about the segment only after createRecord has returned, so the info it
    // gets reflects the created record.
    SampleState segmentInfo = buildSegmentInfo(recordFile);
    if (this.listener != null)
      this.listener.onSegmentReady(segmentInfo);
  }

  /**
   * Does the same steps as endSegment: records the segment's info on the track, recomputes the
   * size, then flushes and closes the main file and, when trend output is on, the trend file. It
   * does nothing unless the session is running and a record is given.
   */
  void closeSegment(RecordFile recordFile)
    throws IOException
  {
    if ((recordFile != null) && (this.running))
    {
      DataCollector collector = DataCollector.getInstance();
      Track currentTrack = this.track;
      currentTrack.startTime = EcgManager.getInstance().timestamp;
      currentTrack.hasEcg = collector.ecgType != null;
      currentTrack.hasAccelerometer = collector.hasAccelerometer;
      currentTrack.hasTempSensor = collector.hasTempSensor;
      currentTrack.hasAccelerometerFlag = collector.hasAccelerometer;
      long totalSize = recordFile.getTotalSize();
      SampleState segmentInfo = buildSegmentInfo(recordFile);
      currentTrack.points.add(segmentInfo);
      // Same kilobyte truncation as in endSegment.
      currentTrack.size = (int)((int)(totalSize / 1024.0F * 100.0F) / 100.0F);
      recordFile.flush();
      recordFile.mainFile.close();
      if (recordFile.trendEnabled)
        recordFile.trendFile.close();
    }
  }

  /**
   * Refreshes the track's flags, start time, size and segment list from the record without
   * flushing or closing it; it needs a non-null record.
   */
  private void updateStats(RecordFile recordFile)
  {
    DataCollector collector = DataCollector.getInstance();
    Track currentTrack = this.track;
    currentTrack.startTime = EcgManager.getInstance().timestamp;
    currentTrack.hasEcg = collector.ecgType != null;
    currentTrack.hasAccelerometer = collector.hasAccelerometer;
    currentTrack.hasTempSensor = collector.hasTempSensor;
    currentTrack.hasAccelerometerFlag = collector.hasAccelerometer;
    long totalSize = recordFile.getTotalSize();
    SampleState segmentInfo = buildSegmentInfo(recordFile);
    currentTrack.points.add(segmentInfo);
    currentTrack.size = (int)((int)(totalSize / 1024.0F * 100.0F) / 100.0F);
  }

  private boolean isRunning()
  {
    return this.running;
  }

  /**
   * Snapshots a record into a SampleState: the tag, track id, open count, record start time and
   * total size. Its samples list gets the main path and then the trend path, which is null when
   * there is no trend file, so the list always has two entries. Returns null if the record or the
   * track is null.
   */
  private SampleState buildSegmentInfo(RecordFile recordFile)
  {
    SampleState segmentInfo = null;
    if ((recordFile != null) && (this.track != null))
    {
      segmentInfo = new SampleState();
      segmentInfo.label = recordFile.fileTag;
      segmentInfo.startTime = this.track.id;
      segmentInfo.elapsedTime = this.sequence;
      segmentInfo.endTime = recordFile.startTime;
      segmentInfo.offset = recordFile.getTotalSize();
      ArrayList paths = segmentInfo.samples;
      paths.add(recordFile.getMainPath());
      String trendPath = null;
      if (recordFile.trendFile != null)
        trendPath = recordFile.trendFile.dataFile.file.getAbsolutePath();
      paths.add(trendPath);
    }
    return segmentInfo;
  }

  private static void placeholder()
  {
  }

  /**
   * Ends the open segment and starts the next one an hour later in naming time. currentSegment is
   * cleared before endSegment, so if ending throws, later writes find no segment rather than a
   * closed one.
   */
  private void rollOver()
    throws IOException
  {
    RecordFile previous = this.currentSegment;
    this.currentSegment = null;
    endSegment(previous);
    this.hourOffset = (1 + this.hourOffset);
    startSegment(new RecordFile());
  }

  private static String getDeviceId()
  {
    return EcgManager.getInstance().sourceName;
  }

  /**
   * Packs the device address into a 12-byte id, narrowing each char to its low byte. An empty
   * address is replaced by a built-in default, and a null one throws IllegalArgumentException. An
   * address longer than 12 chars throws ArrayIndexOutOfBoundsException, and a shorter one leaves
   * trailing zero bytes.
   */
  private static byte[] getFactoryIdBytes()
    throws IllegalArgumentException
  {
    byte[] factoryIdBytes = new byte[12];
    String factoryId = EcgManager.getInstance().deviceAddress;
    if ("".equals(factoryId))
      factoryId = "A07130601001";
    if ((factoryId == null) || (factoryId.equals("")))
      throw new IllegalArgumentException("no factoryid!");
    char[] chars = factoryId.toCharArray();
    for (int i = 0; i < chars.length; i++)
      factoryIdBytes[i] = (byte)chars[i];
    return factoryIdBytes;
  }

  private static long getConfigTimestamp()
  {
    return EcgManager.getInstance().timestamp;
  }

  private static byte[] getConfigKey()
  {
    return EcgManager.getInstance().data;
  }

  /**
   * Each call while running saves the open segment, then increments both the per-segment sequence
   * and the track's duration. duration therefore counts calls across the whole session, while
   * sequence restarts with every segment.
   */
  @Override
  public final void open()
    throws IOException
  {
    if (this.running)
    {
      RecordFile segment = this.currentSegment;
      if (segment != null)
        segment.save();
      RecordingSession.class.getSimpleName();
      new StringBuilder("flush --- mRecord.duration=").append(this.track.duration);
      this.sequence = (1 + this.sequence);
      this.track.duration = (this.track.duration + 1);
    }
  }

  /**
   * Sends a block to each segment file whose filter accepts its type, so one block can land in
   * both the main and trend files. The type is narrowed to a byte, so 200 is tested as -56. Blocks
   * are dropped when the session is not running or no segment is open.
   */
  @Override
  public final void write(int type, byte[] data)
    throws IOException
  {
    if (this.running)
    {
      RecordFile segment = this.currentSegment;
      if (segment != null)
      {
        if (segment.mainFile.isAllowed((byte)type))
          segment.mainFile.writeData(data);
        if ((segment.trendEnabled) && (segment.trendFile.isAllowed((byte)type)))
          segment.trendFile.writeData(data);
      }
    }
  }

  /**
   * The first call starts the session; each later call while running rolls over to a new segment,
   * exactly as rollOver does.
   */
  @Override
  public final void writeFrame(Track newTrack)
    throws IllegalArgumentException, IOException
  {
    if (this.running)
    {
      RecordFile previous = this.currentSegment;
      this.currentSegment = null;
      endSegment(previous);
      this.hourOffset = (1 + this.hourOffset);
      startSegment(new RecordFile());
    }
    else
    {
      // Counters restart at 0, so the first segment's name uses the start time unchanged.
      this.running = true;
      this.hourOffset = 0;
      this.sequence = 0;
      long now = System.currentTimeMillis();
      if (newTrack == null)
        this.track = new Track(now, EcgManager.getInstance().sourceName);
      else
        this.track = newTrack;
      this.track.duration = 0;
      // endTime is the base for every segment name in this session, so all names count whole hours
      // from this moment.
      this.track.endTime = now;
      // onStart fires before the first segment exists, so the listener sees the track before any
      // onSegmentReady.
      if (this.listener != null)
        this.listener.onStart(this.track);
      startSegment(new RecordFile());
    }
  }

  /**
   * Finalises a segment. It copies the collector's sensor flags onto the track, sets the track's
   * startTime from the config timestamp, appends the segment's info to track.points and updates
   * the size, then flushes and closes the files. It skips all of this when the record is null or
   * the session is not running.
   */
  final void endSegment(RecordFile recordFile)
    throws IOException
  {
    if ((recordFile != null) && (this.running))
    {
      DataCollector collector = DataCollector.getInstance();
      Track currentTrack = this.track;
      currentTrack.startTime = EcgManager.getInstance().timestamp;
      currentTrack.hasEcg = collector.ecgType != null;
      currentTrack.hasAccelerometer = collector.hasAccelerometer;
      currentTrack.hasTempSensor = collector.hasTempSensor;
      currentTrack.hasAccelerometerFlag = collector.hasAccelerometer;
      long totalSize = recordFile.getTotalSize();
      SampleState segmentInfo = buildSegmentInfo(recordFile);
      currentTrack.points.add(segmentInfo);
      // Size in whole kilobytes: bytes/1024 is cut to two decimals, then the outer int cast drops
      // the fraction. For example, 5000 bytes gives 4.88 and then 4.
      currentTrack.size = (int)((int)(totalSize / 1024.0F * 100.0F) / 100.0F);
      recordFile.flush();
      recordFile.mainFile.close();
      if (recordFile.trendEnabled)
        recordFile.trendFile.close();
    }
    buildSegmentInfo(recordFile);
  }

  /**
   * Flags the open segment as changed; it has an effect only while running with a segment open.
   */
  @Override
  public final void onComplete()
  {
    if (this.running)
    {
      RecordFile segment = this.currentSegment;
      if (segment != null)
        segment.changed = true;
    }
  }

  /**
   * Ends the last segment while running is still true, because endSegment skips its work
   * otherwise. Then onStop gets the track before it is dropped. A second close passes null to
   * endSegment, and onStop receives null.
   */
  @Override
  public final void close()
    throws IOException
  {
    RecordFile segment = this.currentSegment;
    this.currentSegment = null;
    endSegment(segment);
    if (this.listener != null)
      this.listener.onStop(this.track);
    this.running = false;
    this.track = null;
  }
}
