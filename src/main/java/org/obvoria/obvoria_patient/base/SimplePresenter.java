package org.obvoria.obvoria_patient.base;

import android.content.Context;

/**
 * Presenter base that holds its view between attachView and detachView; after detachView, mView
 * is null.
 */
public class SimplePresenter<T extends BaseView> implements BasePresenter<T> {
    protected Context mContext;
    protected T mView;

    @Override
    public void attachView(T view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }
}
