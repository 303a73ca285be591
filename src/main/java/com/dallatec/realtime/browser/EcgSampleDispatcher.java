/*
 * Converts a stream of sample packets into one packet per screen pixel. dispatchSamples reads the
 * packets-per-pixel ratio from the callback on every call. It then passes packets through,
 * averages groups of them, or repeats them, and carry accumulates the fractional part so the
 * long-run rate matches the ratio. All work, including the callback, runs while holding lock, so
 * concurrent callers are serialized.
 */
package com.dallatec.realtime.browser;

import java.util.LinkedList;

public final class EcgSampleDispatcher
{

    SampleCallback callback;
    LinkedList pendingPackets;
    float carry;
    Object lock;

    public EcgSampleDispatcher(SampleCallback samplecallback)
    {
        pendingPackets = new LinkedList();
        carry = 0.0F;
        lock = new Object();
        callback = samplecallback;
    }

    private void reset()
    {
        carry = 0.0F;
        pendingPackets.clear();
    }

    private static short[] averagePackets(LinkedList packets, int count)
    {
        // Sums are kept in int, so they can't wrap before the division, and the polled packets
        // are left as they were. For example, [100] and [300] with count 2 give [200].
        int sum[] = null;
        // count must be at least 1 and no more than the queued packets, and each later packet must
        // be at least as long as the first; callers check count against the queue size first.
        for(int j = 0; j < count; j++)
            if(sum != null)
            {
                short next[] = (short[])packets.poll();
                int l = 0;
                while(l < sum.length)
                {
                    sum[l] = sum[l] + next[l];
                    l++;
                }
            } else
            {
                short first[] = (short[])packets.poll();
                sum = new int[first.length];
                for(int l = 0; l < first.length; l++)
                    sum[l] = first[l];
            }

        short average[] = new short[sum.length];
        for(int k = 0; k < sum.length; k++)
            average[k] = (short)(sum[k] / count);
        return average;
    }

    // Resamples packets to one per pixel; carry holds the fractional remainder
    public final void dispatchSamples(short samples[])
    {
        if(samples != null)
            synchronized(lock)
            {
                float f = callback.getOnePixelPackageNum();
                if(f == 1.0F)
                {
                    callback.onSamples(samples);
                } else
                if(f > 1.0F)
                {
                    pendingPackets.add(samples);
                    int size = pendingPackets.size();
                    int count = (int)f;
                    // With f = 2.5, groups of 2, 2, 3, 2, 3 and so on are averaged. carry grows by
                    // 0.5 per group, and once it reaches 1 the group takes one extra packet. The
                    // +1 below cancels that extra, so carry again gains only f minus floor(f).
                    if(carry >= 1.0F)
                    {
                        if(++count <= size)
                        {
                            callback.onSamples(averagePackets(pendingPackets, count));
                            carry = carry - 1.0F;
                            carry = (f - (float)count) + 1.0F + carry;
                        }
                    } else
                    if(count <= size)
                    {
                        callback.onSamples(averagePackets(pendingPackets, count));
                        carry = (f - (float)count) + carry;
                    }
                } else
                if(f < 1.0F)
                {
                    // When f is below 1, each packet is repeated. With f = 0.4, 1/f is 2.5, so
                    // packets are sent 2 and 3 times in turn, giving five emissions for every two
                    // packets.
                    f = 1.0F / f;
                    int i = (int)f;
                    for(int j = 0; j < i; j++)
                        callback.onSamples(samples);

                    carry = (carry + f) - (float)i;
                    if(carry >= 1.0F)
                    {
                        carry = carry - 1.0F;
                        callback.onSamples(samples);
                    }
                }
            }
    }


    public static interface SampleCallback {
        int getEcgNum();

        void onSamples(short samples[]);

        float getOnePixelPackageNum();

        float getmEcgSamplingFrequency();
    }
}
