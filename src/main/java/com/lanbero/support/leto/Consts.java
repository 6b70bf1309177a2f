package com.lanbero.support.leto;

public class Consts {
    /**
     * Returned by LetoSDK.version().
     */
    public static final String VERSION = "0.1.0";
    /**
     * Base URL. showTestID appends a "?testID=" query to it.
     */
    public static final String SERVER_SOCKET_URL = "wss://platform-test.example/leto/ws/game";

    /**
     * The URL the socket connects to: the system property leto.server.url where it is set (to
     * point at a server on this machine), else SERVER_SOCKET_URL.
     */
    static String serverURL() {
        return System.getProperty("leto.server.url", SERVER_SOCKET_URL);
    }
}
