/*
 * Keeps one LocalServer for the whole JVM and hands the same instance to every caller. Both
 * methods lock on the class, so two concurrent first calls still start only one server.
 */
package com.Syvinix.Translate.server;

import java.io.IOException;
import java.net.URI;

/**
 * The local server of the tests, started once per test JVM on the port that the setting
 * "syvinix.server" names (surefire sets it to a free port before any app class reads it), or,
 * without the setting, on a free port that it then names in the setting.
 */
public final class TestServer {
    private static LocalServer server;

    public static synchronized LocalServer get() throws IOException {
        if (server == null) {
            String setting = System.getProperty("syvinix.server");
            // Port 0 lets the system choose a free port. Only the port of the setting is used; its
            // host and scheme are ignored.
            server = LocalServer.start(setting == null ? 0 : URI.create(setting).getPort());
            // Writing the url back records the real port when 0 was asked for, so a get() after
            // stop() starts again on that same port.
            System.setProperty("syvinix.server", server.url());
        }
        return server;
    }

    /** Stops the server; the next get() starts it again on the port the setting names. */
    public static synchronized void stop() {
        server.stop();
        server = null;
    }
}
