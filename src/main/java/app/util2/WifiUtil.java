package app.util2;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The Wi-Fi adapter's MAC address.
 */
public class WifiUtil {

    /**
     * @return the wlan0 adapter's MAC address as "aa:bb:..", or "" when it can't be read
     */
    public static String getMacAddress(Context context) throws Exception {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!"wlan0".equalsIgnoreCase(ni.getName())) continue;
            byte[] mac = ni.getHardwareAddress();
            if (mac == null) return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) sb.append(':');
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        }
        return "";
    }
}
