/*
 * onCreate wires the singleton helper to the trace view, the Bluetooth scanner, the record
 * callback, the app-wide device callback and a USB-attach receiver. It then logs in to the SDK.
 * The connection buttons only pick a transport, and the recorder is used once deviceReady starts
 * the stream. A record runs from recordStart, which opens a text file, through ecg, which appends
 * samples, to recordEnd, which closes the file and enables sending. The writer is shared between
 * these callbacks under the activity's lock. mMode indexes both MODES and MODE_SECONDS, so the two
 * arrays must stay in the same order.
 */
package org.obvoria.obvoria_patient.module.ecg;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calnenex.config.EcgManager;
import com.calnenex.db.EcgRecord;
import com.calnenex.db.EcgRecordDao;
import com.calnenex.db.EcgRecordItem;
import com.calnenex.osdk.EcgOpenApiCallback;
import com.calnenex.osdk.EcgOpenApiHelper;
import com.calnenex.osdk.EcgSdkManager;
import com.calnenex.osdk.beans.CollectErr;
import com.calnenex.osdk.beans.LoginErr;
import com.calnenex.osdk.beans.RegisterErr;
import com.calnenex.osdk.beans.RegisterInfo;
import com.calnenex.osdk.beans.Report;
import com.calnenex.osdk.beans.SendErr;
import com.calnenex.osdk.ecgbrowser.RealTimeEcgBrowser;
import com.velraria.monitor.DevicePlugIn;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.event.SendEcgResultEvent;
import org.obvoria.obvoria_patient.module.pay.payment.PayWhat;
import org.obvoria.obvoria_patient.util.FileUtil;
import org.obvoria.obvoria_patient.util.GetMD5ValueUtil;
import org.obvoria.obvoria_patient.view.DialPopupWindow;

/**
 * ECG measurement: connects a recorder through the SDK (Bluetooth, USB, the headset jack, or the
 * MED file of the last record it saved played as a device), shows the live trace and the
 * heart rate, records in the mode picked in EcgSelectModelDialog, and sends the record so that the
 * doctor can be asked about it (MainApplication.measureId and picUrl, SendEcgResultEvent).
 */
public class EcgMainActivity extends BaseActionBarActivity {
    /** Connection codes of EcgManager.setConnectionType: headset session and file playback. */
    private static final int CONNECT_HEADSET = 200000;
    /**
     * Used only by onMedClick, before the saved MED file is loaded into the SDK's device config.
     */
    private static final int CONNECT_FILE = 500000;

    /** Mode indexes of EcgSelectModelDialog, in its order, and their lengths in seconds. */
    private static final EcgOpenApiHelper.RECORD_MODE[] MODES = {
            EcgOpenApiHelper.RECORD_MODE.RECORD_MODE_MANUAL, EcgOpenApiHelper.RECORD_MODE.RECORD_MODE_30,
            EcgOpenApiHelper.RECORD_MODE.RECORD_MODE_60, EcgOpenApiHelper.RECORD_MODE.RECORD_MODE_600,
            EcgOpenApiHelper.RECORD_MODE.RECORD_MODE_1800, EcgOpenApiHelper.RECORD_MODE.RECORD_MODE_3600};
    /**
     * Same order as MODES. Index 0 is 0 because the manual mode has no fixed length, and
     * recordTime counts up instead of down for it.
     */
    private static final int[] MODE_SECONDS = {0, 30, 60, 600, 1800, 3600};

    @Bind(R.id.tv_ecg_device_state)
    TextView mTvDeviceState;
    @Bind(R.id.fl_ecg_browser)
    FrameLayout mFlBrowser;
    @Bind(R.id.tv_ecg_heart_rate)
    TextView mTvHeartRate;
    @Bind(R.id.tv_ecg_record_time)
    TextView mTvRecordTime;
    @Bind(R.id.tv_ecg_statistics)
    TextView mTvStatistics;
    @Bind(R.id.ll_ecg_found_devices)
    LinearLayout mLlFoundDevices;
    @Bind(R.id.tv_ecg_mode)
    TextView mTvMode;
    @Bind(R.id.btn_ecg_record)
    Button mBtnRecord;
    @Bind(R.id.btn_ecg_send)
    Button mBtnSend;

    /**
     * A shared singleton, so onDestroy clears the browser and record callback it was given here.
     */
    private EcgOpenApiHelper mHelper;
    private RealTimeEcgBrowser mEcgBrowser;
    /**
     * Default index 1 selects RECORD_MODE_30 and 30 s. The value must stay between 0 and 5 because
     * it indexes both mode arrays.
     */
    private int mMode = 1;
    /**
     * Zero until deviceReady reports a rate, in which case recordStart asks the helper instead.
     */
    private int mSampleRate;
    /** Samples of the running record, one line each after the start time and the sample rate. */
    private File mRecordFile;
    /**
     * Null whenever no record is being written. It is set and cleared only while holding the
     * activity's monitor.
     */
    private BufferedWriter mRecordWriter;
    /**
     * Written by recordStatistics and read by onSendClick. It stays empty when there is no
     * statistics result, so the sent content is then just the mode label.
     */
    private String mStatistics = "";
    /** Id of the last record this screen saved (recordEnd): "回放" plays its MED file. */
    private String mRecordId;
    /** Serial the recorder became ready with (kept by the SDK: the headset's own is reset once its session starts). */
    private String mDeviceSN = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_main);
        // Must come before any use of the bound views below.
        ButterKnife.bind(this);
        setTextViewCenter("心电监测");
        // the sent records' reports (EcgHistoryActivity, started from nowhere else)
        setTextViewRight("历史报告");
        getmRelativeLayoutRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, EcgHistoryActivity.class));
            }
        });
        mHelper = EcgOpenApiHelper.getInstance();
        // The browser is both added to the screen and handed to the helper, so the SDK draws the
        // live trace into this frame.
        mEcgBrowser = new RealTimeEcgBrowser(this, null, 0);
        mFlBrowser.addView(mEcgBrowser);
        mHelper.setEcgBrowser(mEcgBrowser);
        // one scanner for the screen: each new one would add a receiver of the same broadcasts
        mHelper.createBluetoothDiscovery(mBluetoothCallback);
        mHelper.setRecordCallback(mRecordCallback);
        ((MainApplication) getApplication()).setOsdkCallback(mOsdkCallback);
        // Every USB attach broadcast while the screen exists triggers connectUsb. The receiver is
        // unregistered first thing in onDestroy.
        registerReceiver(mUsbReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        // Picks up a recorder that was already ready before this screen opened, so mDeviceSN is
        // not left empty for sendEcg.
        if (mHelper.isDeviceReady()) {
            mDeviceSN = EcgManager.getInstance().deviceAddress;
            mTvDeviceState.setText("设备已就绪");
        }
        // true allows one registration attempt if the SDK does not know the account.
        loginEcg(true);
    }

    /**
     * Logs the patient in to the SDK, which refuses to record (10009) until then, each time the
     * screen opens (the SDK keeps an earlier patient's login past the app's logout): the account is
     * the patient's user id and the password derived from it, as for the IM login; an account the SDK
     * doesn't know yet is registered first.
     */
    private void loginEcg(final boolean registerFirst) {
        final String account = userData.getUserId();
        // Without a user id no login is tried, and the SDK state is left as it was.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // The password is a fixed function of the account, so every later login and the
        // registration below use the same value.
        final String password = GetMD5ValueUtil.getMd5Value(CommonParameter.DREAMFLY + account);
        mHelper.login(account, password, new EcgOpenApiCallback.LoginCallback() {
            @Override
            public void loginOk() {
            }

            @Override
            public void loginFailed(LoginErr err) {
                // Only the first attempt may register. The retry passes false, so a second "user
                // not exist" failure is reported instead of registering again in a loop.
                if (registerFirst && err.getCode() == LoginErr.LOGIN_USER_NOT_EXIST) {
                    RegisterInfo info = new RegisterInfo();
                    info.userName = account;
                    info.password = password;
                    info.phone = userData.getPhoneNumber();
                    mHelper.registerUser(info, new EcgOpenApiCallback.RegisterCallback() {
                        @Override
                        public void registerOk() {
                            // Logs in again now that the account exists, with registering turned
                            // off.
                            loginEcg(false);
                        }

                        @Override
                        public void registerFailed(RegisterErr err) {
                            showState("心电账户注册失败：" + err.getMsg() + "(" + err.getCode() + ")");
                        }
                    });
                } else {
                    showState("心电账户登录失败：" + err.getMsg() + "(" + err.getCode() + ")");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // displayOn and displayOff are paired with the screen's visible lifetime.
        mHelper.displayOn();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHelper.displayOff();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop listening for USB, stop a running record, then detach callbacks
        // before closing the writer, so no further samples arrive for a closed file.
        unregisterReceiver(mUsbReceiver);
        if (mHelper.isRunningRecord()) {
            try {
                mHelper.stopRecord();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ((MainApplication) getApplication()).setOsdkCallback(null);
        mHelper.setRecordCallback(null);
        closeRecordWriter();
        mHelper.setEcgBrowser(null);
        super.onDestroy();
    }

    /** Closes the open record writer under the lock that the ecg and recordEnd callbacks take. */
    private synchronized void closeRecordWriter() {
        // The null check lets both recordEnd and onDestroy call this without closing the writer
        // twice.
        if (mRecordWriter != null) {
            try {
                mRecordWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Setting the field to null makes the ecg callback skip its samples from now on.
            mRecordWriter = null;
        }
    }

    /**
     * Called by EcgSelectModelDialog with the index (0 manual, then 30 s, 1, 10, 30 and 60 min) and
     * its label.
     */
    public void setMode(int index, String label) {
        // The index selects the entry in both MODES and MODE_SECONDS, and the label is what
        // onSendClick puts at the front of the report text.
        mMode = index;
        mTvMode.setText(label);
    }

    @OnClick(R.id.tv_ecg_mode)
    void onModeClick() {
        EcgSelectModelDialog dialog = new EcgSelectModelDialog();
        Bundle args = new Bundle();
        // The current index is passed so the dialog can start on it. The choice comes back through
        // setMode.
        args.putInt("mode", mMode);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "mode");
    }

    @OnClick(R.id.btn_ecg_bluetooth)
    void onBluetoothClick() {
        mHelper.setDeviceType(EcgOpenApiHelper.DEVICE.CONNECT_TYPE_BLUETOOTH_DUAL);
        if (!mHelper.isSupportBluetooth()) {
            mTvDeviceState.setText("设备不支持蓝牙");
            return;
        }
        mHelper.enableBluetooth();
        // Drops the buttons from an earlier scan. New ones are added by foundNewDevice.
        mLlFoundDevices.removeAllViews();
        mHelper.startDiscovery();
    }

    @OnClick(R.id.btn_ecg_usb)
    void onUsbClick() {
        if (!mHelper.hasSystemFeature_USB_HOST()) {
            mTvDeviceState.setText("设备不支持USB主机");
            return;
        }
        connectUsb();
    }

    @OnClick(R.id.btn_ecg_headset)
    void onHeadsetClick() {
        // Only selects the transport. The state shown next changes when the device callbacks
        // report plug-in and readiness.
        EcgManager.getInstance().setConnectionType(CONNECT_HEADSET);
        mTvDeviceState.setText("请插入耳机接口的心电记录器");
    }

    @OnClick(R.id.btn_ecg_med)
    void onMedClick() {
        // Null when this screen has not finished a record yet, since mRecordId is then null and
        // matches no row.
        final File file = savedRecordFile();
        if (file == null || !file.isFile()) {
            mTvDeviceState.setText("没有可回放的记录文件");
            return;
        }
        // The connection type is set before loading, so the SDK treats the file as the data
        // source.
        EcgManager.getInstance().setConnectionType(CONNECT_FILE);
        final DevicePlugIn player = EcgManager.getInstance().config;
        // loadFile pauses between its state messages, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = new byte[(int) file.length()];
                    FileInputStream in = new FileInputStream(file);
                    try {
                        int read = 0;
                        // read may return fewer bytes than asked, so it loops. It stops at end of
                        // stream, leaving any unread bytes zero.
                        while (read < data.length) {
                            int n = in.read(data, read, data.length - read);
                            if (n < 0) {
                                break;
                            }
                            read += n;
                        }
                    } finally {
                        in.close();
                    }
                    player.loadFile(file.getName(), data);
                } catch (Exception e) {
                    // Goes through showState because this runs on the worker thread.
                    showState("记录文件无法回放：" + e.getMessage());
                }
            }
        }, "ecg-file").start();
    }

    /**
     * The main MED file of the last record this screen saved: the SDK keeps a record's files in its
     * data folder, in a folder named by the record's start time, under its item's file name.
     */
    private File savedRecordFile() {
        // Searches every saved record, newest first, for the one recordEnd reported. The path
        // built is data folder / start time / first item's file name + "_main.MED".
        for (Object row : new EcgRecordDao(this).getAllRecordsDesc()) {
            EcgRecord record = (EcgRecord) row;
            // A matching record with no items is skipped, which ends in null.
            if (record.id.equals(mRecordId) && !record.items.isEmpty()) {
                return new File(EcgSdkManager.getInstance().getDataDir() + "/" + record.createRecordTime + "/"
                        + ((EcgRecordItem) record.items.get(0)).fileName + "_main.MED");
            }
        }
        return null;
    }

    @OnClick(R.id.btn_ecg_record)
    void onRecordClick() {
        // One button toggles the record. Its label is switched by recordStart and recordEnd, not
        // here.
        if (mHelper.isRunningRecord()) {
            try {
                mHelper.stopRecord();
            } catch (IOException e) {
                mTvDeviceState.setText("停止记录失败");
            }
        } else {
            // Sending stays off while recording, and recordEnd turns it back on.
            mBtnSend.setEnabled(false);
            mHelper.startRecord(MODES[mMode]);
        }
    }

    @OnClick(R.id.btn_ecg_send)
    void onSendClick() {
        // Nothing to send until a recordStart has created a file.
        if (mRecordFile == null) {
            return;
        }
        // Disabled to prevent a double upload. Only sendFailed enables it again.
        mBtnSend.setEnabled(false);
        // For example, label "1分钟" with statistics present gives "1分钟，平均心率 72，报告等级 1". Without
        // statistics the content is the label alone.
        String content = mTvMode.getText() + (mStatistics.length() > 0 ? "，" + mStatistics : "");
        mHelper.sendEcg(mRecordFile.getAbsolutePath(), "0", false, "心电检测报告", mDeviceSN,
                content, "", mSendCallback);
    }

    /** The trace on the screen as a JPEG in the cache folder: the picture that goes to the doctor with the record. */
    private String saveTrace() {
        // createBitmap rejects a zero width or height, so a frame not yet laid out still gets a
        // 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(mFlBrowser.getWidth(), 1), Math.max(mFlBrowser.getHeight(), 1), Bitmap.Config.ARGB_8888);
        mFlBrowser.draw(new Canvas(bitmap));
        // The name uses MainApplication.measureId, so sendOk must set measureId before calling
        // this.
        File file = FileUtil.openCacheFile("ecg_" + MainApplication.measureId + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            // An empty path means no picture, and sendOk stores that as picUrl.
            return "";
        } finally {
            // Recycled in every case, after compress has finished with it.
            bitmap.recycle();
        }
    }

    private void connectUsb() {
        mHelper.setDeviceType(EcgOpenApiHelper.DEVICE.CONNECT_TYPE_USB);
        mHelper.notifyUSBDeviceAttach();
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connects on any attach broadcast, without checking which USB device arrived.
            connectUsb();
        }
    };

    /**
     * Can be called from any thread: the text is always set on the UI thread.
     */
    private void showState(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvDeviceState.setText(text);
            }
        });
    }

    private static String errText(CollectErr err) {
        return err.getMsg() + "(" + err.getCode() + ")";
    }

    private final EcgOpenApiCallback.BluetoothCallback mBluetoothCallback = new EcgOpenApiCallback.BluetoothCallback() {
        @Override
        public void foundNewDevice(final BluetoothDevice device, int rssi) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Button item = new Button(EcgMainActivity.this);
                    item.setText(device.getName() + " " + device.getAddress());
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Discovery is stopped before connecting to the chosen device.
                            mHelper.stopDiscovery();
                            mTvDeviceState.setText("正在连接 " + device.getAddress());
                            mHelper.connectBluetooth(device.getAddress(), device.getType());
                        }
                    });
                    mLlFoundDevices.addView(item);
                }
            });
        }

        @Override
        public void start() {
            showState("正在搜索蓝牙设备");
        }

        @Override
        public void finished() {
            showState("蓝牙搜索结束");
        }
    };

    private final EcgOpenApiCallback.OsdkCallback mOsdkCallback = new EcgOpenApiCallback.OsdkCallback() {
        @Override
        public void deviceReady(int sampleRate) {
            // Kept for the sample-rate line that recordStart writes at the head of the record
            // file.
            mSampleRate = sampleRate;
            mDeviceSN = EcgManager.getInstance().deviceAddress;
            showState("设备已就绪");
            // play starts the data stream, the recorder's or the file's
            mHelper.play();
        }

        @Override
        public void deviceNotReady(CollectErr err) {
            showState("设备未就绪：" + errText(err));
        }

        @Override
        public void devicePlugIn() {
            showState("设备已插入");
        }

        @Override
        public void devicePlugOut() {
            showState("设备已拔出");
        }

        @Override
        public void deviceSocketConnect() {
            showState("设备已连接");
        }

        @Override
        public void deviceSocketLost() {
            showState("设备连接断开");
        }
    };

    private final EcgOpenApiCallback.RecordCallback mRecordCallback = new EcgOpenApiCallback.RecordCallback() {
        @Override
        public void heartRate(final int value) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 0 is the reader's "no analysis result" (a null rhythm summary)
                    mTvHeartRate.setText("心率 " + (value > 0 ? String.valueOf(value) : "--"));
                }
            });
        }

        @Override
        public void battery(int value) {
        }

        @Override
        public void leadOff(boolean off) {
            // Only a detached lead is reported, and the message stays until another state replaces
            // it.
            if (off) {
                showState("导联脱落");
            }
        }

        @Override
        public void RR(int value) {
        }

        @Override
        public void ecg(int[] values) {
            // Uses the same monitor as the synchronized closeRecordWriter, so samples are never
            // written while the writer is being closed.
            synchronized (EcgMainActivity.this) {
                // Null when no record is running, when the file could not be opened, or after a
                // write failed.
                if (mRecordWriter == null) {
                    return;
                }
                try {
                    // one sample a line, as sendEcg counts them against the sample rate
                    StringBuilder lines = new StringBuilder();
                    for (int value : values) {
                        lines.append(value).append('\n');
                    }
                    mRecordWriter.write(lines.toString());
                } catch (IOException e) {
                    // After one failed write the rest of this record's samples are dropped.
                    mRecordWriter = null;
                }
            }
        }

        @Override
        public void recordStart(String recordId) {
            synchronized (EcgMainActivity.this) {
                try {
                    // Prefers the rate from deviceReady and falls back to the helper's own value.
                    int rate = mSampleRate > 0 ? mSampleRate : mHelper.getEcgSample();
                    // One file per record, for example ecg_<recordId>.txt in the app's files
                    // folder. A later record replaces mRecordFile.
                    mRecordFile = new File(getFilesDir(), "ecg_" + recordId + ".txt");
                    mRecordWriter = new BufferedWriter(new FileWriter(mRecordFile));
                    // The header is two lines, the start time in milliseconds and the sample rate,
                    // before any sample lines from ecg.
                    mRecordWriter.write(System.currentTimeMillis() + "\n" + rate + "\n");
                } catch (IOException e) {
                    mRecordWriter = null;
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBtnRecord.setText("停止记录");
                    // Clears the statistics of the previous record.
                    mTvStatistics.setText("");
                }
            });
        }

        @Override
        public void recordTime(final int time) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For example, mode 2 is 60 s: at time 15 it shows 00:45, while the manual
                    // mode at 15 shows 00:15.
                    int total = MODE_SECONDS[mMode];
                    // timed modes count down, the manual mode counts up
                    int shown = total > 0 ? Math.max(0, total - time) : time;
                    // Shown as minutes:seconds, for example 3600 as 60:00. Minutes are not wrapped
                    // into hours.
                    mTvRecordTime.setText(String.format("%02d:%02d", shown / 60, shown % 60));
                }
            });
        }

        @Override
        public void recordStatistics(String recordId, int average, int[] histogram, int[] distribution, final int total) {
            // A negative total means no result. The empty string then keeps onSendClick from
            // adding a statistics part.
            mStatistics = total < 0 ? "" : "平均心率 " + average + "，报告等级 " + total;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTvStatistics.setText(total < 0 ? "无统计结果" : mStatistics);
                }
            });
        }

        @Override
        public void recordEnd(String recordId) {
            // Remembered so that "回放" (onMedClick) can find this record's MED file.
            mRecordId = recordId;
            // Closed before sending is enabled, so the file is complete when it is uploaded.
            closeRecordWriter();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBtnRecord.setText("开始记录");
                    // Enabled only if recordStart created a file.
                    mBtnSend.setEnabled(mRecordFile != null);
                }
            });
        }

        @Override
        public void addAccelerate(short x, short y, short z) {
        }

        @Override
        public void addAccelerateVector(float vector) {
        }

        @Override
        public void startFailed(CollectErr err) {
            showState("无法开始记录：" + errText(err));
        }
    };

    private final EcgOpenApiCallback.SendCallback mSendCallback = new EcgOpenApiCallback.SendCallback() {
        @Override
        public void sendOk(final Report report) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The sent record is the measurement the doctor is asked about (answerEcg).
                    MainApplication.measureId = report.getReportId();
                    // Runs on the UI thread after measureId is set, because it draws the view and
                    // names the JPEG by that id.
                    MainApplication.picUrl = saveTrace();
                    MainApplication.payWhat = PayWhat.ecg_tuwen_consult;
                    // Tells other screens that a record was sent. They read the new values from
                    // MainApplication.
                    EventBus.getDefault().post(new SendEcgResultEvent());
                    mTvDeviceState.setText("记录已上传");
                    // Offers the consultation for this measurement, with the id and picture passed
                    // on.
                    DialPopupWindow dialPopupWindow = new DialPopupWindow(mContext, "ecg_tuwen");
                    dialPopupWindow.setMeasureIdAndPicUrl(MainApplication.measureId, MainApplication.picUrl);
                    dialPopupWindow.showPop(mBtnSend);
                }
            });
        }

        @Override
        public void sendFailed(final SendErr err) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTvDeviceState.setText("上传失败：" + err.getMsg() + "(" + err.getCode() + ")");
                    // Re-enabled so the same record can be sent again.
                    mBtnSend.setEnabled(true);
                }
            });
        }
    };
}
