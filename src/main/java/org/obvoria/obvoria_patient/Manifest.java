/*
 * Declares the app's custom message-receiving permission name as a string constant.
 */
package org.obvoria.obvoria_patient;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE_MSG = "org.obvoria.obvoria_patient.permission.RECEIVE_MSG";
  }
}
