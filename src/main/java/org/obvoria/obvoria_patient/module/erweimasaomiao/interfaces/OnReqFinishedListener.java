/*
 * Callback contract that receives a finished request's result as one string.
 */
package org.obvoria.obvoria_patient.module.erweimasaomiao.interfaces;

public interface OnReqFinishedListener {
    void onReqFinished(String ret);
}
