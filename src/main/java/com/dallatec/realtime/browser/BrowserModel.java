/*
 * Builds a paged ECG view from recorded data. The constructor copies and compacts the shared
 * buffer while holding its monitor. initialize then replays each frame of that copy through an
 * EcgSampleDispatcher, which calls onSamples to push the samples into a newly sized
 * ChannelRingSet. initialize reads both host and source, so both must be assigned before it runs.
 */
package com.dallatec.realtime.browser;

import com.dallatec.view.DataCollector;

public final class BrowserModel implements EcgSampleDispatcher.SampleCallback 
{
	private MultiChannelBuffer source;
	private Host host;

	EcgSampleDispatcher scroller;
	ChannelRingSet window;
	int pageCount;
	private int ecgNum;
	boolean dirty;
	int busyCount = 0;

	RefreshCallback callback;

	public BrowserModel(ChannelRingSet window, MultiChannelBuffer buffer, Host onHost)
	{
		// Holding the buffer's monitor keeps other code locked on it from changing it during the
		// copy; compact then works on the private copy, not on the shared buffer.
		synchronized (buffer) 
		{
			long beginTime = System.currentTimeMillis();
			host = onHost;
			source = buffer.copy();
			source.compact();
			long endTime = System.currentTimeMillis();
			// Only the channel count is taken from the window argument; initialize rebuilds the
			// window field itself.
			ecgNum = window.channels.length;
		}
		initialize();
	}

	private void setCallback(RefreshCallback onCallback) 
	{
		this.callback = onCallback;
	}

	private void reload() 
	{
		initialize();
	}

	private int getPackageCount() 
	{
		return window.capacity;
	}
	private int getPageCount()
	{
		return pageCount;
	}
	private boolean isBusy()
	{
		return (busyCount > 0);
	}

	private static void onIdle()
	{
	}
	private SampleWindow[] getPages()
	{
		return (window.channels);
	}

	private ChannelRingSet getWindow()
	{
		return (window);
	}

	public interface Host 
	{
		DataCollector getmCollector();
		float getOnePixelPackageNum();
	}

	final void initialize()
	{
		scroller = new EcgSampleDispatcher(this);
		// Truncated quotient of the source total by packages per pixel: for example, a total of
		// 1000 at 2.5 gives 400.
		pageCount = (int) (source.getTotal() / host.getOnePixelPackageNum());
		window = new ChannelRingSet(host.getmCollector().ecgType, pageCount);
		
		int frameCount = source.total;
		for (int i = 0; i < frameCount; i++)
		{
			scroller.dispatchSamples(source.readFrame(i));
		}
		
		ChannelRingSet window1 = window;
		// Each channel is replaced by a SampleWindow constructed from it. Capacity is then read
		// from channel 0, so at least one channel must exist.
		SampleWindow[] pages = new SampleWindow[window1.channels.length];
		for (int i = 0; i < pages.length; i++)
		{
			SampleWindow page = window1.channels[i];
			pages[i] = new SampleWindow(page);
		}
		window1.channels = pages;
		window1.capacity = window1.channels[0].capacity;
	}

	@Override
	public final void onSamples(short packedSample[]) 
	{
		window.push(packedSample);
	}

	public final void fireRefresh()
	{
		boolean busy = (busyCount > 0);
		if (busy) 
		{
			callback.refresh();
		}
	}

	@Override
	public final int getEcgNum()
	{
		return ecgNum;
	}

	@Override
	public final float getOnePixelPackageNum()
	{
		return host.getOnePixelPackageNum();
	}

	@Override
	public final float getmEcgSamplingFrequency() 
	{
		return DataCollector.getInstance().sampleRate;
	}
}
