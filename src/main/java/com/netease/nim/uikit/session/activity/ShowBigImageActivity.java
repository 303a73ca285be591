/*
 * Shows one image full-screen in a zoomable PhotoView. initIntentData reads the extras, initView
 * binds the view and sets the back button and a tap on the image to close the screen, and
 * loadImage then picks the source. A LocalPath extra is loaded as a file URL first, otherwise
 * ServerPath prefixed with PIC_URL, and with neither the activity finishes at once.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.CommonParameter;

import uk.co.senab.photoview.PhotoView;

public class ShowBigImageActivity extends Activity {
    private Context mContext = this;
    private ImageView imgDelete;
    private AlertDialog deletePicDialog;
    private PhotoView simpleDraweeView;
    private ImageView ivBack;
    private int position;
    String isPhoneAsk;
    private String localpath;
    private String serverpath;
    private ImageView imgBackBigImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_image);
        initIntentData();
        // initView must run before loadImage because loading targets the PhotoView it binds.
        initView();
        loadImage();
    }

    private void initIntentData() {
        // getInt returns 0 when "position" is absent, as with both callers in
        // FillInConsultationActivity.
        position = getIntent().getExtras().getInt("position");
        isPhoneAsk = getIntent().getStringExtra("isPhoneAsk");
        localpath = getIntent().getStringExtra("LocalPath");
        serverpath = getIntent().getStringExtra("ServerPath");
    }

    private void loadImage() {
        if (!TextUtils.isEmpty(localpath)) {
            String urlPath = "file://" + localpath;
            // Integer.MIN_VALUE is Glide's original-size value, so the image is decoded at full
            // resolution for zooming.
            Glide.with(this).load(urlPath)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .into(simpleDraweeView);
        } else if (!TextUtils.isEmpty(serverpath)) {
            Glide.with(this).load(CommonParameter.PIC_URL + serverpath)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .into(simpleDraweeView);
        } else {
            finish();
        }
    }

    private void initView() {
        simpleDraweeView = (PhotoView) findViewById(R.id.img_show_big_image);
        ivBack = (ImageView) findViewById(R.id.iv_back_uikit);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
