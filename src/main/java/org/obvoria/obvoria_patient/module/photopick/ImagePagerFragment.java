/*
 * Shows one image, given as a uri string, full-size in a zoomable PhotoView that is loaded with
 * Glide. setData supplies the uri before the view is built, and onSaveInstanceState stores it so
 * that a recreated fragment reads it back in onCreateView. Tapping the image leaves the viewer
 * through the activity's back handling.
 */
package org.obvoria.obvoria_patient.module.photopick;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.xutils.image.ImageOptions;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片列表展示
 */

public class ImagePagerFragment extends Fragment {
    /**
     * Set through setData before the view is created. It is kept in the saved instance state,
     * so a recreated fragment can load it again.
     */
    String uri;
    private static final String KEY_URI = "uri";
    private String TAG = "ImagePagerFragment";
    private PhotoView imageView;

    private ImageOptions options = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
            .setIgnoreGif(false)
            .setLoadingDrawableId(R.drawable.ic_launcher)
            .setFailureDrawableId(R.drawable.ic_launcher)
            .setCircular(true)
            .setFadeIn(true)
            .build();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as the root means the layout params declared on the layout's root element
        // are not applied.
        View view = inflater.inflate(R.layout.fragment_imagepager, null);
        // Saved state is read only when setData has not already supplied a uri.
        if (uri == null && savedInstanceState != null) {
            uri = savedInstanceState.getString(KEY_URI);
        }
        LogUtils.d(TAG, "onCreateView", uri + "ddddd");
        // With no uri, the inflated layout is returned without an image or a tap handler.
        if (uri != null) {
            LogUtils.d(TAG, "onCreateView", uri + "ddddd");
            imageView =  (PhotoView)view.findViewById(R.id.imageLoadFail);
            Glide.with(getActivity()).load(uri).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the image acts like the back key, which closes the viewer.
                    getActivity().onBackPressed();
                }
            });

        } else LogUtils.d(TAG, "onCreateView", "NO");

        return  view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null uri is stored as null, so a restored fragment again takes the no-image branch.
        outState.putString(KEY_URI, uri);
    }

    /**
     * This takes effect only before onCreateView runs. A later call changes the field but does not
     * reload the image.
     */
    public void setData(String test) {
        this.uri = test;
    }
}
