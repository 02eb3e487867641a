package app.speech.util;

import java.util.regex.Pattern;

/**
 * Whether a text is a literal IPv4 address (an entry of the resolver's list may be an address or a host name).
 */
public class IpAddressUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isIp(String text) {
        return text != null && IPV4.matcher(text).matches();
    }
}
