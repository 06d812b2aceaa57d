package net.alletec;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Tells whether the network reaches a host: its name resolves and a connection to its port 80
 * opens within 3 seconds.
 */
public final class HostChecker {

    private static final int TIMEOUT_MILLIS = 3000;

    private HostChecker() {
    }

    public static boolean isReachable(String host) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(InetAddress.getByName(host), 80), TIMEOUT_MILLIS);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
