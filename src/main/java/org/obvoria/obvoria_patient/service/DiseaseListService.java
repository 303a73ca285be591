/*
 * Declares a Retrofit GET call that sends a token, time value, app version, phone type and type
 * value as query parameters and returns the parsed DiseaseListResponse as an RxJava Observable,
 * which sends the request only when subscribed.
 */
package org.obvoria.obvoria_patient.service;

import org.obvoria.obvoria_patient.bean.net.DiseaseListResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface DiseaseListService {
    @GET("patient/getdieaseMesaage.do")
    Observable<DiseaseListResponse> getDiseaseData(
            @Query("token") String token,
            @Query("dieasetime") String dieasetime,
            @Query("appVersion") String appVersion,
            @Query("phoneType") String phoneType,
            @Query("dieasetype") String   dieasetype
                                                   );
}
