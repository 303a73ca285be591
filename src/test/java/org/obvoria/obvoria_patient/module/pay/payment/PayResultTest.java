package org.obvoria.obvoria_patient.module.pay.payment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PayResultTest {

    @Test
    public void takesStatusAndResultApart() {
        PayResult cancelled = new PayResult("resultStatus={6001};memo={操作已经取消。};result={}");
        assertEquals("6001", cancelled.getResultStatus());
        assertEquals("", cancelled.getResult());

        PayResult paid = new PayResult("resultStatus={9000};memo={};result={{\"code\":\"10000\",\"msg\":\"a;b\"}}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("{\"code\":\"10000\",\"msg\":\"a;b\"}", paid.getResult());
    }
}
