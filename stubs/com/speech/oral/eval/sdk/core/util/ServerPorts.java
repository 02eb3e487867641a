// Stand-in for the speech evaluation SDK core's default service ports (the SDK and its cloud service are not
// rebuilt here): no port is the service's default in this build (-1), so OnlinePriv reports every port as its own.
package com.speech.oral.eval.sdk.core.util;

public class ServerPorts {
    public static int defaultPort(boolean chMode) {
        return -1;
    }
}
