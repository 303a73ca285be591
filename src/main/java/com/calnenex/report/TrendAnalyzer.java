/*
 * Reads an ECG record's trend or main data files, collects one summary per analysed beat, and
 * turns them into heart rates, per-window interval averages and beat classifications. The
 * constructor runs loadRecords, which opens each file and walks it a minute at a time. onAnalysis
 * adds arriving beats to beats and segmentBeats and keeps a running sum of stable intervals; after
 * each stretch the loop stores a segment average and per-minute values, then resets the segment
 * state. computeBpm then turns rrIntervals into bpmValues, and flushBuffer compares each beat with
 * its window's average and returns the share of beats in each class.
 */
package com.calnenex.report;

import android.text.format.Time;

import com.dralafen.BaseDevice;
import com.dallatec.reader.stream.AnalysisResult;
import com.dallatec.realtime.browser.RhythmSummary;
import com.calnenex.account.ParseUtils;
import com.calnenex.db.EcgRecord;
import com.calnenex.db.EcgRecordItem;
import com.calnenex.db.TextUtils2;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class TrendAnalyzer extends BaseDevice {
  /**
   * Start time in milliseconds for the time labels, read from the first item's fileTime.
   */
  long baseTime;
  /**
   * Whole record length in seconds, held as a short; a sixth of it is the step between time
   * labels.
   */
  short interval;
  /**
   * Length in seconds of the file being read; one hour for every multi-file item but the last.
   */
  short duration;
  private String[] timeLabels = new String[0];
  /**
   * Samples per second from the file header, used to turn window numbers into beat timestamps; 500
   * until a header is read.
   */
  private int sampleRate = 500;
  /**
   * The single-file paths for records under 600 s add each beat's maxValue here. The
   * minute-by-minute paths add beatCount + 1 per minute with beats instead.
   */
  List rrIntervals = new ArrayList<Integer>();
  /**
   * Heart rates from computeBpm; for records of 600 s or more this is the same list object as
   * rrIntervals.
   */
  List bpmValues = new ArrayList<Integer>();
  /**
   * Every beat's maxValue across all files; never cleared.
   */
  List allIntervals = new ArrayList<Integer>();
  /**
   * Beats of the current segment, cleared together with beatCount, so in onAnalysis beatCount is
   * the index of the newest entry.
   */
  List segmentBeats = new ArrayList<>();
  /**
   * Every beat of the whole record in order, used by the classification passes.
   */
  List beats = new ArrayList<>();
  /**
   * One average interval per segment; entry n-1 belongs to window n in flushBuffer.
   */
  List windowAverages = new ArrayList<Integer>();
  int beatCount = 0;
  /**
   * Count and sum of the stable beats in the current segment, filled by onAnalysis and read by
   * addSegmentAverage.
   */
  int validBeats = 0;
  int intervalSum = 0;
  /**
   * Highest rhythm category seen so far, starting at CATEGORY_LOW.
   */
  int rhythmClass = 1;
  /**
   * Codes appended by flushBuffer and classifyBeats; never cleared.
   */
  ArrayList classifications = new ArrayList();
  private static final int DEFAULT_WINDOW_MINUTES = 12;
  /**
   * Codes for a beat within 12% of its window average, for a deviating beat whose neighbourhood
   * rate is not above 90, and for one whose rate is above 90.
   */
  private static final int CODE_NORMAL = 5;
  private static final int CODE_SLOW = 15;
  private static final int CODE_FAST = 25;
  public static final int CATEGORY_LOW = 1;
  public static final int CATEGORY_MEDIUM = 2;
  public static final int CATEGORY_HIGH = 3;
  private static final int NEIGHBOR_RADIUS = 3;
  private EcgRecord source;
  private String filePath;
  private static int smoothWindow = 5;

  /**
   * loadRecords must run first: with a single item, getDuration, which the labels use, reads the
   * frame count of the connected file.
   */
  public TrendAnalyzer(EcgRecord record, String path) {
    super();
    source = record;
    filePath = path;

    this.loadRecords();
    this.initTimeLabels();
  }

  /**
   * Maps the header's sample-rate code to samples per second; codes 0 to 3 and 5 have their own
   * rates, and any other code, 4 included, gives 500.
   */
  private static int sampleRateFor(int code) {
    int rate = 500;
    switch (code) {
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
    case 5:
      rate = 512;
      break;
    default:
      break;
    }
    return rate;
  }

  /**
   * Label for tick offset 0 to 6: for a 3600 s record the step is 600 s, so offset 3 is 1800 s
   * after baseTime. Records longer than 360 s drop the seconds.
   */
  private String timeLabelAt(long offset) {
    return this.getDuration() > 360 ? formatTime(this.baseTime, this.interval / 6 * offset, "%H:%M")
        : formatTime(this.baseTime, this.interval / 6 * offset, "%H:%M:%S");
  }

  /**
   * base is in milliseconds and offset in seconds, since Time.set takes milliseconds; the result
   * is formatted in the device's default time zone.
   */
  private static String formatTime(long base, long offset, String format) {
    Time time = new Time();
    time.set(offset * 1000L + base);
    return time.format(format);
  }

  /**
   * When validBeats is 0 and beats is empty, the segment average is stored as 0.
   */
  private void addSegmentAverage(List beats) {
    // A nonzero validBeats means onAnalysis found stable beats, and their integer mean is used as
    // is.
    if (this.validBeats != 0) {
      this.windowAverages.add(this.intervalSum / this.validBeats);
    } else {
      // Without stable beats, average the segment while skipping five beats at each end of longer segments
      if (beats.size() > 10) {
        // Example: 14 beats use indices 5 to 8, four beats in all. More than 10 beats always leave
        // at least one, so this division never has a zero divisor.
        for (int i = 5; i < beats.size() - 5; ++i) {
          ++this.validBeats;
          this.intervalSum += ((RhythmSummary) beats.get(i)).maxValue;
        }

        this.windowAverages.add(this.intervalSum / this.validBeats);
      } else {
        for (int i = 0; i < beats.size(); ++i) {
          ++this.validBeats;
          this.intervalSum += ((RhythmSummary) beats.get(i)).maxValue;
        }

        this.windowAverages.add(this.validBeats == 0 ? 0 : this.intervalSum / this.validBeats);
      }
    }
  }

  /**
   * Codes 1, 6, 15 and 16 give CATEGORY_MEDIUM, codes 2 to 5 and 7 to 13 give CATEGORY_HIGH, and
   * anything else gives CATEGORY_LOW. onAnalysis applies the same mapping inline.
   */
  private static int rhythmCategoryOf(int code) {
    return code != 1 && code != 6 && code != 15 && code != 16 ? (code != 2 && code != 3 && code != 4
        && code != 5 && code != 7 && code != 8 && code != 9 && code != 10 && code != 11 && code != 12
        && code != 13 ? 1 : 3) : 2;
  }

  /**
   * Averages maxValue over up to three beats on each side of index, clipped to the list, and
   * checks whether 60000 divided by that mean is above 90. Example: a mean of 600 gives 100, true;
   * 700 gives 85, false.
   */
  private boolean isTachycardiaAt(int index) {
    int each = 0;
    int sum = 0;
    if (index < 3 && index + 3 >= this.beats.size()) {
      for (int i = 0; i < this.beats.size(); ++i) {
        sum += ((RhythmSummary) this.beats.get(i)).maxValue;
      }

      each = sum / this.beats.size();
    } else if (index < 3 && index + 3 < this.beats.size()) {
      for (int i = 0; i <= index + 3; ++i) {
        sum += ((RhythmSummary) this.beats.get(i)).maxValue;
      }

      each = sum / (index + 3 + 1);
    } else if (index >= 3 && index + 3 >= this.beats.size()) {
      for (int i = index - 3; i < this.beats.size(); ++i) {
        sum += ((RhythmSummary) this.beats.get(i)).maxValue;
      }

      // Near the end the window runs from index-3 to the last beat: with 10 beats and index 8 that
      // is beats 5 to 9, and 10 - 8 + 3 = 5 matches.
      each = sum / (this.beats.size() - index + 3);
    } else if (index >= 3 && index + 3 < this.beats.size()) {
      for (int i = index - 3; i <= index + 3; ++i) {
        sum += ((RhythmSummary) this.beats.get(i)).maxValue;
      }

      each = sum / 7;
    }

    return each != 0 && 60000 / each > 90;
  }

  private long getBaseTime() {
    return this.baseTime;
  }

  private void initTimeLabels() {
    // Null items give seven null labels; an empty list leaves the zero-length array.
    if (this.source.items == null) {
      this.timeLabels = new String[7];
    } else if (this.source.items.size() != 0) {
      this.baseTime = ParseUtils.parseLong(TextUtils2.part(((EcgRecordItem) this.source.items.get(0)).fileTime, 1));
      this.timeLabels = new String[7];
      int span = ParseUtils.parseInt(this.source.duration);
      this.interval = (short) span;

      // Seven labels spaced evenly over the record: a 3600 s span puts them at 0, 600, … 3600 s.
      for (int i = 0; i < 7; ++i) {
        this.timeLabels[i] = this.getDuration() > 360 ? formatTime(this.baseTime, (long) i * (span / 6),
            "%H:%M") : formatTime(this.baseTime, (long) i * (span / 6), "%H:%M:%S");
      }
    }
  }

  private String[] getTimeLabels() {
    return this.timeLabels;
  }

  private int getDuration() {
    // A single file takes its length from its own frames (one a recorded second), while several
    // files use the record's duration string.
    return this.source.items.size() <= 1 ? this.buffer.frameCount : ParseUtils.parseInt(this.source.duration);
  }

  /**
   * Each file's path is filePath, folder and the item's fileName, preferring the _trend.MED file
   * and falling back to _main.MED. Any exception stops reading and is printed, leaving whatever
   * was gathered for computeBpm.
   */
  private void loadRecords() {
    try {
      int i;
      String pref = this.filePath;
      if (this.source.items.size() > 1) {
        for (i = 0; i < this.source.items.size(); ++i) {
          if (new File(pref + this.source.folder + "/" + ((EcgRecordItem) this.source.items.get(i)).fileName
              + "_trend.MED").exists()) {
            this.connect(pref + this.source.folder + "/" + ((EcgRecordItem) this.source.items.get(i)).fileName
                + "_trend.MED");
          } else {
            this.connect(
                pref + this.source.folder + "/" + ((EcgRecordItem) this.source.items.get(i)).fileName + "_main.MED");
          }

          // Read for every file, so the last file's header sets the rate that flushBuffer uses
          // later.
          this.sampleRate = sampleRateFor((int) this.buffer.getHeader().getTypeInfo(23).byte2);
          // Every file but the last holds a full hour
          if (i != this.source.items.size() - 1) {
            this.duration = 3600;
          } else {
            // The last file gets what is left: a 7500 s record in three files gives 7500 - 2 ×
            // 3600 = 300 s.
            this.duration = ParseUtils.parseShort("" + (ParseUtils.parseInt(this.source.duration) - i * 3600));
          }

          // One pass per whole minute, so a trailing part of a minute is not read: 330 s gives
          // minutes 0 to 4.
          for (int minute = 0; minute < this.duration / 60; minute++, minute = (short) minute) {
            this.writeShorts((short) (minute * 60), (short) 60);

            if (minute == this.duration / 60) {
              beatCount = 0;
              intervalSum = 0;
              validBeats = 0;
              segmentBeats.clear();
            } else {
              // A minute with no beats and no stable beats adds a zero average and no rate.
              this.addSegmentAverage(segmentBeats);
              if (this.beatCount > 0) {
                // Stores beatCount + 1 for the minute; with a duration of 600 s or more these
                // entries become bpmValues unchanged.
                this.rrIntervals.add(Integer.valueOf(this.beatCount + 1));
              }
              beatCount = 0;
              intervalSum = 0;
              validBeats = 0;
              segmentBeats.clear();
            }
          }

        }
      } else {
        if (new File(pref + this.source.folder + "/" + ((EcgRecordItem) this.source.items.get(0)).fileName
            + "_trend.MED").exists()) {
          this.connect(pref + this.source.folder + "/" + ((EcgRecordItem) this.source.items.get(0)).fileName
              + "_trend.MED");
        } else {
          this.connect(
              pref + this.source.folder + "/" + ((EcgRecordItem) this.source.items.get(0)).fileName + "_main.MED");
        }

        this.sampleRate = sampleRateFor((int) this.buffer.getHeader().getTypeInfo(23).byte2);
        // the recorder saves an index frame each recorded second, so the frames give the length
        this.duration = this.buffer.frameCount;
        // Up to a minute: the whole file is read at once, each beat's maxValue is kept, and one
        // average is added only if there were beats.
        if (this.duration <= 60) {
          this.writeShorts((short) 0, this.duration);

          for (i = 0; i < this.segmentBeats.size(); ++i) {
            this.rrIntervals.add(Integer.valueOf(((RhythmSummary) this.segmentBeats.get(i)).maxValue));
          }

          if (this.segmentBeats.size() > 0) {
            this.addSegmentAverage(this.segmentBeats);
          }

          beatCount = 0;
          intervalSum = 0;
          validBeats = 0;
          segmentBeats.clear();
        } else if (this.duration < 600) {
          // Under 600 s the loop covers minutes 0 to duration/60 inclusive, so 150 s reads minutes
          // 0, 1 and 2, the last one starting at 120 s.
          for (short minute = 0; minute <= this.duration / 60; ++minute) {
            this.writeShorts((short) (minute * 60), (short) 60);

            for (int beatIndex = 0; beatIndex < this.segmentBeats.size(); ++beatIndex) {
              this.rrIntervals.add(Integer.valueOf(((RhythmSummary) this.segmentBeats.get(beatIndex)).maxValue));
            }

            // One average a minute (0 for an empty one), so window n reads minute n.
            this.addSegmentAverage(this.segmentBeats);

            beatCount = 0;
            intervalSum = 0;
            validBeats = 0;

            segmentBeats.clear();
          }
        } else {
          // 600 s or more: the extra pass at i == duration/60 only resets the segment, so 630 s
          // keeps minutes 0 to 9 and drops the last 30 s.
          for (i = 0; i <= this.duration / 60; i = (short) (i + 1)) {
            this.writeShorts((short) (i * 60), (short) 60);
            if (i == this.duration / 60) {
              beatCount = 0;
              intervalSum = 0;
              validBeats = 0;

              segmentBeats.clear();
            } else {
              this.addSegmentAverage(this.segmentBeats);
              if (this.beatCount > 0) {
                this.rrIntervals.add(Integer.valueOf(this.beatCount + 1));
              }
              beatCount = 0;
              intervalSum = 0;
              validBeats = 0;

              segmentBeats.clear();
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Runs even after a failed read, on whatever rrIntervals holds.
    this.computeBpm();
  }


  private int getSampleRate() {
    return this.sampleRate;
  }


  private List getBpmValues() {
    return this.bpmValues;
  }

  private void computeBpm() {
    // Below 600 s the list holds intervals that are converted to rates. Beyond that it already
    // holds per-minute counts.
    if (this.getDuration() < 600) {
      int idx;
      // Seven or more intervals are smoothed: idx runs from 2 while idx + 5 <= size - 2, and each
      // average covers idx to idx+4. With 10 intervals that is idx 2 and 3, with 9 only idx 2, and
      // 7 or 8 intervals add nothing.
      if (this.rrIntervals.size() >= 7) {
        // Moving average over five values
        for (idx = 2; idx < this.rrIntervals.size(); ++idx) {
          if (smoothWindow + idx <= this.rrIntervals.size() - 2) {
            int firstPart = (Integer) this.rrIntervals.get(idx) + (Integer) this.rrIntervals.get(idx + 1)
                + (Integer) this.rrIntervals.get(idx + 2) + (Integer) this.rrIntervals.get(idx + 3);
            int average = (Integer) this.rrIntervals.get(idx + 4) + firstPart;
            average /= 5;
            if (average == 0) {
              this.bpmValues.add(average);
            } else {
              // 60000 divided by the mean interval: a mean of 800 gives 75.
              this.bpmValues.add(60000 / average);
            }
          }
        }
      } else {
        // Fewer than 7 intervals are converted one by one, with a zero kept as 0.
        for (idx = 0; idx < this.rrIntervals.size(); ++idx) {
          if ((Integer) this.rrIntervals.get(idx) == 0) {
            this.bpmValues.add(this.rrIntervals.get(idx));
          } else {
            this.bpmValues.add(60000 / (Integer) this.rrIntervals.get(idx));
          }
        }
      }
    } else {
      // Shares the list, so a later change to either one shows in both.
      this.bpmValues = this.rrIntervals;
    }
  }

  private List getAllIntervals() {
    return this.allIntervals;
  }


  private List getBeats() {
    return this.beats;
  }

  private List getWindowAverages() {
    return this.windowAverages;
  }


  /**
   * Rhythm category 2 or 3 decides the level directly; otherwise the slow plus fast deviating
   * percentages decide it, 10 or less giving 1 and over 20 giving 3. With nothing classified the
   * sum is -1 + -1 = -2, so the level is 1.
   */
  private int getRhythmClass() {
    int level;
    if (this.rhythmClass != 2) {
      if (this.rhythmClass == 3) {
        level = 3;
      } else {
        double abnormalShare = this.flushBuffer()[1] + this.flushBuffer()[2];
        if (abnormalShare <= 10.0) {
          level = 1;
        } else if (abnormalShare > 20.0) {
          level = 3;
        } else {
          level = 2;
        }
      }
    } else {
      level = 2;
    }
    return level;
  }

  /**
   * Returns [normal, near, far] percentages of bpmValues, or -1 for each when there are none.
   * Under 50 or from 120 up counts as far, 50 to 59 and 101 to 119 as near, and the rest, negative
   * values included, falls in normal.
   */
  private int[] computeBpmZones() {
    int nearCount = 0;
    int farCount = 0;

    for (int idx = 0; idx < this.bpmValues.size(); ++idx) {
      int bpm = (Integer) this.bpmValues.get(idx);
      if (bpm < 0 || bpm >= 50) {
        if (bpm >= 50 && bpm < 60) {
          nearCount += 1.0;
        } else if (bpm < 60 || bpm > 100) {
          if (bpm > 100 && bpm < 120) {
            nearCount += 1.0;
          } else if (bpm >= 120) {
            farCount += 1.0;
          }
        }
      } else {
        farCount += 1.0;
      }
    }

    DecimalFormat format = new DecimalFormat("0");
    int[] zones;
    if (this.bpmValues.size() == 0) {
      zones = new int[3];
      zones[0] = -1;
      zones[1] = -1;
      zones[2] = -1;
    } else {
      int nearPercent = ParseUtils.parseInt(format.format((float) nearCount / (float) this.bpmValues.size() * 100.0F));
      int farPercent = ParseUtils.parseInt(format.format((float) farCount / (float) this.bpmValues.size() * 100.0F));
      int normalPercent = 100 - nearPercent - farPercent;
      zones = new int[]{normalPercent, nearPercent, farPercent};
    }

    return zones;
  }

  /**
   * Same pass as the first half of flushBuffer, adding codes to classifications without returning
   * percentages.
   */
  private void classifyBeats() {
    int windowCursor = 1;
    for (int beatCursor = 1; beatCursor < this.beats.size(); beatCursor++) {
      if (((RhythmSummary) this.beats.get(beatCursor)).timestamp < this.sampleRate * 60 * windowCursor
          && windowCursor <= this.windowAverages.size()) {
        final float avgInterval = ((Integer) this.windowAverages.get(windowCursor - 1)).intValue();
        float rateOfChange = ((float) ((RhythmSummary) this.beats.get(beatCursor)).maxValue - avgInterval);
        rateOfChange /= avgInterval;
        final float percentChange;
        if (rateOfChange * 100.0F > 100.0F) {
          percentChange = 100.0F;
        } else {
          percentChange = rateOfChange * 100.0F;
        }
        if (percentChange >= -12.0F && percentChange <= 12.0F) {
          this.classifications.add(Integer.valueOf(CODE_NORMAL));
        } else if (percentChange < -12.0F || percentChange > 12.0F) {
          boolean elevatedRate = false;
          int sum;
          int windowAverage;
          if (beatCursor < 3 && beatCursor + 3 >= this.beats.size()) {
            sum = 0;
            for (int j = 0; j < this.beats.size(); j++) {
              sum += ((RhythmSummary) this.beats.get(j)).maxValue;
            }
            windowAverage = sum / this.beats.size();
          } else if (beatCursor < 3 && beatCursor + 3 < this.beats.size()) {
            sum = 0;
            for (int j = 0; j <= beatCursor + 3; j++) {
              sum += ((RhythmSummary) this.beats.get(j)).maxValue;
            }
            windowAverage = sum / (beatCursor + 3 + 1);
          } else if (beatCursor >= 3 && beatCursor + 3 >= this.beats.size()) {
            sum = 0;
            for (int j = beatCursor - 3; j < this.beats.size(); j++) {
              sum += ((RhythmSummary) this.beats.get(j)).maxValue;
            }
            windowAverage = sum / (this.beats.size() - beatCursor + 3);
          } else if (beatCursor >= 3 && beatCursor + 3 < this.beats.size()) {
            sum = 0;
            for (int j = beatCursor - 3; j <= beatCursor + 3; j++) {
              sum += ((RhythmSummary) this.beats.get(j)).maxValue;
            }
            windowAverage = sum / 7;
          } else {
            windowAverage = 0;
          }
          elevatedRate = windowAverage != 0 && 60000 / windowAverage > 90;
          if (elevatedRate) {
            this.classifications.add(Integer.valueOf(CODE_FAST));
          } else {
            this.classifications.add(Integer.valueOf(CODE_SLOW));
          }
        }
        while (beatCursor + 1 < this.beats.size() &&
            ((RhythmSummary) this.beats.get(beatCursor + 1)).timestamp >= this.sampleRate * 60 * windowCursor) {
          windowCursor++;
        }

      }
    }
  }

  /**
   * Integer mean of bpmValues, or 0 when empty: [70, 75, 81] gives 226 / 3 = 75.
   */
  public final int getBuffer() {

    int size = this.bpmValues.size();
    if (size == 0) {
      return 0;
    } else {
      int sum = 0;
      for (int hr = 0; hr < size; hr = hr + 1) {
        sum += (Integer) this.bpmValues.get(hr);

      }
      return sum / size;

    }
  }

  /**
   * Only onAnalysis uses its data; this and the other sensor callbacks ignore theirs.
   */
  @Override
  public final void onAccelData(int f1, int f2, int f3, int f4, int f5) {
  }

  @Override
  public final void onAnalysis(AnalysisResult ar) {

    RhythmSummary summary = new RhythmSummary(ar.timestamp, ar.duration, ar.minValue,
        ar.maxValue, ar.average, ar.count);
    this.allIntervals.add(summary.maxValue);
    this.beats.add(summary);
    this.segmentBeats.add(summary);
    // The summary's count carries the rhythm code, and its average field is the flag read by the
    // stable-beat check below.
    short rhythm = summary.count;
    int currentRhythm;
    if (rhythm != 1 && rhythm != 6 && rhythm != 15 && rhythm != 16) {
      if (rhythm != 2 && rhythm != 3 && rhythm != 4 && rhythm != 5 && rhythm != 7
          && rhythm != 8 && rhythm != 9 && rhythm != 10 && rhythm != 11 && rhythm != 12
          && rhythm != 13) {
        currentRhythm = CATEGORY_LOW;
      } else {
        currentRhythm = CATEGORY_HIGH;
      }
    } else {
      currentRhythm = CATEGORY_MEDIUM;
    }

    // rhythmClass only rises, so it holds the highest category of any beat read.
    if (currentRhythm >= this.rhythmClass) {
      this.rhythmClass = currentRhythm;
    }

    // The middle of three consecutive flagged beats counts towards the segment average
    if (this.beatCount >= 2 && ((RhythmSummary) this.segmentBeats.get(this.beatCount - 2)).average == 1
        && ((RhythmSummary) this.segmentBeats.get(this.beatCount - 1)).average == 1
        && ((RhythmSummary) this.segmentBeats.get(this.beatCount)).average == 1) {
      // segmentBeats.get(beatCount) is the beat just added, so the three checked are the newest
      // and the two before it, and the middle one's maxValue is summed.
      ++this.validBeats;
      this.intervalSum += ((RhythmSummary) this.segmentBeats.get(this.beatCount - 1)).maxValue;
    }

    ++this.beatCount;

  }

  @Override
  public final void onTemperature(short value) {
  }


  @Override
  public final void onAccel(short first, short second, short third) {
  }

  @Override
  public final void onEcg(short[] values) {
  }


  /**
   * Classifies each beat against the average interval of its window.
   *
   * @return percentages of stable, deviating and fast deviating beats, or -1 each when nothing was classified
   */
  public final int[] flushBuffer() {
    // Windows are sampleRate × 60 samples long: at 500 samples per second window 1 ends at
    // timestamp 30000 and window 2 at 60000. Beat 0 is skipped, and beats past the last window
    // average are not classified.
    int windowCursor = 1;
    for (int beatCursor = 1; beatCursor < this.beats.size(); beatCursor++) {
      if (((RhythmSummary) this.beats.get(beatCursor)).timestamp < this.sampleRate * 60 * windowCursor
          && windowCursor <= this.windowAverages.size()) {
        // Example: an average of 800 with a beat of 920 gives +15%, deviating; 880 gives +10%,
        // stable. Deviations are capped at +100% but not on the negative side.
        final float avgInterval = ((Integer) this.windowAverages.get(windowCursor - 1)).intValue();
        float rateOfChange = ((float) ((RhythmSummary) this.beats.get(beatCursor)).maxValue - avgInterval);
        // A zero average makes the ratio infinite for a positive beat, which caps to 100 and
        // counts as deviating. A zero beat gives NaN, which passes neither test below, so nothing
        // is added.
        rateOfChange /= avgInterval;
        final float percentChange;
        if (rateOfChange * 100.0F > 100.0F) {
          percentChange = 100.0F;
        } else {
          percentChange = rateOfChange * 100.0F;
        }
        if (percentChange >= -12.0F && percentChange <= 12.0F) {
          this.classifications.add(Integer.valueOf(CODE_NORMAL));
        } else if (percentChange < -12.0F || percentChange > 12.0F) {
          boolean elevatedRate = false;
          int sum;
          int windowAverage;
          // Neighbourhood mean of up to three beats either side, as in isTachycardiaAt; above 90
          // per minute marks the deviation as fast.
          if (beatCursor < 3 && beatCursor + 3 >= this.beats.size()) {
            sum = 0;
            for (int j = 0; j < this.beats.size(); j++) {
              sum += ((RhythmSummary) this.beats.get(j)).maxValue;
            }
            windowAverage = sum / this.beats.size();
          } else if (beatCursor < 3 && beatCursor + 3 < this.beats.size()) {
            sum = 0;
            for (int j = 0; j <= beatCursor + 3; j++) {
              sum += ((RhythmSummary) this.beats.get(j)).maxValue;
            }
            windowAverage = sum / (beatCursor + 3 + 1);
          } else if (beatCursor >= 3 && beatCursor + 3 >= this.beats.size()) {
            sum = 0;
            for (int j = beatCursor - 3; j < this.beats.size(); j++) {
              sum += ((RhythmSummary) this.beats.get(j)).maxValue;
            }
            windowAverage = sum / (this.beats.size() - beatCursor + 3);
          } else if (beatCursor >= 3 && beatCursor + 3 < this.beats.size()) {
            sum = 0;
            for (int j = beatCursor - 3; j <= beatCursor + 3; j++) {
              sum += ((RhythmSummary) this.beats.get(j)).maxValue;
            }
            windowAverage = sum / 7;
          } else {
            windowAverage = 0;
          }
          elevatedRate = windowAverage != 0 && 60000 / windowAverage > 90;
          if (elevatedRate) {
            this.classifications.add(Integer.valueOf(CODE_FAST));
          } else {
            this.classifications.add(Integer.valueOf(CODE_SLOW));
          }
        }
        // Moves to the window holding the next beat before that beat is tested.
        while (beatCursor + 1 < this.beats.size() &&
            ((RhythmSummary) this.beats.get(beatCursor + 1)).timestamp >= this.sampleRate * 60 * windowCursor) {
          windowCursor++;
        }

      }
    }
    int low = 0;
    int zoneLow = 0;

    // low counts fast deviations and zoneLow slow ones; stable beats only add to the total.
    for (int i = 0; i < classifications.size(); i++) {
      if ((Integer) classifications.get(i) == CODE_NORMAL) {
        continue;
      } else if ((Integer) classifications.get(i) == CODE_SLOW) {
        zoneLow += 1.0;
      } else if ((Integer) classifications.get(i) == CODE_FAST) {
        low += 1.0;
      }
    }

    DecimalFormat format = new DecimalFormat("0");
    int[] bpmZones;
    if (classifications.size() == 0) {
      bpmZones = new int[3];
      bpmZones[0] = -1;
      bpmZones[1] = -1;
      bpmZones[2] = -1;
    } else {
      // Example: 50 codes with 5 slow and 2 fast give [86, 10, 4]. Since classifications keeps
      // growing, a repeated call appends the same codes again and returns the same shares.
      int zoneMidPercent = ParseUtils.parseInt(format.format((float) zoneLow / (float) classifications.size() * 100.0F));
      int zoneHighPercent = ParseUtils.parseInt(format.format((float) low / (float) classifications.size() * 100.0F));
      bpmZones = new int[]{100 - zoneMidPercent - zoneHighPercent, zoneMidPercent, zoneHighPercent};
    }

    return bpmZones;

  }
}
