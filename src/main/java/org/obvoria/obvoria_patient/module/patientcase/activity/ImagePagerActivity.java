/*
 * Full-screen pager over a list of image URIs taken from the start intent. The title shows the
 * current page as position/total. When edit is allowed, a right-side button removes the current
 * image and records it. Back always returns RESULT_OK with every removed URI and the unchanged
 * "type" extra.
 */
package org.obvoria.obvoria_patient.module.patientcase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.base.BaseActionBarActivity;
import org.obvoria.obvoria_patient.module.photopick.ImagePagerFragment;

import java.util.ArrayList;

/**
 * 大图浏览：extras mArrayUri、mPagerPosition、needEdit（可删除）、type；
 * 返回时以 "mDelUrls" 带回删除的图片，"type" 原样带回
 */
public class ImagePagerActivity extends BaseActionBarActivity {

    /**
     * Live list shown by the pager; deletions remove from it directly.
     */
    private ArrayList<String> mArrayUri;
    /**
     * URIs removed in this session, in deletion order.
     */
    private final ArrayList<String> mDelUrls = new ArrayList<>();
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.screens_activity_image_pager);
        mArrayUri = getIntent().getStringArrayListExtra("mArrayUri");
        // A missing list becomes empty, which gives a pager with no pages and an empty title.
        if (mArrayUri == null) {
            mArrayUri = new ArrayList<>();
        }
        mViewPager = (ViewPager) findViewById(R.id.vp_image_pager);
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                ImagePagerFragment fragment = new ImagePagerFragment();
                fragment.setData(mArrayUri.get(position));
                return fragment;
            }

            @Override
            public int getCount() {
                return mArrayUri.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // Makes every page rebuild after notifyDataSetChanged, so a deleted image's page
                // is not kept.
                return PagerAdapter.POSITION_NONE;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        // Title is set after selecting the start page, since selecting page 0 on a new pager may
        // not call onPageSelected.
        mViewPager.setCurrentItem(getIntent().getIntExtra("mPagerPosition", 0));
        showTitle();
        if (getIntent().getBooleanExtra("needEdit", false)) {
            setTextViewRight("删除");
            getmRelativeLayoutRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCurrent();
                }
            });
        }
    }

    private void showTitle() {
        // For example, index 2 in a list of 5 shows "3/5".
        setTextViewCenter(mArrayUri.isEmpty() ? "" : (mViewPager.getCurrentItem() + 1) + "/" + mArrayUri.size());
    }

    private void deleteCurrent() {
        if (mArrayUri.isEmpty()) {
            return;
        }
        // For example, deleting index 1 of three images shows the former third image, titled
        // "2/2".
        mDelUrls.add(mArrayUri.remove(mViewPager.getCurrentItem()));
        if (mArrayUri.isEmpty()) {
            // Removing the last image closes the screen and returns the result right away.
            onBackPressed();
            return;
        }
        mViewPager.getAdapter().notifyDataSetChanged();
        showTitle();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Sent even when nothing was deleted, as an empty list.
        data.putStringArrayListExtra("mDelUrls", mDelUrls);
        data.putExtra("type", getIntent().getStringExtra("type"));
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
}
