/*
 * Declares an empty serializable type with no fields or methods of its own.
 */
package org.obvoria.obvoria_patient.bean;

import java.io.Serializable;

public class CompleteInfoBean  implements Serializable {
}
