/*
 * Checks that checkParams returns the error for the first bad field of an otherwise valid
 * registration, and accepts one whose phone and e-mail are left out.
 */
package com.calnenex.osdk.beans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The registration input rules, checked before anything is sent. */
public class RegisterInfoTest {

    /**
     * Every field filled validly; each case below changes one field from this.
     */
    private static RegisterInfo valid() {
        RegisterInfo info = new RegisterInfo();
        info.userName = "patient1";
        info.password = "secret";
        info.sex = RegisterInfo.FAMALE;
        info.age = 45;
        info.phone = "13800138000";
        info.email = "p1@example.org";
        return info;
    }

    @Test
    public void eachFieldIsCheckedInTurn() {
        assertEquals(RegisterErr.REGISTER_ERR_NO, valid().checkParams());

        RegisterInfo info = valid();
        // A name of only spaces counts as missing.
        info.userName = "   ";
        assertEquals(RegisterErr.REGISTER_ERR_USER_NAME, info.checkParams());

        info = valid();
        // An age of 121 is out of range.
        info.age = 121;
        assertEquals(RegisterErr.REGISTER_ERR_AGE, info.checkParams());

        info = valid();
        info.phone = "12345";
        assertEquals(RegisterErr.REGISTER_ERR_PHONE, info.checkParams());

        info = valid();
        info.email = "not-an-address";
        assertEquals(RegisterErr.REGISTER_ERR_EMAIL, info.checkParams());

        // phone and e-mail may be left out
        info = valid();
        // Both a null phone and an empty e-mail are accepted.
        info.phone = null;
        info.email = "";
        assertEquals(RegisterErr.REGISTER_ERR_NO, info.checkParams());
    }
}
