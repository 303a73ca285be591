/*
 * Holds one set of recording parameters: ECG lead type, sample rate, gain, sensor mode, device
 * storage size and page size, plus the device model whose configuration supplies the clock, event
 * and sensor flags. The constructor hands all inputs to initialize, which stores them and derives
 * sampleInterval. A shared instance, created with fixed defaults when the class loads, is read
 * through getInstance and updated in place by copyIntoInstance, so existing references see the new
 * values. Page helpers turn page counts into megabytes and percentages of device storage.
 */
package com.dallatec.view;

import com.dallatec.realtime.browser.EcgLeads;

import java.util.LinkedList;

/**
 * 数据采集参数对象：封装记录协议中的样本类型
 * 
 */
public final class DataCollector
{
    /** 单例 */
    static DataCollector instance = new DataCollector(
        EcgLeads.EcgLeadType.ECG_1, 500, 200,
        EcgLeads.BatteryMode.BAT_TEMP_ACC, 8, 256,
        SampleConfig.ConnectionType.A04 );

    /** ECG采样块大小 */
    public int blockSize = 4096;

    /** ECG采样字节数 */
    public int sampleBytes = 3;

    /** 会话页起始偏移量 */
    public int offset = 0;

    /** 是否有设备时钟 */
    boolean hasDeviceClock = false;

    /** 是否有事件id */
    boolean hasEvent = false;

    /** 采集的参数：设备类型 */
    SampleConfig.ConnectionType deviceModel = null;

    /** 是否有体温 */
    public boolean hasTempSensor = false;

    /** 是否有辅助导联 */
    public boolean isAuxiliary = false;

    /** 是否保留 */
    boolean isReserved = false;

    /** 是否有加速度 */
    public boolean hasAccelerometer = false;

    /** 采集的样本参数：ECG采样率 */
    public int sampleRate;

    /** 采集的样本参数： 采样信息：ECG导联个数 */
    public EcgLeads.EcgLeadType ecgType;

    /** 采集的样本参数： 采样信息：扩展传感器类型 */
    EcgLeads.BatteryMode extType;

    /** 采集的样本参数： 采样信息：辅助采样率 */
    public int auxRate;

    /** 采集的样本参数： 采样信息：采样间隔 */
    public float sampleInterval;

    /** 采集的样本参数： 采样信息：ECG增益 */
    public int gainLevel;

    /** 采集的设备存储信息：设备存储容量（单位：MB） */
    int storageMb;

    /** 采集的设备存储信息：存储分页大小字节数（单位：byte） */
    int pageBytes;

    /** 记录样本的对象 */
    public DataCollector( final EcgLeads.EcgLeadType ecgType, final int sampleRate,
                          final int gainLevel, final EcgLeads.BatteryMode extType,
                          final int storageMb,
                          final int pageBytes,
                          final SampleConfig.ConnectionType deviceModel )
    {
        super();

        // Every constructed object goes through initialize, so a null extType or deviceModel, or a
        // null ecgType reaching toString at its end, makes construction throw
        // NullPointerException.
        initialize( ecgType, sampleRate, gainLevel, extType, storageMb,
            pageBytes, deviceModel );
    }

    /**
     * Returns the same object on each call; callers share it and may change its fields.
     */
    public static DataCollector getInstance()
    {
        return instance;
    }

    /**
     * Copies field by field instead of replacing the reference, so holders of getInstance keep
     * seeing current values; blockSize and sampleBytes are not copied and keep the instance's own
     * values.
     */
    public static void copyIntoInstance( final DataCollector copyFrom )
    {
        instance.sampleInterval = copyFrom.sampleInterval;
        instance.hasEvent = copyFrom.hasEvent;
        instance.offset = copyFrom.offset;
        instance.gainLevel = copyFrom.gainLevel;
        instance.sampleRate = copyFrom.sampleRate;
        instance.ecgType = copyFrom.ecgType;
        instance.extType = copyFrom.extType;
        instance.auxRate = copyFrom.auxRate;
        instance.storageMb = copyFrom.storageMb;
        instance.pageBytes = copyFrom.pageBytes;
        instance.hasAccelerometer = copyFrom.hasAccelerometer;
        instance.isAuxiliary = copyFrom.isAuxiliary;
        instance.isReserved = copyFrom.isReserved;
        instance.hasTempSensor = copyFrom.hasTempSensor;
        instance.hasDeviceClock = copyFrom.hasDeviceClock;
        instance.deviceModel = copyFrom.deviceModel;
    }

    private void initialize( final EcgLeads.EcgLeadType ecgType,
                             final int sampleRate, final int gainLevel,
                             final EcgLeads.BatteryMode extType,
                             final int storageMb,
                             final int pageBytes,
                             final SampleConfig.ConnectionType deviceModel )
    {

        this.ecgType = ecgType;
        this.sampleRate = sampleRate;
        this.gainLevel = gainLevel;
        this.extType = extType;
        // The flags set in this switch are replaced further down by the model configuration, which
        // therefore decides hasAccelerometer and hasTempSensor; BAT changes nothing here.
        switch (this.extType)
        {
            case BAT:
                break;
            case BAT_TEMP:
            {
                this.hasAccelerometer = false;
                this.hasTempSensor = true;
                break;
            }
            case BAT_ACC:
            {
                this.hasAccelerometer = true;
                this.hasTempSensor = false;
                break;
            }
            case BAT_TEMP_ACC:
            {
                this.hasAccelerometer = true;
                this.hasTempSensor = true;
                break;
            }
        }

        // Every new object starts with an auxiliary rate of 5; the factory methods assign their
        // own rate afterwards.
        this.auxRate = 5;
        // Float division after an int product: with sampleBytes 3, blockSize 4096 and gain 200,
        // 3000000 / 4096 = 732.42 and / 200 = 3.662; a gain of 0 gives Infinity rather than an
        // exception.
        this.sampleInterval =
            (float) ( this.sampleBytes * 1000 * 1000 ) / blockSize / this.gainLevel;
        this.storageMb = storageMb;
        this.pageBytes = pageBytes;
        // deviceModel must not be null, since its config is read here before the field is stored.
        this.hasDeviceClock = deviceModel.config.sampleEnabled;
        this.hasEvent = deviceModel.config.autoConnect;
        this.hasAccelerometer = deviceModel.config.recording;
        this.hasTempSensor = deviceModel.config.uploading;
        this.deviceModel = deviceModel;

        getClass().getSimpleName();

        toString();
    }

    private int getOffset()
    {
        return offset;
    }

    private void setOffset( int offset )
    {
        this.offset = offset;
    }

    /**
     * Same field set as copyIntoInstance, copied into this object instead of the shared one.
     */
    private void copyFrom( DataCollector copy )
    {
        this.sampleInterval = copy.sampleInterval;
        this.hasEvent = copy.hasEvent;
        this.offset = copy.offset;
        this.gainLevel = copy.gainLevel;
        this.sampleRate = copy.sampleRate;
        this.ecgType = copy.ecgType;
        this.extType = copy.extType;
        this.auxRate = copy.auxRate;
        this.storageMb = copy.storageMb;
        this.pageBytes = copy.pageBytes;
        this.hasAccelerometer = copy.hasAccelerometer;
        this.isAuxiliary = copy.isAuxiliary;
        this.isReserved = copy.isReserved;
        this.hasTempSensor = copy.hasTempSensor;
        this.hasDeviceClock = copy.hasDeviceClock;
        this.deviceModel = copy.deviceModel;
    }

    /**
     * 计算页数对应的容量（MB）
     * 
     * @param pageNum 页数
     */
    private float pagesToMb( final int pageNum )
    {
        // Float math: 32768 pages of 256 bytes give 8388608 / 1048576 = 8.0 MB.
        return (float) pageNum * this.pageBytes / ( 1024 * 1024 );
    }

    private boolean isAuxiliaryFlag()
    {
        return isAuxiliary;
    }

    private boolean isReservedFlag()
    {
        return isReserved;
    }

    private boolean hasAccelerometerFlag()
    {
        return hasAccelerometer;
    }

    private boolean hasTempSensorFlag()
    {
        return hasTempSensor;
    }

    private boolean hasEventFlag()
    {
        return hasEvent;
    }

    /**
     * Reads the configuration through deviceModel, so a model must be set.
     */
    private SampleConfig getDeviceModelType()
    {
        // 设备型号的详细配置类型
        return deviceModel.config;
    }

    private String getModelName()
    {
        return deviceModel.name();
    }

    private int getStorageMb()
    {
        return storageMb;
    }

    private int getPageBytes()
    {
        return pageBytes;
    }

    private int getPageCount()
    {
        // Integer math: 8 MB with 256-byte pages gives 8388608 / 256 = 32768 pages; the int
        // product overflows once storageMb reaches 2048, and pageBytes 0 throws
        // ArithmeticException.
        return storageMb * 1024 * 1024 / pageBytes;
    }

    private boolean hasDeviceClockFlag()
    {
        return hasDeviceClock;
    }

    /**
     * 计算波形样本采样间隔
     */
    private float computeSampleInterval()
    {
        // 采样字节数 * 1000 * 1000 / 块大小 / 增益
        return (float) ( this.sampleBytes * 1000 * 1000 ) / blockSize / gainLevel;
    }

    private float getSampleInterval()
    {
        return sampleInterval;
    }

    private int getSampleRate()
    {
        return sampleRate;
    }

    private int getAuxRate()
    {
        return auxRate;
    }

    private EcgLeads.EcgLeadType getEcgType()
    {
        return ecgType;
    }

    private EcgLeads.BatteryMode getExtType()
    {
        return extType;
    }

    private int getGainLevel()
    {
        return gainLevel;
    }

    /**
     * 列出采集参数的描述
     */
    private LinkedList describeFields()
    {
        // Entries come in a fixed order: event id, lead count, rate, gain, storage, page size,
        // clock, model name, then one entry per sensor that extType names.
        LinkedList<String> list = new LinkedList<>();
        if (hasEvent)
        {
            list.add( "事件id：有" );
        }
        else
        {
            list.add( "事件id：无" );
        }

        // ecgType and deviceModel must be non-null here; a null lead type throws in this switch.
        switch (ecgType)
        {
            case ECG_1:
                list.add( "ECG:单导联" );
                break;
            case ECG_3:
                list.add( "ECG:三导联" );
                break;
            case ECG_8:
                list.add( "ECG:十二导联" );
                break;
        }
        list.add( "ECG采样率：" + sampleRate + " Hz" );
        list.add( "ECG增益：" + gainLevel );
        list.add( "设备存储容量：" + storageMb + " MB" );
        list.add( "设备存储分页大小：" + pageBytes + " B" );
        if (hasDeviceClock)
        {
            list.add( "设备时钟：有" );
        }
        else
        {
            list.add( "设备时钟：无" );
        }
        list.add( "设备型号：" + deviceModel.name() );
        switch (extType)
        {
            case BAT:
                break;
            case BAT_TEMP:
            {
                list.add( "体温传感器" );
                break;
            }
            case BAT_ACC:
            {
                list.add( "加速度传感器" );
                break;
            }
            case BAT_TEMP_ACC:
            {
                list.add( "体温传感器" );
                list.add( "加速度传感器" );
                break;
            }
        }
        return list;
    }

    public int computePercent( final int remainPages )
    {
        // Integer division truncates: 16384 remaining of 32768 pages gives 50, and 100 remaining
        // gives 0; pageBytes must not be 0.
        return remainPages * 100 / ( this.storageMb * 1024 * 1024 / pageBytes );
    }

    @Override
    public final String toString()
    {
        // Comma-separated, with a trailing comma before the connection type, which is left off
        // when no model is set; ecgType and extType must be non-null.
        StringBuffer sb = new StringBuffer( "" );
        sb.append( this.ecgType.name() ).append( ',' );
        sb.append( this.extType.name() ).append( ',' );
        sb.append( this.sampleRate ).append( ',' );
        sb.append( this.gainLevel ).append( ',' );
        sb.append( this.storageMb ).append( ',' );
        sb.append( this.pageBytes ).append( ',' );
        sb.append( this.hasDeviceClock ).append( ',' );
        sb.append( this.hasEvent ).append( ',' );
        if (deviceModel != null)
        {
            sb.append( deviceModel.config.connectionType );
        }
        return sb.toString();
    }

}
