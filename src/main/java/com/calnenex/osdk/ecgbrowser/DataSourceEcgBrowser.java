/*
 * An ECG view that shows recorded data from a pluggable reader, a window of packages at a time, on
 * top of the real-time browser. Scrolling and the public setters only store a target package index
 * in offsetPackage. Each checkOnDrawing pass compares that target with lastDrawnOffset and, when
 * they differ, reads the window around the target and feeds it to ecgPackage. The same pass
 * refreshes the scrollbar geometry in viewState and the time-axis painter settings that drawFrame
 * then uses.
 */
package com.calnenex.osdk.ecgbrowser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 万能的EcgBrowser，能够显示实时数据和历史数据等
 */
public class DataSourceEcgBrowser extends RealTimeEcgBrowser {

    private DataSourceReader dataSourceReader;

    /**
     * Holds the scrollbar strip bounds, its colours and the loaded package range [start, end) out
     * of total.
     */
    private EcgViewState viewState = new EcgViewState();

    private TimeStringPainter timeStringPainter = new TimeStringPainter();

    private boolean showTimeString = true;

    //当前显示的包索引
    AtomicLong offsetPackage = new AtomicLong(-1);

    //上次已加载的包索引
    AtomicLong lastDrawnOffset = new AtomicLong(-1);
    private DataSourceIndex dataSourceIndex;

    /**
     * 时间轴的横向偏移
     */
    private float scrollOffset = 0;

    /**
     * Supplies packages by index: read returns count packages from start, getSample is the package
     * count per second, and updateIndex receives the window centre in seconds.
     */
    public interface DataSourceReader {
        public ArrayList read(long start, int count);
        public long getPackageNum();
        public long getDataStartTime();
        public int getSample();
        public void updateIndex(int index);
    }

    /**
     * Told the window centre, start and end in seconds after each window load.
     */
    public interface DataSourceIndex{
        public void updateIndex(int index, int start, int end);
    }

    private void notifyIndexChanged(int index, int start, int end){
        if(dataSourceIndex != null){
            dataSourceIndex.updateIndex(index, start, end);
        }
    }

    /**
     * 加载指定点附近的数据包
     * @param packageIndex 需要显示的包编号
     */
    private void loadAroundPackage(long packageIndex){

        if(dataSourceReader == null){
            return;
        }

        long packageNum = dataSourceReader.getPackageNum();

        if(packageIndex < 0 || packageIndex > packageNum - 1){
            return;
        }

        float newChannelWidth = getNewChannelWidth();

        // Centres the window on packageIndex but stops it at the data end. Example with 1000
        // packages and a width of 200: index 950 gives min(900, 950) - 100 = 800, and index 50
        // gives -50, which is clamped to 0 below.
        long start = (long)(Math.min((long) (packageNum - newChannelWidth / 2), packageIndex) - newChannelWidth / 2);

        if (start < 0){
            start = 0;
        }

        // With start 800 the centre is 900 and end is 1000; at 100 packages per second that is pos
        // 9, startSec 8 and endSec 10.
        long index = (long)(start + newChannelWidth / 2);
        long end = Math.min((long) (start + newChannelWidth), packageNum);
        int pos = (int) (index / dataSourceReader.getSample());
        int startSec = (int)(start / dataSourceReader.getSample());
        int endSec = (int) (end / dataSourceReader.getSample());
        dataSourceReader.updateIndex(pos);
        viewState.start = (int)start;
        viewState.end = (int)end;
        notifyIndexChanged(pos,startSec,endSec);
        // The range stored in viewState.start and viewState.end is what drawFrame uses to draw the
        // scrollbar thumb.
        ArrayList<int[]> data = dataSourceReader.read(start, (int)(end - start));

        for (int[] a : data){
            ecgPackage(a);
        }

        // 数据不足一屏时用空包补齐
        int add = (int)(newChannelWidth - packageNum);
        // With a width of 200 and only 120 packages, 80 one-sample zero packages fill the screen
        // and the trace is not shifted.
        if(add > 0) {
            int[] temp = {0};
            for (int i = 0; i < add; i++) {
                ecgPackage(temp);
            }
            scrollOffset = 0;
        }else{
            // Shifts the time axis left by the pixels of the skipped packages so that its ticks
            // line up with the loaded window.
            scrollOffset = -start * getScale().pixelsPerPackage;
        }
    }

    /**
     * 更新时间轴的绘制参数
     */
    private void updateDrawParams(){
        timeStringPainter.textSize = unitConverter.toPixels(getSpeedGainFontSize());
        timeStringPainter.lineColor = getStandLineColor();
        timeStringPainter.textColor = getLeadTagColor();

        Scale scale = getScale();

        timeStringPainter.secondWidth = scale.pixelScale * scale.speedScale;

        timeStringPainter.lineWidth = unitConverter.toPixels(0.15f);
        timeStringPainter.tickHeight = unitConverter.toPixels(2.5f);
        timeStringPainter.padding = unitConverter.toPixels(0.5f);
    }

    /**
     * Places the scrollbar in a strip at the top of the view rect, unitConverter.toPixels(0.5f)
     * high, with the line width as its inset.
     */
    private void updateViewRect(){
        float lineWidth = unitConverter.toPixels(0.15f);
        float height = unitConverter.toPixels(0.5f);
        if (dataSourceReader != null){
            long total = dataSourceReader.getPackageNum();
            Rect src = getRect();
            Rect top = new Rect(src.left, src.top, src.right, (int)(src.top + height));
            viewState.bounds.set(top);
            viewState.total = (int)total;
            viewState.padding = (int)lineWidth;
        }
    }

    public DataSourceEcgBrowser(Context context) {
        this(context, null);
    }

    public DataSourceEcgBrowser(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataSourceEcgBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMyScrollbarColor(0xffffffff, 0x44ff0000);
    }

    /**
     * 设置数据来源，并定位到第一个数据包。
     * @param dataSourceReader 数据来源
     */
    public void setDataSourceReader(DataSourceReader dataSourceReader) {
        this.dataSourceReader = dataSourceReader;
        // The value is only stored; packages are read during the next checkOnDrawing pass.
        setOffsetPackageTo(0);
    }

    /**
     * 使数据显示在指定的包处
     * 如果设置失败（例如没有数据，或者指定的包超过数据范围），返回false。
     * @param offset 需要显示的包编号。为-1时，显示末尾数据包。
     */
    public boolean setOffsetPackageTo(long offset){
        if(dataSourceReader == null){
            return false;
        }

        if(offset < -1){
            return false;
        }

        long packageTotal = dataSourceReader.getPackageNum();

        // Rejects an empty source, and any offset past the last package.
        if(offset >= packageTotal || packageTotal <= 0){
            return false;
        }

        if(offset == -1){
            offset = packageTotal - 1;
        }

        offsetPackage.set(offset);

        return true;
    }


    /**
     * 使数据显示在指定时间的包处
     * 如果设置失败（例如没有数据，或者指定的包超过数据范围），返回false。
     * @param seconds 需要显示的时间（秒）。为-1时，显示末尾数据包。
     */
    public boolean setOffsetTimeTo(int seconds){
        if(dataSourceReader == null){
            return false;
        }

        if(seconds == -1){
            return setOffsetPackageTo(-1);
        }else {
            // Converts seconds to a package index through the sample rate, so 3 s at 100 packages
            // per second gives package 300.
            return setOffsetPackageTo(dataSourceReader.getSample() * seconds);
        }
    }

    /**
     * 设置滚动条的颜色
     */
    public void setMyScrollbarColor(int color, int color1){
        viewState.setColors(color, color1);
    }

    /**
     * Skips the load until the channel width is known, and reloads only when the target differs
     * from the last loaded offset.
     */
    private void loadPendingOffset(){
        if (getNewChannelWidth() <= 0){
            return;
        }

        long newPackage = offsetPackage.get();

        if(newPackage != lastDrawnOffset.get()){
            lastDrawnOffset.set(newPackage);
            loadAroundPackage(newPackage);
        }
    }

    @Override
    protected final void onScroll(float dtx) {
        super.onScroll(dtx);
        // Each drag step moves the target package, and the new window is loaded on the next draw
        // pass.
        moveX(dtx);
    }

    @Override
    protected final void onScrollRelease() {
        super.onScrollRelease();
        // Forces a reload of the current offset once the drag ends.
        resetToOffset();
    }

    public boolean isShowTimeString() {
        return showTimeString;
    }

    public void setShowTimeString(boolean showTimeString) {
        this.showTimeString = showTimeString;
    }

    public boolean moveX(float dx){
        long cur = offsetPackage.get();

        // Converts the pixel drag to packages, and the compound assignment truncates the result to
        // a whole index.
        cur += getScale().packagesPerPixel * dx;

        // Exactly -1 would mean "last package" to setOffsetPackageTo, so it becomes 0; other
        // negative values are rejected there and the offset stays unchanged.
        if(cur == -1){
            cur = 0;
        }

        return setOffsetPackageTo(cur);
    }

    public boolean moveY(float amount){
        if(canMoveY(amount)){
            offsetY = (int)(offsetY - amount);
            return true;
        }
        return false;
    }

    @Override
    public void checkOnDrawing() {
        super.checkOnDrawing();
        // Loading must come before updateViewRect so that the scrollbar reflects the newly stored
        // start and end.
        loadPendingOffset();
        updateViewRect();
        updateDrawParams();
    }

    @Override
    public void drawFrame(Canvas canvas) {
        super.drawFrame(canvas);
        canvas.drawRect(viewState.bounds, viewState.trackPaint);
        Rect bounds = viewState.bounds;
        int total = viewState.total;
        int start = viewState.start;
        int end = viewState.end;
        int padding = viewState.padding;
        // 滚动条中表示当前可见范围的部分
        if(total > 0) {
            int visibleEnd = Math.min(total, end);
            int visibleStart = Math.max(0, start);
            // Maps package indices to pixels across the inset track. Example: width 1000, padding
            // 2 and 1000 packages give a step of 0.996, so the range 800 to 1000 becomes x 798.8
            // to 998 past the left edge.
            float step = (float) (bounds.width() - padding - padding) / total;
            Rect thumb = new Rect((int) (visibleStart * step + (bounds.left + padding)), bounds.top + padding,
                    (int) (visibleEnd * step + (bounds.left + padding)), bounds.bottom - padding);
            canvas.drawRect(thumb, viewState.thumbPaint);
        }
        if(showTimeString) {
            // scrollOffset comes from the last window load, so the time labels follow the loaded
            // start package.
            timeStringPainter.draw(canvas, getRect(), scrollOffset);
        }
    }

    @Override
    protected final void resetToOffset(){
        long o = offsetPackage.get();
        // Clearing the last loaded offset makes loadPendingOffset reload even when the target is
        // unchanged.
        lastDrawnOffset.set(-1);
        setOffsetPackageTo(o);
    }

    public void setDataSourceIndex(DataSourceIndex dataSourceIndex) {
        this.dataSourceIndex = dataSourceIndex;
    }
}
