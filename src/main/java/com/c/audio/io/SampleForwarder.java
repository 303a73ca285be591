/*
 * Passes recorded samples to the pipeline's ToneDecoder ring while the pipeline runs, and drops
 * them otherwise.
 */
package com.c.audio.io;

final class SampleForwarder implements SampleSink
{
	public SampleForwarder(final AudioPipeline owner)
	{
		this.owner=owner;
	}

	@Override
	public void writeSamples(final short[] array,final int n)
	{
		if(this.owner.running){
			final ToneDecoder monitor=this.owner.monitor;
			// Copies the first n samples so the caller may reuse its array after returning.
			final short[] copy=new short[n];
			System.arraycopy(array,0,copy,0,n);
			monitor.sampleRing.put(copy);
		}
	}
	final AudioPipeline owner;
}
