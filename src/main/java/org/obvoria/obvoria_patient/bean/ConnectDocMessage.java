/*
 * Wraps a single string key, set through the constructor and left public.
 */
package org.obvoria.obvoria_patient.bean;

public class ConnectDocMessage {
    public String key;

    public ConnectDocMessage(String key) {
        this.key = key;
    }
}
