/*
 * Base for the app's fragments. onCreateView inflates the subclass layout, caches the host
 * activity, application, database and user cache, and makes taps on the root hide the keyboard.
 * onViewCreated then creates the view cache, passes the arguments to dealArgument and calls init.
 * Subclasses supply getLayoutId, dealArgument, init and onClick, and use findView and
 * setViewListener for cached lookups and click routing. The fragment stays on the default EventBus
 * from onCreate until onDestroy.
 */
package org.obvoria.obvoria_patient.module.homepage.tab.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.util.KeyboardUtils;

import org.greenrobot.eventbus.EventBus;
import org.obvoria.obvoria_patient.base.BaseActivity;
import org.obvoria.obvoria_patient.base.DataBaseInit;
import org.obvoria.obvoria_patient.tool.UserDataCacheController;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.xutils.DbManager;

/**
 * fragment的基类
 */

public abstract class MyBaseFragment extends Fragment implements View.OnClickListener {

    /**
     * 已查找过的视图缓存，按id存放
     */
    public SparseArray<View> mViews;
    protected Application application;
    /**
     * Taken from the runtime class, so log lines carry the concrete subclass name rather than
     * MyBaseFragment.
     */
    protected String TAG = getClass().getSimpleName();
    protected BaseActivity mBaseActivity;
    protected View cotenntView;
    public ActionBar actionBar;
    protected UserDataCacheController mUserData;

    private TextView textViewCenter;
    private TextView textViewLeft;
    private TextView textViewRight;
    private ImageView imageViewLeft;
    private ImageView imageViewRight;

    private RelativeLayout mRelativeLayoutCenter;
    private RelativeLayout mRelativeLayoutLeft;
    private RelativeLayout mRelativeLayoutRight;

    private DbManager dbManager;
    private DataBaseInit dataBaseInit;


    /**
     * Layout resource that onCreateView inflates as the root view.
     */
    protected abstract int getLayoutId();

    /**
     * Called before init with getArguments(), which is null when no arguments were set.
     */
    protected abstract void dealArgument(Bundle arguments);

    protected abstract void init(View view);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With greenrobot EventBus, registering a class with no @Subscribe methods throws. Each
        // subclass therefore needs at least one subscriber method.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        // Unregistered before the superclass teardown, so no events are delivered while the
        // fragment is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView()");
        // The cast requires every host activity to be a BaseActivity; otherwise a
        // ClassCastException is thrown here.
        mBaseActivity = (BaseActivity) getActivity();
        application = getActivity().getApplication();
        dbManager = new DataBaseInit(application).getDb();
        mUserData = UserDataCacheController.getInstance();

        // With a null root, the layout's own root layout params are dropped, so MATCH_PARENT on
        // both axes is applied by hand on the next lines.
        cotenntView = inflater.inflate(getLayoutId(), null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        cotenntView.setLayoutParams(params);

        // Clicks that no child view consumes reach the root, so tapping empty space hides the soft
        // keyboard.
        cotenntView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //点击空白处关闭键盘
                new KeyboardUtils().hideKeyboard(mBaseActivity);
            }
        });
        return cotenntView;
    }

    protected void showToast(String s){

        Toast.makeText(mBaseActivity, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lazily recreates the database handle from application, which is only set in onCreateView, so
     * this must be called after that point.
     */
    protected DbManager getDbManager(){
        if (dbManager == null) {
            dbManager = new DataBaseInit(application).getDb();
        }
        return dbManager;
    }

    protected void gotoNextActivity(Class<?> activity) {
        gotoNextActivity(activity, null);
    }

    /**
     * A null bundle simply adds no extras. getContext() is used as the launching context, so the
     * fragment must be attached.
     */
    protected void gotoNextActivity(Class<?> target, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(getContext(), target);
        startActivity(intent);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here rather than in onCreateView, so findView and setViewListener must not be
        // called before onViewCreated.
        mViews = new SparseArray<View>();//视图的容器
        // Arguments are handled first so that init can rely on what dealArgument stored.
        dealArgument(getArguments());
        LogUtils.d(TAG, "onViewCreated()");
        init(view);
    }

    //简化页面上控件的获取
    protected <E extends View> E findView(int viewId) {
        E v = null;
        if (cotenntView != null) {
            v = (E) mViews.get(viewId);
            if (v == null) {
                v = (E) cotenntView.findViewById(viewId);
                mViews.put(viewId, v);
            }
        }
        return v;
    }


    /**
     * viewId====》单击事件
     */
    protected void setViewListener(int id) {
        {
            View view = mViews.get(id);
            if (view == null) {
                view = findView(id);
                mViews.put(id, view);
            }
            view.setOnClickListener(this);
        }

    }

    //是否显示ActionBar
    protected void isActionBarShow(boolean isShow){
        if (isShow) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }
    /**
     * 设置actionbar左边为图片
     */
    protected void setImageViewLeft(int res){
        textViewLeft.setVisibility(View.GONE);
        imageViewLeft.setVisibility(View.VISIBLE);
        imageViewLeft.setImageResource(res);
    }
    /**
     * 设置actionbar右边为图片
     */
    protected void setImageViewRight(int res){
        textViewRight.setVisibility(View.GONE);
        imageViewRight.setVisibility(View.VISIBLE);
        imageViewRight.setImageResource(res);
    }
    /**
     * 设置actionbar左边为文字
     */
    protected void setTextViewLeft(String str) {
        textViewLeft.setVisibility(View.VISIBLE);
        imageViewLeft.setVisibility(View.GONE);
        textViewLeft.setText(str);
    }
    /**
     * 设置actionbar右边为文字
     */

    protected void setTextViewRight(String str){
        textViewRight.setVisibility(View.VISIBLE);
        imageViewRight.setVisibility(View.GONE);
        textViewRight.setText(str);
    }
    /**
     * 设置actionbar中间为文字
     */
    protected void setTextViewCenter(String str){
        textViewCenter.setVisibility(View.VISIBLE);
        textViewCenter.setText(str);
    }

    public RelativeLayout getmRelativeLayoutLeft() {
        return mRelativeLayoutLeft;
    }

    public RelativeLayout getmRelativeLayoutRight() {
        return mRelativeLayoutRight;
    }

    public RelativeLayout getmRelativeLayoutCenter() {
        return mRelativeLayoutCenter;
    }

    public ImageView getImageViewLeft() {
        return imageViewLeft;
    }

    public ImageView getImageViewRight() {
        return imageViewRight;
    }

    public TextView getTextViewLeft() {
        return textViewLeft;
    }

    public TextView getTextViewRight() {
        return textViewRight;
    }

    public TextView getTextViewCenter() {
        return textViewCenter;
    }
}
