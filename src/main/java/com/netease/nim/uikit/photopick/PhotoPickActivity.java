/*
 * Shows every picture in the device's MediaStore in a grid and lets the user toggle up to max of
 * them, each picked one drawn with a mark. The picked list starts from the EXTRA_PICKED extra,
 * changes on each tap and is returned whole when done is pressed, so a caller gets its earlier
 * picks back unless they were untapped. The done button's text shows the picked count and max and
 * is refreshed after each tap.
 */
package com.netease.nim.uikit.photopick;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.bean.ImageInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to EXTRA_MAX of the device's pictures, starting from EXTRA_PICKED, and gives the whole
 * selection back as "data" (an ArrayList of ImageInfoBean).
 */
public class PhotoPickActivity extends Activity {

    public static final String EXTRA_MAX = "EXTRA_MAX";
    public static final String EXTRA_PICKED = "EXTRA_PICKED";
    public static final String EXTRA_RESULT = "data";

    private final List<ImageInfoBean> photos = new ArrayList<ImageInfoBean>();
    /**
     * Replaced in onCreate by a new list of the passed-in picks when the extra is given; otherwise
     * starts empty.
     */
    private ArrayList<ImageInfoBean> picked = new ArrayList<ImageInfoBean>();
    private int max;
    private Button done;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_photo_pick_activity);
        // Without the extra the user may pick one picture.
        max = getIntent().getIntExtra(EXTRA_MAX, 1);
        if (getIntent().getSerializableExtra(EXTRA_PICKED) != null) {
            // The passed list is copied into a new ArrayList, so taps change only this one.
            picked = new ArrayList<ImageInfoBean>((ArrayList<ImageInfoBean>) getIntent().getSerializableExtra(EXTRA_PICKED));
        }
        // Runs before the adapter is built, so the grid's first layout already has all rows.
        loadPhotos();

        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row view when the grid offers one.
                View item = convertView != null ? convertView
                        : LayoutInflater.from(PhotoPickActivity.this).inflate(R.layout.nim_photo_pick_item, parent, false);
                ImageInfoBean photo = photos.get(position);
                Glide.with(PhotoPickActivity.this).load(photo.path)
                        .into((ImageView) item.findViewById(R.id.nim_photo_pick_image));
                // Whether a row is marked comes from picked.contains, that is from ImageInfoBean's
                // equals.
                item.findViewById(R.id.nim_photo_pick_mark).setVisibility(picked.contains(photo) ? View.VISIBLE : View.GONE);
                return item;
            }
        };
        GridView grid = (GridView) findViewById(R.id.nim_photo_pick_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageInfoBean photo = photos.get(position);
                // A tap on a picked photo unpicks it; an unpicked one is added only while fewer
                // than max are picked, else a toast states the limit.
                if (picked.contains(photo)) {
                    picked.remove(photo);
                } else if (picked.size() < max) {
                    picked.add(photo);
                } else {
                    Toast.makeText(PhotoPickActivity.this, String.format("最多能添加%d张图片", max), Toast.LENGTH_SHORT).show();
                }
                // Redraws the grid so the marks follow the change.
                adapter.notifyDataSetChanged();
                showCount();
            }
        });

        done = (Button) findViewById(R.id.nim_photo_pick_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the whole current selection, including picks passed in and not undone.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, picked));
                finish();
            }
        });
        showCount();
    }

    private void showCount() {
        done.setText(getString(R.string.nim_photo_pick_done, picked.size(), max));
    }

    /** The device's pictures, newest first. */
    private void loadPhotos() {
        // Projection order sets the column indexes used below: 0 is the id, 1 the file path;
        // newest pictures come first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                ImageInfoBean photo = new ImageInfoBean(cursor.getString(1));
                photo.photoId = cursor.getLong(0);
                photos.add(photo);
            }
        } finally {
            cursor.close();
        }
    }
}
