package fenvaro.music.tool.radio;

import directory.DirectoryServer;

/**
 * Starts the directory stand-in once per test JVM on a free port and points Java's proxy
 * properties at it, so the app's URLs reach it as written.
 */
public final class TestHost {
    private TestHost() {
    }

    public static synchronized void startDirectory() throws Exception {
        if (System.getProperty("http.proxyPort") == null) {
            int port = new DirectoryServer("stubs/directory/stations.txt").start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
    }
}
