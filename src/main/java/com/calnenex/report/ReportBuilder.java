/*
 * Fills an EcgRecord's summary fields from a TrendAnalyzer built over the record's data files,
 * whose constructor does all the loading. The heart-rate zones, rhythm percentages, average rate
 * and a level from 1 to 3 are worked out here and written straight into the record.
 */
package com.calnenex.report;

import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;
import com.calnenex.account.ParseUtils;
import com.calnenex.db.EcgRecord;

import java.io.IOException;
import java.text.DecimalFormat;

public final class ReportBuilder {
    public ReportBuilder() {
    }

    public static void fillReport(EcgRecord ecgRecord, String filePath) throws UnknownFileException, UnknownVersionException, IOException {
        TrendAnalyzer analyzer = new TrendAnalyzer(ecgRecord, filePath);

        // Count heart rates slightly (50-60, 100-120) and far (<50, >=120) outside the normal range
        int low = 0;
        // low counts rates below 50 or from 120 up, and zoneLow those from 50 to 59 or 101 to 119.
        // Rates from 60 to 100 and negative ones count in neither and end up in the normal share.
        int zoneLow = 0;
        for (int i = 0; i < analyzer.bpmValues.size(); i++) {

            int bpm = (Integer) analyzer.bpmValues.get(i);
            if (bpm < 0 || bpm >= 50) {
                if (bpm >= 50 && bpm < 60) {
                    zoneLow += 1.0;
                } else if (bpm < 60 || bpm > 100) {
                    if (bpm > 100 && bpm < 120) {
                        zoneLow += 1.0;
                    } else if (bpm >= 120) {
                        low += 1.0;
                    }
                }
            } else {
                low += 1.0;
            }
        }

        DecimalFormat format = new DecimalFormat("0");
        int[] bpmZones;
        if (analyzer.bpmValues.size() == 0) {
            bpmZones = new int[3];
            bpmZones[0] = -1;
            bpmZones[1] = -1;
            bpmZones[2] = -1;
        } else {
            // Example: 10 rates with 2 in zoneLow and 1 in low give [70, 20, 10]. DecimalFormat
            // rounds each share to a whole percent, and the normal share takes what is left.
            int zoneMidPercent = ParseUtils.parseInt(format.format((float) zoneLow / (float) analyzer.bpmValues.size() * 100.0F));
            int zoneHighPercent = ParseUtils.parseInt(format.format((float) low / (float) analyzer.bpmValues.size() * 100.0F));
            bpmZones = new int[]{100 - zoneMidPercent - zoneHighPercent, zoneMidPercent, zoneHighPercent};
        }

        int[] rhythmCounts = analyzer.flushBuffer();
        if (analyzer.getBuffer() < 10) {
            // Pads a one-digit average, so 7 becomes "07".
            ecgRecord.averageHeartRate = "0" + analyzer.getBuffer();
        } else {
            ecgRecord.averageHeartRate = "" + analyzer.getBuffer();
        }
        ecgRecord.normalRange = "" + bpmZones[0];
        ecgRecord.suspectedRisk = "" + (rhythmCounts[1] + rhythmCounts[2]);
        if (bpmZones[0] < 0) {
            ecgRecord.normalRange = "0";
        }
        // With nothing classified, the sum above would be -1 + -1 = -2, so it is replaced by 0.
        if (rhythmCounts[0] < 0) {
            ecgRecord.suspectedRisk = "0";
        }
        ecgRecord.bpmZones = bpmZones;
        ecgRecord.rhythmCounts = rhythmCounts;
        int level;
        if (analyzer.rhythmClass != 2) {
            if (analyzer.rhythmClass == 3) {
                level = 3;
            } else {
                // These two further flushBuffer calls append the same codes again, so their
                // percentages equal rhythmCounts. Example: 8 + 5 = 13 gives level 2; with nothing
                // classified the sum is -2, giving level 1.
                double abnormalShare = analyzer.flushBuffer()[1] + analyzer.flushBuffer()[2];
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
        ecgRecord.reportLevel = level;
        ecgRecord.dataFileStatus = 22;
    }
}
