/*
 * Event that carries the apply id of an operation order, set at construction.
 */
package org.obvoria.obvoria_patient.event;

public class PayOperationOrderEvent {

    public PayOperationOrderEvent(String applyId) {
        this.applyId = applyId;
    }

    public String applyId;
}
