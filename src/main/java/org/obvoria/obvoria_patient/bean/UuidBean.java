/*
 * Holds a single uuid string in a public field, with no methods.
 */
package org.obvoria.obvoria_patient.bean;

public class UuidBean {
    public String uuid;
}
