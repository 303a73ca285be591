package com.dallatec.realtime.browser;

import com.dallatec.view.widget.GestureCallback;

/**
 * Maps speed, gain and zoom gestures onto the waveform scale and reloads or rewinds data to match.
 */
final class PlaybackControlListener implements GestureCallback {
    final EcgView2 ecgView;

    PlaybackControlListener(EcgView2 view) {
        this.ecgView = view;
    }

    @Override
    public final void onSpeedDown() {
        // Ignored while a freeze reload is running.
        if (!ecgView.freezeRolling) {
            ecgView.waveformScale.decreaseSpeed();
            ecgView.updateScaleLabels();
            if (this.ecgView.frozen) {
                if (ecgView.frozenDataLoader != null && !ecgView.freezeRolling) {
                    // `freezeRolling` is held during the reload so touches and further speed
                    // changes are ignored until the redraw ends.
                    ecgView.freezeRolling = true;
                    ecgView.frozenDataLoader.load();
                    ecgView.redrawFrozen();
                    ecgView.freezeRolling = false;
                }
            } else {
                EcgChannelManager manager = this.ecgView.channelManager;
                ChannelRingSet channels = manager != null ? manager.channelData : null;
                if (channels != null) {
                    // Live data is rewound under the channel set's lock so readers never see a
                    // half-rewound state.
                    synchronized (channels) {
                        ecgView.freezeRolling = true;
                        channels.rewind();
                        ecgView.freezeRolling = false;
                    }
                }
            }
        }
    }

    @Override
    public final void onGainDown() {
        ecgView.waveformScale.decreaseGain();
        // Gain changes need the waveforms rescaled; speed changes reload or rewind instead.
        ecgView.rescaleWaveforms();
        ecgView.updateScaleLabels();
    }

    @Override
    public final void onSpeedUp() {
        if (!this.ecgView.freezeRolling) {
            this.ecgView.waveformScale.increaseSpeed();
            this.ecgView.updateScaleLabels();
            if (this.ecgView.frozen) {
                if (this.ecgView.frozenDataLoader != null) {
                    this.ecgView.freezeRolling = true;
                    this.ecgView.frozenDataLoader.load();
                    this.ecgView.redrawFrozen();
                    this.ecgView.freezeRolling = false;
                }
            } else {
                EcgChannelManager manager = this.ecgView.channelManager;
                ChannelRingSet channels = manager != null ? manager.channelData : null;
                if (channels != null)
                    synchronized (channels) {
                        this.ecgView.freezeRolling = true;
                        channels.rewind();
                        this.ecgView.freezeRolling = false;
                    }
            }
        }
    }

    @Override
    public final void onGainUp() {
        this.ecgView.waveformScale.increaseGain();
        this.ecgView.rescaleWaveforms();
        this.ecgView.updateScaleLabels();
    }

    @Override
    public final void onZoomOut() {
        // Speed goes first, then gain. Each step does nothing once at its limit.
        this.onSpeedDown();
        this.onGainDown();
    }

    @Override
    public final void onZoomIn() {
        this.onSpeedUp();
        this.onGainUp();
    }
}
