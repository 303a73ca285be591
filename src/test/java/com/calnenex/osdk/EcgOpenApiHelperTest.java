package com.calnenex.osdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnenex.osdk.beans.LoginErr;
import com.calnenex.osdk.beans.RegisterErr;
import com.calnenex.osdk.beans.RegisterInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SDK as the app calls it: initOsdk, then register and log in against a small server on
 * 127.0.0.1 that keeps its accounts in memory.
 */
@RunWith(RobolectricTestRunner.class)
// libmhealth365.so (the native signal analysis) is not in the tree: instrumented, its native
// methods answer nothing.
@Config(instrumentedPackages = {"com.calnenex.process"})
public class EcgOpenApiHelperTest {
    static HttpServer server;
    /** The build's own setting, given back for the test classes that follow. */
    static final String ECG_SERVER_URL = System.getProperty("obvoria.ecg.server.url");
    // User name to password; it is never cleared, so registering the same name again within the
    // class gets code 903.
    static final Map<String, String> accounts = new HashMap<String, String>();

    /** Form fields of a multipart body (name=key parts as MultipartPoster writes them). */
    static Map<String, String> fields(String body) {
        Map<String, String> map = new HashMap<String, String>();
        // Matches unquoted names made of word characters, with a value running up to the next
        // CRLF. "form-data; name=user_name\r\n\r\npatient1\r\n" gives user_name=patient1.
        Matcher m = Pattern.compile("form-data; name=([\\w]+)\r\n\r\n(.*?)\r\n").matcher(body);
        while (m.find()) {
            map.put(m.group(1), m.group(2));
        }
        return map;
    }

    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read reports the end with -1.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port; the real one is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sdk/user/register", ex -> {
            Map<String, String> f = fields(read(ex.getRequestBody()));
            String answer;
            if (accounts.containsKey(f.get("user_name"))) {
                answer = "{\"code\":903,\"msg\":\"exists\",\"data\":\"\"}";
            } else {
                accounts.put(f.get("user_name"), f.get("password"));
                answer = "{\"code\":200,\"msg\":\"ok\",\"data\":\"\"}";
            }
            reply(ex, answer);
        });
        server.createContext("/sdk/user/login", ex -> {
            Map<String, String> f = fields(read(ex.getRequestBody()));
            String stored = accounts.get(f.get("user_name"));
            // An unknown name answers 906 and a wrong password 905, which the SDK turns into 40002
            // and 40001. Only a match returns a token and user.
            String answer = stored == null ? "{\"code\":906,\"data\":\"\"}"
                    : !stored.equals(f.get("password")) ? "{\"code\":905,\"data\":\"\"}"
                    : "{\"code\":200,\"data\":{\"token\":\"tk\",\"user_id\":\"77\",\"user_state\":\"1\"}}";
            reply(ex, answer);
        });
        server.start();
        // Set after start() so the chosen port is known.
        System.setProperty("obvoria.ecg.server.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    static void reply(com.sun.net.httpserver.HttpExchange ex, String answer) throws java.io.IOException {
        byte[] b = answer.getBytes("UTF-8");
        // The HTTP status is always 200; success or failure is in the code field of the body.
        ex.sendResponseHeaders(200, b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // Puts back the value read when the class was loaded.
        System.setProperty("obvoria.ecg.server.url", ECG_SERVER_URL);
    }

    @Test
    public void initThenRegisterAndLogInAndARefusedLogin() throws Exception {
        EcgOpenApiHelper sdk = EcgOpenApiHelper.getInstance();
        // initOsdk comes before any register or login call.
        sdk.initOsdk(RuntimeEnvironment.getApplication(), "app-id", "app-secret");

        RegisterInfo info = new RegisterInfo();
        info.userName = "patient1";
        info.password = "secret";
        info.age = 40;
        final CountDownLatch registered = new CountDownLatch(1);
        // -1 until the callback runs, then 0 for success or the RegisterErr code.
        final AtomicInteger registerCode = new AtomicInteger(-1);
        sdk.registerUser(info, new EcgOpenApiCallback.RegisterCallback() {
            public void registerOk() { registerCode.set(0); registered.countDown(); }
            public void registerFailed(RegisterErr err) { registerCode.set(err.code); registered.countDown(); }
        });
        // The callback arrives on another thread, so the test waits on the latch.
        assertTrue(registered.await(10, TimeUnit.SECONDS));
        assertEquals(0, registerCode.get());

        assertEquals(0, login(sdk, "patient1", "secret"));
        assertTrue(sdk.isLogin());
        // The same user with a wrong password gets 40001; a name never registered gets 40002.
        assertEquals(40001, login(sdk, "patient1", "wrong"));
        assertEquals(40002, login(sdk, "nobody", "secret"));
    }

    // Returns 0 for a successful login or the code of its LoginErr, and fails the test if no
    // callback arrives within ten seconds.
    private static int login(EcgOpenApiHelper sdk, String name, String password) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicInteger code = new AtomicInteger(-1);
        sdk.login(name, password, new EcgOpenApiCallback.LoginCallback() {
            public void loginOk() { code.set(0); done.countDown(); }
            public void loginFailed(LoginErr err) { code.set(err.code); done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return code.get();
    }
}
