package com.calnenex.net.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnenex.http.core.HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login answer as the SDK reads it from the server's body: the session fields of an accepted
 * login, and the LoginErr of a refused one. (The facade's login over HTTP waits for the SDK core
 * to compile.)
 */
@RunWith(RobolectricTestRunner.class)
public class LoginResponseTest {

    private static LoginResponse parse(int httpCode, String body) {
        LoginResponse response = new LoginResponse(new JsonResultParser());
        HttpResponse http = new HttpResponse();
        http.responseCode = httpCode;
        http.responseString = body;
        response.response = http;
        response.process();
        return response;
    }

    @Test
    public void acceptedLoginCarriesTokenUserAndState() {
        LoginResponse ok = parse(200, "{\"code\":200,\"msg\":\"ok\",\"data\":{\"token\":\"t-1\",\"user_id\":\"77\",\"user_state\":\"1\"}}");
        assertTrue(ok.isValid());
        assertEquals("t-1", ok.token);
        assertEquals("77", ok.userId);
        assertEquals("1", ok.userState);
    }

    @Test
    public void refusedLoginGivesItsLoginErr() {
        LoginResponse wrongPassword = parse(200, "{\"code\":905,\"msg\":\"wrong password\",\"data\":\"\"}");
        assertFalse(wrongPassword.isValid());
        assertEquals(40001, wrongPassword.getResultText().code);
        assertEquals(40002, parse(200, "{\"code\":906,\"data\":\"\"}").getResultText().code);
        // a rejected app id/secret and a server failure are the shared codes
        assertEquals(10003, parse(200, "{\"code\":900,\"data\":\"\"}").getResultText().code);
        assertEquals(10007, parse(500, "").getResultText().code);
    }
}
