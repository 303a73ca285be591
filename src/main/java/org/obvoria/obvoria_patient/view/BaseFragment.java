/*
 * Base fragment that inflates the subclass layout, hides the soft keyboard when its background is
 * tapped, opens a DbManager on attach, and caches view lookups by id. The lifecycle fixes the
 * order of calls. onAttach stores the host activity and the database, and onCreateView inflates
 * getLayoutId(). onViewCreated then creates the view cache and calls dealArgument before init, so
 * subclasses can use findView and their parsed arguments inside init. Lifecycle callbacks are
 * logged under the subclass name.
 */
package org.obvoria.obvoria_patient.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.nim.uikit.util.KeyboardUtils;

import org.obvoria.obvoria_patient.base.BaseActivity;
import org.obvoria.obvoria_patient.base.DataBaseInit;
import org.obvoria.obvoria_patient.util.LogUtils;
import org.xutils.DbManager;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view of the inflated layout; it is null until onCreateView runs, and findView returns
     * null while it is.
     */
    protected View cotenntView;
    protected Application application;
    protected BaseActivity mBaseActivity;

    protected String TAG = getClass().getSimpleName();
    private DbManager dbManager;
    /**
     * Id-to-view cache for findView and setViewListener; it is created in onViewCreated, so both
     * methods must run after that.
     */
    private SparseArray<View> mViews;

    protected abstract void init(View view);

    protected abstract void dealArgument(Bundle arguments);

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView()");
        // Inflating with a null parent drops the layout params of the root element, so
        // MATCH_PARENT params are set by hand on the next line.
        cotenntView = inflater.inflate(getLayoutId(), null);
        cotenntView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        cotenntView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses mBaseActivity, which onAttach sets before the view exists.
                KeyboardUtils keyboardUtils = new KeyboardUtils();
                keyboardUtils.hideKeyboard(mBaseActivity);
            }
        });
        return cotenntView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a BaseActivity.
        mBaseActivity = (BaseActivity) activity;
        application = getActivity().getApplication();
        dbManager = new DataBaseInit(application).getDb();
    }

    protected DbManager getDbManager() {
        if (dbManager == null) {
            dbManager = new DataBaseInit(application).getDb();
        }
        return dbManager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViews = new SparseArray<View>();
        // Arguments are handled before init so that init can use whatever dealArgument stored.
        dealArgument(getArguments());
        init(view);

    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d(TAG, "onStart()");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(TAG, "onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy()");
    }

    @Override
    public void onCreate(Bundle save) {
        super.onCreate(save);
        LogUtils.d(TAG, "onCreate()");
    }

    /**
     * 通过view的ID获取对应的控件
     *
     * @param viewId 控件ID
     * @return 对应的控件, 布局未创建时为null
     */
    @SuppressWarnings("unchecked")
    protected <E extends View> E findView(int viewId) {
        View view = null;
        if (cotenntView != null) {
            view = mViews.get(viewId);
            // An id that is not found also stores null, so it is looked up again on the next call.
            if (view == null) {
                view = cotenntView.findViewById(viewId);
                mViews.put(viewId, view);
            }
        }
        return (E) view;
    }


    /**
     * 给一个控件注册一个点击事件
     *
     * @param resId 控件ID
     */
    protected void setViewListener(int resId) {
        View view = mViews.get(resId);
        if (view == null) {
            view = findView(resId);
            mViews.put(resId, view);
        }
        view.setOnClickListener(this);
    }

}
