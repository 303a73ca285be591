/*
 * Wraps a public list of message entries in a serializable holder.
 */
package org.obvoria.obvoria_patient.bean;

import java.io.Serializable;
import java.util.List;

public class NormalMessageBean implements Serializable {
    public List<NormalMessageListBean> normalMessages;
}
