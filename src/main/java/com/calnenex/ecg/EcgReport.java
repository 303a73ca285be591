/*
 * Holds ECG lead samples and print settings and turns them into a PDF through an EcgPdfPrinter.
 * loadChannels wraps each row of a sample array in a named EcgLead inside an EcgLeadGroup,
 * configures an EncodingConfig from the sample rate, and stores both on the printer. setRawData
 * first transposes a list of arrays into that row layout. writePdf then passes the stored data,
 * dpi, gain, speed and a trace width to the printer, so channels must be loaded before writing.
 */
package com.calnenex.ecg;

import android.content.Context;
import android.print.PrintAttributes;

import com.pelveno.render.EncodingConfig;
import com.calnenex.ecg.print.EcgLead;
import com.calnenex.ecg.print.EcgLeadGroup;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public final class EcgReport {
    private static final int defaultDpi = 72;
    private EcgPdfPrinter writer;

    public float gain = 10;         //增益
    public float speed = 25;        //走纸速度
    private int dpi = defaultDpi;   //打印精度
    private float customWidth = 0;     //<= 0 时使用 gain * 2

    /**
     * Creates the printer from the context and starts at 72 dpi, gain 10 and speed 25, with no
     * data loaded yet.
     */
    private EcgReport(Context context) {
        writer = new EcgPdfPrinter(context);

        dpi = defaultDpi;
        resetDefaults();
    }

    private static EcgReport createSampleReport(Context context) {
        long startTime = System.currentTimeMillis();
        int itemLenth = 3500;
        short[][] data = new short[12][];
        for(int i=0; i< data.length; i++){
            short[] item = new short[itemLenth];
            for(int j=0; j<itemLenth; j++){
                item[j] = (short)2048;
            }
            data[i] = item;
        }
        new StringBuilder("print---data[12][").append(data[0].length).append("]");
        int sampleRate = 500;
        String[] leadNames = new String[]{
                "I","II","III","aVR","aVL","aVF","V1","V2","V3","V4","V5","V6",
        };
        EcgReport report = new EcgReport(context);
        report.loadChannels(startTime, sampleRate, data, leadNames);

        report.resetDefaults();
        report.customWidth = 0f;
        return report;
    }

    /**
     * Joins the locale date text with gain and speed; floats print with a decimal, so the defaults
     * give something like "<date>-10.0-25.0".
     */
    private String buildFileName() {
        long date  = System.currentTimeMillis();
        String strDate = String.valueOf((new Date(date)).toLocaleString());      //time
        return strDate + "-" + gain + "-"  + speed;
    }
    private void setCustomWidth(float w) {
        customWidth = w;
    }

    /**
     * Each list element is one array, and element i becomes column i, so data[j][i] holds sample j
     * of element i. The row count comes from element 0, so that element must be non-null and no
     * element may be longer than it. A null element leaves its column all zeros.
     */
    private void setRawData(long startTime, int sampleRate, ArrayList gLeadLists, String[] leadNames) {
        int lenth = gLeadLists.size();
        // 转置：每个列表元素变为一列
        short[][] data = new short[((short[])gLeadLists.get(0)).length][lenth];

        for(int i=0; i< lenth; i++){
            short[] item = (short[]) gLeadLists.get(i);
            if(item != null){
                for(int j=0; j<item.length; j++){
                    data[j][i] = item[j];
                }
            }
        }
        loadChannels(startTime, sampleRate, data, leadNames);
    }

    /**
     * 加载心电数据，用于打印
     * @param startTime   data[0]开始时间
     * @param sampleRate 数据采样率
     * @param data        导联数据，data[i].length生成打印子导联长度。单位秒 = data[i].length/sampleRate
     * @param leadNames  data[i] 顺序对应的子导联名称
     */
    private void loadChannels(long startTime, int sampleRate, final short[][] data, final String[] leadNames) {
        EcgLeadGroup leadGroup = new EcgLeadGroup();
        EncodingConfig config = new EncodingConfig();
        config.configure(sampleRate);
        // The group's sample offset is whatever margin the config computes for this sample rate.
        int nAutoCupsSignalsOffset = config.margin;

        leadGroup.startTime = startTime;
        leadGroup.sampleRate = sampleRate;
        leadGroup.startIndex = 0;
        leadGroup.sampleOffset = nAutoCupsSignalsOffset;

        // leadNames needs at least data.length entries; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i++) {
            EcgLead lead = new EcgLead();
            lead.setSamples(data[i]);
            lead.setLeadName(leadNames[i]);
            leadGroup.addLead(lead);
        }

        // The printer reads these two fields when writePdf runs, so loading again replaces what
        // the next write prints.
        writer.renderer = config;
        writer.data = leadGroup;
    }

    /**
     * Passes null print attributes, which writePdf documents as allowed.
     */
    private void writeDefault(FileOutputStream output) throws FileNotFoundException, IOException {
        writePdf(output, null);
    }

    /**
     * 创建一个示例实例：12导联、gain 10、speed 25
     * @param context 上下文
     * @return 一个 EcgReport 对象
     */
    private static EcgReport createDemoReport(Context context) {
        long startTime = System.currentTimeMillis();
        int itemLenth = 3500;
        short[][] data = new short[12][];
        for(int i=0; i< data.length; i++){
            short[] item = new short[itemLenth];
            for(int j=0; j<itemLenth; j++){
                item[j] = (short)2048;
            }
            data[i] = item;
        }
        new StringBuilder("print---data[12][").append(data[0].length).append("]");
        int sampleRate = 500;
        String[] leadNames = new String[]{
                "I","II","III","aVR","aVL","aVF","V1","V2","V3","V4","V5","V6",
        };
        EcgReport report = new EcgReport(context);
        report.loadChannels(startTime, sampleRate, data, leadNames);
        report.resetDefaults();
        report.customWidth = 0f;
        return report;
    }
    private void resetDefaults() {
        gain = 10;
        speed = 25;
    }
    private void resetDpi() { dpi = defaultDpi; }


    /**
     * 写PDF
     * @param output 输出流
     * @param attrs 打印参数，可为 null
     */
    public final void writePdf(FileOutputStream output, PrintAttributes attrs) throws FileNotFoundException, IOException {
        // A non-positive customWidth falls back to twice the gain, so gain 10 gives a width of 20;
        // a customWidth of 1.5 is used as is.
        float ww = (customWidth <= 0f) ? (gain * 2) :  customWidth;
        writer.print(output, dpi, gain, speed, ww, attrs);
    }
}
