package com.didichuxing.util;

import android.os.Process;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes trace ids: the device's IPv4 address in 8 hex digits, the time in milliseconds, a 4-digit
 * sequence that wraps at 10000, and the process id in hex. Ids made in one millisecond differ by
 * their sequence.
 */
public class IdGenrator {
    private static final AtomicInteger SEQUENCE = new AtomicInteger(0);
    private static String ipHex;

    public static String generate() {
        int sequence = SEQUENCE.getAndIncrement() % 10000;
        return String.format(Locale.US, "%s%d%04d%x", localIpHex(), System.currentTimeMillis(), sequence,
                Process.myPid());
    }

    private static synchronized String localIpHex() {
        if (ipHex == null) {
            ipHex = "00000000";
            try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces != null && interfaces.hasMoreElements()) {
                    Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress address = addresses.nextElement();
                        if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                            byte[] b = address.getAddress();
                            ipHex = String.format(Locale.US, "%02x%02x%02x%02x", b[0], b[1], b[2], b[3]);
                            return ipHex;
                        }
                    }
                }
            } catch (Exception e) {
                // no interface to read: keep the zero address
            }
        }
        return ipHex;
    }
}
