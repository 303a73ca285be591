/*
 * Lets the user drill down through area levels, one list at a time, and returns the chosen
 * lowest-level area to the caller. A tap on an item that is not at the last level requests that
 * area's children and shows them through a new adapter. mType records which level is on screen and
 * drives back navigation. The member lists keep copies of loaded levels, so stepping back shows
 * the parent list again without a new request. Tapping an item of area type 4 ends the screen with
 * its ID and the joined names as the result.
 */
package org.obvoria.obvoria_patient.module.ecg_order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import butterknife.Bind;

import java.util.ArrayList;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.api.ApiExceptionUtils;
import org.obvoria.obvoria_patient.api.PatientApi;
import org.obvoria.obvoria_patient.base.NewBaseActivity;
import org.obvoria.obvoria_patient.bean.order.AreaBean;
import org.obvoria.obvoria_patient.module.ecg_order.adapter.OrderSelectCityAdapter;
import org.obvoria.obvoria_patient.view.TitleBar;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectCityActivity extends NewBaseActivity {


    /**
     * Parent ID sent with the very first request, whose answer fills the top level.
     */
    private static final int DEFAULT_ID = 100000;
    private String mProvince;
    private String mCity;
    private String mCounry;
    @Bind(R.id.title_bar)
    TitleBar mTitleBar;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private OrderSelectCityAdapter mAdapter;
    private List<AreaBean> mProvinceList;
    private List<AreaBean> mCityList;
    private List<AreaBean> mCounryList;

    /**
     * ID of the finally chosen area; stays -1 until an item of area type 4 is tapped.
     */
    private int mId = -1;
    /**
     * Level now on screen (2, 3 or 4, matching the areaType of the items shown); starts at 2
     * because the first list is the top level.
     */
    private int mType = 2;


    /**
     * Takes an Activity because the choice comes back through startActivityForResult with request
     * code 100.
     */
    public static void start(Activity context) {
        Intent starter = new Intent(context, SelectCityActivity.class);
        context.startActivityForResult(starter, 100);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_select_city;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        initTitleBar();
        initRecyclerView();
        // Passing type 1 makes loadData store the response as level 2, the top list.
        loadData(DEFAULT_ID, 1);
    }

    private void loadData(int id, int type) {
        showProgress("加载中");

        // Fetched items sit one level below the tapped item. For example, tapping an area of type
        // 2 asks for its children and stores them as level 3.
        final int finalType = type + 1;
        PatientApi.getInstance()
                .getAreaList(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<AreaBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiExceptionUtils.getInstance().ApiExceptionControl(e);
                        // mType and the shown list stay as they were when the request fails.
                        disProgress();
                    }

                    @Override
                    public void onNext(List<AreaBean> list) {
                        disProgress();
                        mType = finalType;
                        if (list != null) {
                            // Copies each level into its own list so pageFinish can show it again
                            // later without a request.
                            switch (finalType) {
                                case 2:
                                    mProvinceList.clear();
                                    mProvinceList.addAll(list);
                                    break;
                                case 3:
                                    mCityList.clear();
                                    mCityList.addAll(list);
                                    break;
                                case 4:
                                    mCounryList.clear();
                                    mCounryList.addAll(list);
                                    break;
                            }
                            // The adapter is built on the response list itself, not on the member
                            // copy.
                            setupAdapter(list);
                        }
                    }
                });
    }

    private void initRecyclerView() {
        mProvinceList = new ArrayList<>();
        mCityList = new ArrayList<>();
        mCounryList = new ArrayList<>();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts with the empty top-level list so the recycler has an adapter before the first
        // response arrives.
        setupAdapter(mProvinceList);
    }

    private void setupAdapter(List<AreaBean> list) {
        // A new adapter and listener are created on every level change instead of swapping the
        // data in one adapter.
        mAdapter = new OrderSelectCityAdapter(list);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OrderSelectCityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AreaBean bean) {
                // Type 4 is the last level, so a tap here returns the result instead of loading
                // more.
                if (bean.areaType == 4) {
                    //加载完成
                    mCounry = bean.areaName;
                    mId = bean.areaId;
                    Intent intent = new Intent();
                    intent.putExtra("id", mId);
                    // The caller gets the three chosen names joined with no separator.
                    intent.putExtra("cityName", mProvince + mCity + mCounry);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Names for levels 2 and 3 are remembered on the way down; going back and
                    // tapping again overwrites them.
                    if (bean.areaType == 2) {
                        mProvince = bean.areaName;
                    }
                    if (bean.areaType == 3) {
                        mCity = bean.areaName;
                    }
                    // Requests the children of the tapped area; its areaType decides which level
                    // they are stored at.
                    loadData(bean.areaId, bean.areaType);
                }
            }
        });
    }


    private void initTitleBar() {
        mTitleBar.setTitleBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void leftTextClick() {

            }

            @Override
            public void leftImgClick() {
                // The title bar's back image follows the same step-back rules as the back key.
                pageFinish();
            }

            @Override
            public void rightTextClick() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the key stops the default behaviour, which would close the screen even from a
        // lower level.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //表示按返回键 时的操作
            pageFinish();
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Steps back one level. On level 2 it closes without setting a result; on 3 or 4 it shows the
     * stored parent list again. Example: on a county list (mType 4), back sets mType to 3 and
     * shows mCityList.
     */
    public void pageFinish() {
        if (mType == 2) {
            finish();
        } else if (mType == 3) {
            mType = 2;
            setupAdapter(mProvinceList);
        } else if (mType == 4) {
            mType = 3;
            setupAdapter(mCityList);
        }
    }


}
