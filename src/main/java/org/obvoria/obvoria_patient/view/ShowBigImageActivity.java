/*
 * Full-screen viewer for one picture, given by a local file path or a server URL in the launching
 * intent. onCreate reads the extras, binds the views and loads the image in that order, since
 * loading needs both the paths and the PhotoView. A tap on the image or the back icon closes the
 * screen, and a long press offers to save the picture to the gallery on a background thread. When
 * the isPhoneAsk extra is non-empty a delete icon appears; confirming it posts a PhoneAskEvent
 * carrying the picture's position and closes the screen.
 */
package org.obvoria.obvoria_patient.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.event.PhoneAskEvent;
import org.obvoria.obvoria_patient.util.StringUtil;
import org.obvoria.obvoria_patient.util.ToastUtils;

import uk.co.senab.photoview.PhotoView;

/**
 *显示大图
 */

public class ShowBigImageActivity extends Activity {
	/**
	 * Set at construction so the dialog builders inside the anonymous listeners get the activity
	 * rather than the listener.
	 */
	private Context mContext = this;
	private PhotoView simpleDraweeView;
	private ImageView imgBackBigImage;
	private ImageView imgDelete;
	String isPhoneAsk;  //判断是否从咨询界面调转过来
	/**
	 * Shared by the save and delete dialogs; each positive button dismisses whichever dialog was
	 * created last.
	 */
	private AlertDialog deletePicDialog;  //删除提示框
	private int position;  //位置
	private String localpath;
	private String serverpath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_big_image);
		initIntentData();
		initView();
		loadImage();
		if(!StringUtil.isEmpty(isPhoneAsk)){
			showDeletePicDialog();
		}
	}

	private void initIntentData(){
		// getExtras() must return non-null here, so the intent needs at least one extra; a missing
		// position reads as 0.
		position = getIntent().getExtras().getInt("position");
		isPhoneAsk = getIntent().getStringExtra("isPhoneAsk");
		localpath= getIntent().getStringExtra("LocalPath");
		serverpath= getIntent().getStringExtra("ServerPath");
	}

	private void loadImage(){
		// The local file wins when both paths are set; with neither set, the activity finishes at
		// once and shows nothing.
		if(!StringUtil.isEmpty(localpath)){
			String urlPath="file://"+localpath;
			// SIZE_ORIGINAL asks Glide for the full-resolution bitmap instead of one scaled to the
			// view, so zooming in the PhotoView keeps detail.
			Glide.with(this)
					.load(urlPath)
					.override(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL)
					.into(simpleDraweeView);
		}else if(!StringUtil.isEmpty(serverpath)){
			Glide.with(this)
					.load(serverpath).
					override(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL)
					.into(simpleDraweeView);
		}else {
			finish();
		}
	}

	private void initView(){
		simpleDraweeView = (PhotoView) findViewById(R.id.img_show_big_image);
		imgDelete = (ImageView) findViewById(R.id.img_delete);
		imgBackBigImage = (ImageView) findViewById(R.id.iv_back_bigimage);
		imgBackBigImage.setOnClickListener(new View.OnClickListener() {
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
		simpleDraweeView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("提示").setIcon(R.drawable.app_logo).setMessage("确定要保存本张图片吗？").
						setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								//执行保存
								if (!TextUtils.isEmpty(localpath)) {
									// The bitmap is decoded and written off the main thread;
									// getBitmapFromUri returns null if decoding fails, and then
									// nothing is saved.
									new Thread() {
										public void run() {
											Uri uri = Uri.parse("file://" + localpath);
											Bitmap bitmap = getBitmapFromUri(uri);
											if (bitmap != null) {
												saveImageToGallery(ShowBigImageActivity.this, bitmap,localpath);
											}
										}
									}.start();
								} else if (!TextUtils.isEmpty(serverpath)) {
									new Thread() {
										@Override
										public void run() {
											try {
												String urlPath = serverpath;
												URL url = new URL(urlPath);
												HttpURLConnection conn =
														(HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
												// Limits only the connect phase, to 6000 ms.
												conn.setConnectTimeout(6 * 1000); //设置超时
												int code = conn.getResponseCode();
												// Any status other than 200 throws into the outer
												// catch, which prints it, so no file is written or
												// registered.
												if (code != 200) {
													throw new RuntimeException("请求url失败");
												} //把输入流写到本地磁盘
												InputStream inSream = conn.getInputStream();
												String downLoadPath = Environment
														.getExternalStorageDirectory()
														.getAbsolutePath()+"/HealtyHeart/Image";
												// A millisecond timestamp keeps the names of
												// separate saves distinct.
												String imgName = System.currentTimeMillis() +
														".jpg";
												File destDir = new File(downLoadPath);
												File file = new File(downLoadPath, imgName);
												if (!destDir.exists()) {//判断文件夹是否存在
													destDir.mkdirs();
												}
												// Names the same path as file; readAsFile fills it
												// and also closes the connection's input stream.
												File loacalpath = new File(destDir + "/" +
														imgName);
												readAsFile(inSream, loacalpath);
												try {
													// Registers a copy in the MediaStore; a
													// FileNotFoundException here is printed and the scan
													// broadcast still runs.
													MediaStore.Images.Media.insertImage(
															getContentResolver(), file
																	.getAbsolutePath(),
															imgName, null);
												} catch (FileNotFoundException e) {
													e.printStackTrace();
												}

												sendBroadcast(new Intent(Intent
														.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
														.parse("file://" + destDir + "/" + imgName)));
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}.start();
								}
								// Shown right after the thread starts, without waiting for the
								// save to finish.
								ToastUtils.showShortToast("保存至相册成功");
								deletePicDialog.dismiss();
							}
						}).setNegativeButton("取消", null);
				deletePicDialog=builder.create();
				deletePicDialog.setCanceledOnTouchOutside(false);
				deletePicDialog.show();
				return true;
			}
		});
	}

	//获取图片的Uri获取bitmap
	private Bitmap getBitmapFromUri(Uri uri) {
		// Decoding errors are printed and swallowed, so callers get null and must check for it.
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 把输入流写入文件
	 *
	 * @param inSream
	 * @param file
	 * @throws Exception
	 */
	public static void readAsFile(InputStream inSream, File file)
			throws Exception {
		// Both streams are closed, the caller's input stream too, whether or not the copy
		// completes.
		try {
			FileOutputStream outStream = new FileOutputStream(file);
			try {
				// Copies in 1 KB chunks until read returns -1, writing only the len bytes each
				// read filled.
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = inSream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
			} finally {
				outStream.close();
			}
		} finally {
			inSream.close();
		}
	}

	// 保存图片的方法，一个bitmap对象，加一个文件路径
	public static void saveImageToGallery(Context context, Bitmap bmp, String path) {
		// 首先保存图片
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"Boohee");
		// mkdir creates only the last folder, so it relies on the external storage root already
		// existing.
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// JPEG at quality 100, the format's highest setting, so the copy loses as little
			// detail as JPEG allows.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 其次把文件插入到系统图库
		try {
			// Registers the file saved above as a new gallery entry; if that file is missing, the
			// FileNotFoundException is printed and the broadcast still follows.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 最后通知图库更新
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
	}

	/**
	 * 是否删除图片对话框
	 */
	private void showDeletePicDialog() {
		imgDelete.setVisibility(View.VISIBLE);
		imgDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("提示").setIcon(R.drawable.app_logo).setMessage("确定要删除本张图片吗？").
						setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								//执行删除
								PhoneAskEvent event = new PhoneAskEvent();
								event.position = position;
								EventBus.getDefault().post(event);
								ToastUtils.showShortToast("图片已成功删除");
								deletePicDialog.dismiss();
								finish();
							}
						}).setNegativeButton("取消", null);
				deletePicDialog=builder.create();
				deletePicDialog.setCanceledOnTouchOutside(false);
				deletePicDialog.show();
			}
		});
	}

}
