/*
 * Holds the three stages that incoming ECG samples can go to: a ChannelRingSet built for one lead
 * type and width, a MultiChannelBuffer tied to a DataCollector, and an EcgSampleDispatcher that
 * resamples to the display. The two public init methods create the buffer and the dispatcher. They
 * must run before samples are fed to them, because the feed paths use those fields without a null
 * check. channelType is set together with the ring set and decides how many values a sample frame
 * must hold.
 */
package com.dallatec.realtime.browser;

import com.dallatec.view.DataCollector;

public final class EcgChannelManager
{

    ChannelRingSet channelData;
    EcgSampleDispatcher sampleDispatcher;
    MultiChannelBuffer packetHandler;
    com.dallatec.realtime.browser.EcgLeads.EcgLeadType channelType;

    private com.dallatec.realtime.browser.EcgLeads.EcgLeadType getChannelType()
    {
        return channelType;
    }

    private void initEcgChannels(com.dallatec.realtime.browser.EcgLeads.EcgLeadType ecgleadtype, int i)
    {
        channelType = ecgleadtype;
        channelData = new ChannelRingSet(ecgleadtype, i);
        (new StringBuilder("---initEcgChannels--- width:")).append(i).append(",type:").append(ecgleadtype.name());
    }

    private void feedChannels(short samples[])
    {
        if(channelData != null)
            channelData.push(samples);
    }

    private int getLeadCount()
    {
        return channelType != null ? com.dallatec.realtime.browser.EcgLeads.EcgLeadType.getLeadCount(channelType) : 0;
    }

    private void feedPacket(short samples[])
    {
        packetHandler.push(samples);
    }

    private ChannelRingSet getChannelData()
    {
        return channelData;
    }

    private void dispatchSamples(short samples[])
    {
        // Frames whose length differs from the lead count are dropped; with ECG_3, only 3-value
        // frames reach the dispatcher.
        if(samples.length == (channelType != null ? com.dallatec.realtime.browser.EcgLeads.EcgLeadType.getLeadCount(channelType) : 0))
            sampleDispatcher.dispatchSamples(samples);
    }

    private MultiChannelBuffer getPacketHandler()
    {
        return packetHandler;
    }

    private void releasePacketHandler()
    {
        if(packetHandler != null)
            packetHandler.reset();
    }

    public final void initPacketHandler(DataCollector datacollector)
    {
        packetHandler = new MultiChannelBuffer(datacollector);
    }

    public final void initSampleDispatcher(com.dallatec.realtime.browser.EcgSampleDispatcher.SampleCallback samplecallback)
    {
        sampleDispatcher = new EcgSampleDispatcher(samplecallback);
    }
}
