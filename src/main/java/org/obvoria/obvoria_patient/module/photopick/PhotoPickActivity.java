package org.obvoria.obvoria_patient.module.photopick;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.bean.ImageInfoBean;

import java.util.ArrayList;

/**
 * 选择图片：最多 EXTRA_MAX 张，EXTRA_PICKED 为已选；返回 "data"（全部已选）并原样带回 "type"
 */
public class PhotoPickActivity extends BaseActionBarActivity {

    public static final String EXTRA_MAX = "EXTRA_MAX";
    public static final String EXTRA_PICKED = "EXTRA_PICKED";

    private ArrayList<ImageInfoBean> mPicked = new ArrayList<>();
    private int mMax;
    private Button mDone;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.nim_photo_pick_activity);
        setTextViewCenter("选择图片");
        mMax = getIntent().getIntExtra(EXTRA_MAX, 1);
        if (getIntent().getSerializableExtra(EXTRA_PICKED) != null) {
            mPicked = new ArrayList<>((ArrayList<ImageInfoBean>) getIntent().getSerializableExtra(EXTRA_PICKED));
        }
        final AllPhotoAdapter adapter = new AllPhotoAdapter(this, mPicked);
        GridView grid = (GridView) findViewById(R.id.nim_photo_pick_grid);
        grid.setNumColumns(GridPhotoAdapter.COLUMNS);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageInfoBean photo = adapter.getItem(position);
                if (mPicked.contains(photo)) {
                    mPicked.remove(photo);
                } else if (mPicked.size() < mMax) {
                    mPicked.add(photo);
                } else {
                    showToast(String.format("最多能添加%d张图片", mMax));
                }
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        mDone = (Button) findViewById(R.id.nim_photo_pick_done);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("data", mPicked);
                data.putExtra("type", getIntent().getStringExtra("type"));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        showCount();
    }

    private void showCount() {
        mDone.setText(getString(R.string.nim_photo_pick_done, mPicked.size(), mMax));
    }
}
