/*
 * Event that carries one list position, which stays 0 until a sender sets it.
 */
package org.obvoria.obvoria_patient.event;

public class PhoneAskEvent {
    public int position;
}
