/*
 * Callbacks that a presenter uses to drive a screen: messages, progress, empty state, failure and
 * a quit prompt.
 */
package org.obvoria.obvoria_patient.base;

public interface BaseView {

    void showMsg(String string);

    void showProgress();

    void disProgress();

    void showProgress(String msg);

    void showEmpty();

    void hideEmpty();

    void onFailed();

    void showQuitDialog();
}
