/*
 * Single operation for stopping something in progress; AnswerTimer implements it.
 */
package com.velraria.comm.packet;

public interface Cancellable {
    void cancel();
}
