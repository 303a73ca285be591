package org.obvoria.obvoria_patient.module.pay.payment;

/**
 * 枚举 表示支付的用途
 *
 */

public enum PayWhat {
    /**
     * Declaration order fixes ordinal(); reordering changes any stored ordinals.
     */
    followup,
    private_doc,
    private_doc_once, //按次
    ecg_tuwen_consult, //图文咨询
    other,
    none
}
