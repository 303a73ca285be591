/*
 * Base fragment that inflates a layout chosen by the subclass, binds it with ButterKnife and then
 * hands off to hook methods. onCreate runs initInject and then attachView; onCreateView inflates
 * getContentViewLayoutId(), binds, and passes the finished view to init. The BaseView methods are
 * empty defaults, except showMsg.
 */
package org.obvoria.obvoria_patient.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

public class BaseFragment extends Fragment implements BaseView {

    protected String TAG = getClass().getSimpleName().toString();
    protected Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the application context rather than the activity, and requires getActivity() to be
        // non-null at this point.
        mContext = getActivity().getApplicationContext();
        initInject();
        attachView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View view = getContentViewLayoutId(inflater, container);
        ButterKnife.bind(this, view);
        init(inflater, view, savedInstanceState);
        return view;
    }

    protected void attachView() {

    }

    protected void initInject() {

    }

    protected void init(LayoutInflater inflater, View view, Bundle savedInstanceState) {

    }

    private View getContentViewLayoutId(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(getContentViewLayoutId(), container, false);
    }

    protected int getContentViewLayoutId() {
        // Subclasses must override this with a real layout id, since inflating id 0 fails.
        return 0;
    }

    @Override
    public void showMsg(String msg) {
        // getActivity() is null once the fragment is detached, for example when a result arrives
        // after the user leaves, and then the toast is skipped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void disProgress() {

    }

    @Override
    public void showProgress(String msg) {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void hideEmpty() {

    }

    @Override
    public void onFailed() {

    }

    @Override
    public void showQuitDialog() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
