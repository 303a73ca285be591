/*
 * Shows the photos picked so far as a grid and adds one "add picture" tile at the end until the
 * list holds mMaxPhotoNum items. Tapping any tile asks for storage read and write permissions
 * through RxPermissions. If they are granted, it hands the max count, the current list and the
 * type back to the hosting UploadFollowup1Activity so it can open its photo picker. If they are
 * refused, it shows a toast. getItemCount sets the isMaxPhotos flag that onBindViewHolder reads,
 * so binding depends on the count having been computed first.
 */
package org.obvoria.obvoria_patient.adapter;

import android.Manifest;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.module.followup.UploadFollowup1Activity;
import org.obvoria.obvoria_patient.util.ToastUtils;

import rx.Subscriber;

public class GvUploadAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private UploadFollowup1Activity mUploadFollowup1Activity;
    private int mMaxPhotoNum;
    /**
     * Written only by getItemCount: true when the list is full, which means no add tile is shown.
     */
    private boolean isMaxPhotos = false;
    private String mType;
    /**
     * The adapter's own list, filled in the constructor; being public, outside code can change it
     * directly.
     */
    public ArrayList<UploadFollowup1Activity.PhotoData> mPhotoDataList;

    public GvUploadAdapter(Context context, List<UploadFollowup1Activity.PhotoData> photoDataList, int maxPhotoNum, String type) {
        mContext = context;
        // The context must be an UploadFollowup1Activity, otherwise this cast throws
        // ClassCastException when the adapter is built.
        mUploadFollowup1Activity = (UploadFollowup1Activity) context;
        mMaxPhotoNum = maxPhotoNum;
        mType = type;
        // addAll copies the element references into a new list, so later changes to the caller's
        // list don't change the grid.
        mPhotoDataList = new ArrayList<>();
        mPhotoDataList.addAll(photoDataList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gv_upload, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // The slot one past the last photo is the add tile; e.g. 2 photos with max 9 gives 3
        // items, and position 2 shows the add icon.
        if (!isMaxPhotos && position == mPhotoDataList.size()) {
            myViewHolder.mImageView.setImageResource(R.drawable.patient_add_pic);
        } else {
            Glide.with(mContext).load(mPhotoDataList.get(position).uri).into(myViewHolder.mImageView);
        }
        //设置点击事件
        myViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxPermissions.getInstance(mContext)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                // With several permissions requested at once, RxPermissions emits
                                // true only if every one was granted.
                                if (aBoolean) {
                                    UploadFollowup1Activity uploadFollowup1Activity = (UploadFollowup1Activity) mContext;
                                    uploadFollowup1Activity.startPhotoPickActivity(mMaxPhotoNum, mPhotoDataList, mType);

                                } else {
                                    ToastUtils.showShortToast("没有查看相册权限，请去设置中打开");
                                }
                            }
                        });
            }
        });
    }

    @Override
    public int getItemCount() {
        // E.g. max 9: 9 photos give 9 items with no add tile, 4 photos give 5 items (4 photos plus
        // the add tile).
        int count = mPhotoDataList.size();
        if (count == mMaxPhotoNum) {
            isMaxPhotos = true;
        } else {
            isMaxPhotos = false;
            count++;
        }
        return count;
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;

        MyViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.iv_item_gv_upload);
        }
    }
}
