/*
 * Shows a doctor's business card: it reads the card string, avatar path, name and hospital from
 * the launching intent, loads the avatar, fills the name and hospital labels, and draws the card
 * string as a QR code. onCreate does all of this once. createQRImage turns the string into a 300
 * by 300 black-and-white bitmap, or returns null, and the image view is filled only when a bitmap
 * comes back.
 */
package org.obvoria.obvoria_patient.module.personalcenter.activty;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Hashtable;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.util.ImageDisplayUtil;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 医生名片
 */

@ContentView(R.layout.activity_doctor_card)
public class DoctorCardActivity extends BaseActionBarActivity {

    @ViewInject(R.id.img_doctor_card_code)
    private ImageView codePic;

    @ViewInject(R.id.txt_doctor_card_name)
    private TextView textViewName;

    @ViewInject(R.id.txt_doctor_card_hospital)
    private TextView textViewHospital;

    @ViewInject(R.id.img_doctor_card_avatar)
    private ImageView imageViewAvatar;

    private String name;

    private String avatarPath;

    private String hospitalName;

    private Bitmap bitmap;

    /**
     * Side length in pixels of both the encoded QR matrix and the output bitmap; the pixel array
     * size and the row stride in createQRImage rely on these values.
     */
    private final int QR_WIDTH = 300, QR_HEIGHT = 300;

    private String info = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTextViewCenter("医生名片");

        // The keys match the constants DoctorInfoActivity puts in its bundle, where the card
        // string has the form name&&id. A missing extra makes the field null, which createQRImage
        // treats as empty.
        info = getIntent().getStringExtra("sForCardInfo");
        avatarPath = getIntent().getStringExtra("avatar");
        name = getIntent().getStringExtra("docname");
        hospitalName = getIntent().getStringExtra("hospital");

        // 根据头像url读入图片并显示
        ImageLoader.getInstance().displayImage(CommonParameter.PIC_URL_GET + avatarPath, imageViewAvatar, ImageDisplayUtil.getDisplayOptions());

        textViewName.setText(name + "医生");
        textViewHospital.setText(hospitalName);

        LogUtils.d(TAG, "onCreate||" + info);

        // A null result, from an empty card string or an encoding failure, leaves the code image
        // view untouched.
        bitmap = createQRImage(info);
        if (bitmap != null) {
            codePic.setImageBitmap(bitmap);
            LogUtils.d(TAG, "onCreate||2" + bitmap);
        }
    }

    /**
     * 获取二维码
     */
    public Bitmap createQRImage(String url) {
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        // Pixels are stored row by row, so module (x, y) lands at y * 300 + x; for
                        // example x = 5, y = 2 gives index 605. Set modules become opaque black
                        // and all others opaque white.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }

                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure is only logged, and the method then falls through to return
            // null.
            e.printStackTrace();
        }
        return null;
    }
}
