// Stand-in for the app's server (in-memory): the one instance the tests use.
package com.ixmenix.yijiaren.server;

import java.util.concurrent.FutureTask;

/**
 * Starts the server once (per JVM, or per Robolectric sandbox class loader) on a free port and
 * sets the system property yi.base.url that YiURL.BASE_URL reads. Call {@link #get()} before any
 * app class loads YiURL, e.g. in a @BeforeClass or a static initialiser of the test.
 */
public final class TestServer {

    private static YiServer server;

    private TestServer() {
    }

    public static synchronized YiServer get() {
        if (server == null) {
            // Started from a daemon thread: the server's dispatcher thread inherits that, so it
            // never keeps the test JVM alive.
            FutureTask<YiServer> task = new FutureTask<>(() -> YiServer.start(0));
            Thread thread = new Thread(task, "YiServer-start");
            thread.setDaemon(true);
            thread.start();
            try {
                server = task.get();
            } catch (Exception e) {
                throw new IllegalStateException("YiServer did not start", e);
            }
            System.setProperty("yi.base.url", server.baseUrl());
        }
        return server;
    }
}
