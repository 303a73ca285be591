// Stand-in for the Bugtags network agent (io.bugtags.agent.instrumentation.HttpInstrumentation),
// whose calls the Bugtags build plugin wrote into the code: it hands back the connection it is
// given, unwatched.
package io.bugtags.agent.instrumentation;

import java.net.URLConnection;

public final class HttpInstrumentation {

    private HttpInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
