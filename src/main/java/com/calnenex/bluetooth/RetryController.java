/*
 * Counts reconnection attempts across three states: idle, retrying and connected. A retry run
 * starts from idle, and each disconnect or error asks for another attempt through onRetry. Once
 * the count passes maxRetries the run ends with onFinished(false); a found device ends it with
 * onFinished(true) and the connected state.
 */
package com.calnenex.bluetooth;

import android.bluetooth.BluetoothDevice;

public final class RetryController implements ConnectionListener {
    public static final int DEFAULT_MAX_RETRIES = 3;
    private static final int STATE_IDLE = 0;
    private static final int STATE_RETRYING = 1;
    private static final int STATE_CONNECTED = 2;
    public int state;
    public int retryCount;
    public int maxRetries;
    private RetryListener listener;

    public RetryController(RetryListener onRetryListener) {
        this.state = STATE_IDLE;
        this.retryCount = 0;
        this.maxRetries = DEFAULT_MAX_RETRIES;
        this.listener = onRetryListener;
    }

    private void setMaxRetries(int n) {
        this.maxRetries = n;
    }

    private int getState() {
        return this.state;
    }

    private boolean isConnected() {
        return this.state == STATE_CONNECTED;
    }

    /**
     * Starts only from idle, so a run already in progress is not restarted.
     */
    private void startRetry() {
        if (this.state == STATE_IDLE) {
            this.state = STATE_RETRYING;
            retry();
        }
    }

    private void cancelRetry() {
        if (this.state == STATE_RETRYING) {
            this.state = STATE_IDLE;
            this.retryCount = 0;
        }
    }

    private void reset() {
        if (this.state != STATE_IDLE) {
            this.retryCount = 0;
            this.state = STATE_IDLE;
        }
    }

    /**
     * Does nothing while idle. With maxRetries 3 and a fresh count, successive calls report
     * onRetry with counts 1, 2, 3 and 4; the fifth call sees 4 > 3 and finishes with failure.
     */
    public final void retry() {
        if (this.state != STATE_IDLE) {
            if (this.retryCount > this.maxRetries) {
                finish(false);
            } else {
                this.retryCount += 1;
                this.state = STATE_RETRYING;
                if (this.listener != null)
                    this.listener.onRetry(this.retryCount, this.maxRetries);
            }
        }
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onData(byte[] data, int length) {
    }

    @Override
    public final void onDeviceFound(BluetoothDevice device) {
        finish(true);
    }

    @Override
    public final void onDisconnected() {
        // A disconnect while connected also counts, because retry checks only for idle: counting
        // starts again from 1 and the state goes back to retrying.
        retry();
    }

    @Override
    public final void onError(ConnectionListener.BtError error) {
        retry();
    }

    @Override
    public final void onReady() {
    }

    public final void finish(boolean success) {
        // Finishing while idle is ignored; otherwise the count goes back to 0, so the next run
        // starts fresh.
        if (this.state != STATE_IDLE) {
            this.retryCount = 0;
            if (success) {
                this.state = STATE_CONNECTED;
            } else {
                this.state = STATE_IDLE;
            }
            if (this.listener != null)
                this.listener.onFinished(success);
        }
    }

    public static abstract interface RetryListener {
        public abstract void onTimeout();

        public abstract void onRetry(int i, int j);

        public abstract void onFinished(boolean success);
    }
}
