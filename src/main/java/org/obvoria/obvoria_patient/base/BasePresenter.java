/*
 * Presenter contract: attachView gives the presenter its BaseView, and detachView releases it.
 */
package org.obvoria.obvoria_patient.base;

public interface BasePresenter<T extends BaseView> {

    void attachView(T view);

    void detachView();
}
