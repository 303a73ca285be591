/*
 * Maps zoom gestures on the ECG view to waveform scale changes. Horizontal zooms step the paper
 * speed and refresh the labels. While the view is frozen they rebuild the browser model and
 * realign the frozen offset; while it is live they rewind the channel ring set under its own lock.
 * Vertical zooms step the gain, resize the channels and refresh the labels. zoomIn and zoomOut run
 * the horizontal step before the vertical one.
 */
package com.dallatec.realtime.browser;

import com.dallatec.view.widget.GestureCallback;

final class PlaybackControlListener implements GestureCallback {
    final EcgView2 ecgView;

    PlaybackControlListener(EcgView2 view) {
        this.ecgView = view;
    }

    @Override
    public final void zoomOutHorizontal() {
        // A horizontal zoom that arrives while locked is set is dropped entirely, including its
        // speed step.
        if (!ecgView.locked) {
            ecgView.scale.decreaseSpeed();
            ecgView.updateLabels();
            if (this.ecgView.frozen) {
                if (ecgView.browserModel != null && !ecgView.locked) {
                    // `locked` is held during the reload so touches and further speed
                    // changes are ignored until the redraw ends.
                    ecgView.locked = true;
                    ecgView.browserModel.initialize();
                    ecgView.alignFrozenOffset();
                    ecgView.locked = false;
                }
            } else {
                EcgChannelManager manager = this.ecgView.channelManager;
                ChannelRingSet channels = manager != null ? manager.channelData : null;
                if (channels != null) {
                    // Synchronizing on the ring set keeps its other synchronized users out during
                    // the rewind. Raising locked for the same span makes TouchHandler ignore
                    // touches.
                    synchronized (channels) {
                        ecgView.locked = true;
                        channels.rewind();
                        ecgView.locked = false;
                    }
                }
            }
        }
    }

    @Override
    public final void zoomOutVertical() {
        // Gain changes skip the locked check, so they apply even during a reload.
        ecgView.scale.decreaseGain();
        ecgView.updateChannelHeight();
        ecgView.updateLabels();
    }

    @Override
    public final void zoomInHorizontal() {
        // At speed 50 increaseSpeed leaves the speed as it is, but the reload or rewind below
        // still runs.
        if (!this.ecgView.locked) {
            this.ecgView.scale.increaseSpeed();
            this.ecgView.updateLabels();
            if (this.ecgView.frozen) {
                if (this.ecgView.browserModel != null) {
                    this.ecgView.locked = true;
                    this.ecgView.browserModel.initialize();
                    this.ecgView.alignFrozenOffset();
                    this.ecgView.locked = false;
                }
            } else {
                EcgChannelManager manager = this.ecgView.channelManager;
                ChannelRingSet channels = manager != null ? manager.channelData : null;
                if (channels != null)
                    synchronized (channels) {
                        this.ecgView.locked = true;
                        channels.rewind();
                        this.ecgView.locked = false;
                    }
            }
        }
    }

    @Override
    public final void zoomInVertical() {
        this.ecgView.scale.increaseGain();
        this.ecgView.updateChannelHeight();
        this.ecgView.updateLabels();
    }

    @Override
    public final void zoomOut() {
        this.zoomOutHorizontal();
        this.zoomOutVertical();
    }

    @Override
    public final void zoomIn() {
        this.zoomInHorizontal();
        this.zoomInVertical();
    }
}
