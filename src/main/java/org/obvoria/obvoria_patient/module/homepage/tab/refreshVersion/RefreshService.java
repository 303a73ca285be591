/*
 * Asks the server whether a newer build exists and, if one does, walks the user through
 * downloading and installing it. The installed versionCode is sent on an io thread, and the answer
 * comes back on the main thread. An answer with an optional or forced status opens a
 * RefreshDialog. Its start button begins a download on a plain worker thread, which posts
 * progress, success or failure back to the main looper. On success the file is handed to the
 * package installer. The mRefreshDialog field is shared by the main-thread callbacks and those
 * posted runnables, so it must be set by showRefreshDialog before download runs.
 */
package org.obvoria.obvoria_patient.module.homepage.tab.refreshVersion;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.api.QuitBaseSubscriber;
import org.obvoria.obvoria_patient.app.MainApplication;
import org.obvoria.obvoria_patient.bean.RefreshBean;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.obvoria.obvoria_patient.util.ToastUtils;
import org.obvoria.obvoria_patient.view.dialog.RefreshDialog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 检查版本更新：有新版本时弹出更新对话框，点击开始后下载安装包并打开安装
 * updateStatus "1" 可选更新，"2" 强制更新，其他 不需要更新
 */
public class RefreshService {

    /**
     * Tag for the log line written when a download fails.
     */
    private static final String TAG = "RefreshService";

    /**
     * Filled by the component's inject call in the constructor.
     */
    @Inject
    UserDataCacheController userDataCacheController;

    private final Activity mActivity;
    /**
     * Replaced on every showRefreshDialog call. The runnables posted by download read this field
     * when they run, so they act on whichever dialog is current at that moment.
     */
    private RefreshDialog mRefreshDialog;

    public RefreshService(Activity activity) {
        mActivity = activity;
        // Injection runs in the constructor, so the field is set before any public method can be
        // called.
        MainApplication.getApplication().getComponent().inject(this);
    }

    public void refreshVersion() {
        // The version code goes as a decimal string, for example 12 becomes "12", or "0" when the
        // package lookup fails.
        PatientApi.getInstance().checkVersionUpdate(String.valueOf(versionCode()))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new QuitBaseSubscriber<RefreshBean>(mActivity) {
                    @Override
                    public void onSuccess(RefreshBean bean) {
                        RefreshBean.UpdateMessage message = bean.updateMessage;
                        // Drops the answer when there is nothing to show, or when the activity is
                        // closing and a dialog can no longer be attached to it.
                        if (message == null || mActivity.isFinishing()) {
                            return;
                        }
                        // Only statuses "1" and "2" open the dialog, and only "2" makes it forced.
                        if ("1".equals(message.updateStatus) || "2".equals(message.updateStatus)) {
                            showRefreshDialog(message, "2".equals(message.updateStatus));
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }

    /**
     * Falls back to 0 when the package cannot be found, so the check is still sent.
     */
    private int versionCode() {
        try {
            return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void showRefreshDialog(final RefreshBean.UpdateMessage message, final boolean isForce) {
        // A new dialog is built on each call, including the forced re-show after a failed
        // download.
        mRefreshDialog = new RefreshDialog(mActivity, message.updateDescrip, isForce);
        mRefreshDialog.setOnRefreshListener(new RefreshDialog.OnRefreshListener() {
            @Override
            public void onStart() {
                // Switches the dialog into its downloading state before the worker starts, so the
                // first progress post lands on that view.
                mRefreshDialog.setViewStartDownloading();
                download(message, isForce);
            }
        });
        mRefreshDialog.show();
    }

    private void download(final RefreshBean.UpdateMessage message, final boolean isForce) {
        // Created on the main looper so that dialog updates posted from the worker thread run on
        // the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Uses external cache storage when it exists and internal cache otherwise; the fixed name
        // means each download overwrites the previous file.
        final File apk = new File(mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir(), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    connection = (HttpURLConnection) new URL(message.updateUrl).openConnection();
                    // Returns -1 when the server sends no length, which keeps progress at 0 all
                    // the way through.
                    int total = connection.getContentLength();
                    in = connection.getInputStream();
                    out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    int read;
                    long done = 0;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // The multiply is done in long so that done*100 cannot overflow. For
                        // example, 500000 of 2000000 bytes gives 50.
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // One post is made for each chunk read, up to 8192 bytes.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshDialog.setProgress(progress);
                            }
                        });
                    }
                    // Closing here flushes the file before install reads it; on the exception path
                    // the finally block does the closing instead.
                    out.close();
                    in.close();
                    // Dismisses the dialog and starts the installer from the main thread once the
                    // whole body is written.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshDialog.setDownloadSuccess();
                            mRefreshDialog.dismiss();
                            install(apk);
                        }
                    });
                } catch (Exception e) {
                    // Catches any failure: a bad URL, a connection error, or a write error.
                    LogUtils.e(TAG, "download failed: " + e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshDialog.dismiss();
                            ToastUtils.showShortToast("更新下载失败，请重试");
                            // a forced update asks again, so it can't be skipped by a failed download
                            if (isForce && !mActivity.isFinishing()) {
                                showRefreshDialog(message, true);
                            }
                        }
                    });
                } finally {
                    // Runs on both paths and releases the connection last.
                    closeQuietly(out);
                    closeQuietly(in);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Accepts null and swallows close errors, so cleanup cannot throw out of the finally block.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // from Android 7 a file uri may not leave the app, so the installer reads it through the provider
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", apk)
                : Uri.fromFile(apk);
        // The archive MIME type routes the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the provider URI, and the new-task flag starts it
        // in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivity(intent);
    }
}
