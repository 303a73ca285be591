/*
 * Pairs a measurement time with a list of picture URI strings, both public.
 */
package org.obvoria.obvoria_patient.bean;

import java.util.List;

public class EcgHistoryDetailBean{
    public String measureTime;
    public List<String> measurePicUriList;

    @Override
    public String toString() {
        // The list prints through its own toString, as [a, b], or as null if unset.
        return "EcgHistoryDetailBean{" +
                "measureTime='" + measureTime + '\'' +
                ", measurePicUriList=" + measurePicUriList +
                '}';
    }
}
