/*
 * Answers two questions about the device's network. It reports whether the active network is
 * connected through ConnectivityManager, and finds the device's IPv4 address by walking its
 * network interfaces.
 */
package red.yancloud.www.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network state of the device.
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, info is null and the method reports not connected.
        return info != null && info.isConnected();
    }

    /**
     * First non-loopback IPv4 address of the device, or "" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are scanned in the order the system lists them, so
            // when several are up, such as Wi-Fi and mobile, the first match wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when no interface has a match or when listing the interfaces fails.
        return "";
    }
}
