/*
 * Each save tap starts its own worker thread and sends the result back through a Handler, so the
 * toast and the dismiss run where the tap was handled. picUrl is set once, in the constructor.
 */
package org.obvoria.obvoria_patient.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.util.ToastUtils;
import org.obvoria.obvoria_patient.view.ShowBigImageActivity;

/**
 * Dialog with save and cancel actions, using the default dialog theme. Save downloads picUrl into
 * HealtyHeart/Image on the external storage and adds it to the gallery, as ShowBigImageActivity
 * does.
 */
public class SavePicDialog extends Dialog{

    private Context mContext;
    private String picUrl;
    private TextView tvSavePic, tvCancle;
    public SavePicDialog(@NonNull Context context, String picUrl) {
        super(context);
        mContext = context;
        this.picUrl = picUrl;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_save_pic, null);
        setContentView(view);
        tvSavePic = (TextView) view.findViewById(R.id.tv_save_dialog_save_pic);
        tvCancle = (TextView) view.findViewById(R.id.tv_cancel_dialog_save_pic);

        // Cancel dismisses at once; a save tap dismisses once the picture is saved or has failed.
        tvSavePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePic();
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void savePic() {
        // The Handler binds to the looper of the thread that calls savePic, which is the
        // click-handling UI thread here.
        final Handler handler = new Handler();
        new Thread() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(picUrl).openConnection();
                    // Only the connect time is limited, to 6000 ms; reading the stream has no
                    // timeout set.
                    conn.setConnectTimeout(6 * 1000);
                    File dir = new File(Environment.getExternalStorageDirectory(), "HealtyHeart/Image");
                    dir.mkdirs();
                    // Named after the current time in milliseconds, so saves made in different
                    // milliseconds get different files.
                    File file = new File(dir, System.currentTimeMillis() + ".jpg");
                    ShowBigImageActivity.readAsFile(conn.getInputStream(), file);
                    // Set before the gallery insert, so a failure in insertImage still counts as a
                    // successful save.
                    saved = true;
                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A final copy so the Runnable below can read the outcome.
                final boolean done = saved;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows a success or failure message, then dismisses in either case.
                        ToastUtils.showShortToast(done ? "保存至相册成功" : "保存失败");
                        dismiss();
                    }
                });
            }
        }.start();
    }
}
