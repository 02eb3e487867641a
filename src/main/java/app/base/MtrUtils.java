/*
 * Runs a traceroute-style trace by calling the system ping with rising TTL values and parsing its
 * text output. For each hop from 1 to maxHops it sends cycles single-packet pings and keeps the
 * replying host and IP. It counts the replies that carry a time and turns the collected latencies
 * into loss, best, worst, average and last figures on an MtrHopEntity. printHops writes a header
 * and then each hop to standard output. resolveHostAddress returns a host's IP text, or an empty
 * string on any failure.
 */
package app.base;

import android.text.TextUtils;
import android.util.Log;

import com.lanvifen.business.entity.MtrHopEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MtrUtils {

    /**
     * Any lookup failure is swallowed and reported as an empty string.
     */
    public static String resolveHostAddress(String hostname) {
        try {
            InetAddress address = InetAddress.getByName(hostname);
            return address.getHostAddress();
        } catch (Exception e) {
        }
        return "";
    }

    public static void printHops(List<MtrHopEntity> hops) {
        System.out.printf("%-5s %-25s %-15s %-6s %-8s %-8s %-8s %-8s %-6s\n",
                "Index", "Host", "Ip", "Loss", "Last", "Avg", "Best", "Wrst", "Snt");
        for (MtrHopEntity hop : hops) {
            System.out.println(hop);
        }
    }

    /**
     * 拿到具体的 hops 访问列表
     */
    public static List<MtrHopEntity> traceRoute(String host, int maxHops, int cycles, int timeout) {
        List<MtrHopEntity> hops = new ArrayList<>();
        resolveHostAddress(host);

        // There is no early exit when the target answers, so the list always holds maxHops
        // entries.
        for (int ttl = 1; ttl <= maxHops; ttl++) {
            MtrHopEntity hop = new MtrHopEntity();

            int receivedPackets = 0;

            List<Float> latencies = new ArrayList<>();

            hop.index = ttl;
            String ipAddress = "";
            String hostname = "";

            for (int i = 0; i < cycles; i++) {
                try {
                    // -c 1 sends a single packet, -t limits the TTL so the router at that distance
                    // answers, and -W sets how long to wait.
                    String command = String.format("/system/bin/ping -c 1 -t %d -W %d %s", ttl, timeout, host);

                    Process process = Runtime.getRuntime().exec(command);
                    StringBuilder output = new StringBuilder();
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            output.append(line).append("\n");
                        }
                        process.waitFor();
                    } finally {
                        process.destroy();
                        process.getInputStream().close();
                        process.getOutputStream().close();
                        process.getErrorStream().close();
                    }

                    String pingOutput = output.toString();
                    Log.i("MtrUtils", "mtr01===> ttl=" + ttl + " i=" + i + " output=" + pingOutput);

                    // Reply form: "from name (ip): icmp_seq=.. ttl=.. time=12.3 ms", or "from ip:
                    // ..." without a name. Group 3 is the latency in ms.
                    String regex1 = "from (?:([\\w\\.\\-]+) \\()?(\\d+\\.\\d+\\.\\d+\\.\\d+)\\)?: icmp_seq=\\d+ ttl=\\d+ time=([\\d\\.]+) ms";
                    // Error lines such as time-exceeded reports, "From name (ip): icmp_seq=N
                    // message", with a host name; regex3 below covers the same form with only an
                    // IP.
                    String regex2 = "From ([\\w\\.\\-]+) \\((\\d+\\.\\d+\\.\\d+\\.\\d+)\\): icmp_seq=(\\d+) (.+)";
                    String regex3 = "From (\\d+\\.\\d+\\.\\d+\\.\\d+): icmp_seq=(\\d+) (.+)";
                    Pattern pattern1 = Pattern.compile(regex1);
                    Pattern pattern2 = Pattern.compile(regex2);
                    Pattern pattern3 = Pattern.compile(regex3);
                    Matcher matcher1 = pattern1.matcher(pingOutput);
                    Matcher matcher2 = pattern2.matcher(pingOutput);
                    Matcher matcher3 = pattern3.matcher(pingOutput);
                    boolean hasMatch = false;
                    Float latency = null;
                    String matchedHost;
                    String matchedIp;

                    // Only a timed reply sets hasMatch, so only it counts as received. Error lines
                    // from regex2 or regex3 just supply host and IP.
                    if (matcher1.find()) {
                        hasMatch = true;
                        matchedHost = matcher1.group(1);
                        matchedIp = matcher1.group(2);
                        if (matcher1.group(3) != null) latency = Float.parseFloat(matcher1.group(3));
                    } else {
                        if (matcher2.find()) {
                            matchedHost = matcher2.group(1);
                            matchedIp = matcher2.group(2);
                        } else if (matcher3.find()) {
                            matchedIp = matcher3.group(1);
                            matchedHost = "";
                        } else {
                            matchedHost = "";
                            matchedIp = "";
                        }
                    }

                    // ip信息 hostname ipAddress
                    if (hasMatch) {
                        receivedPackets = receivedPackets + 1;
                        // 收到回复时以本次结果为准
                        if (!TextUtils.isEmpty(matchedHost)) hostname = matchedHost;
                        if (!TextUtils.isEmpty(matchedIp)) ipAddress = matchedIp;
                        if (latency != null) latencies.add(latency);
                    } else {
                        // 未收到回复时只在尚无结果时记录
                        if (!TextUtils.isEmpty(matchedHost) && TextUtils.isEmpty(hostname)) hostname = matchedHost;
                        if (!TextUtils.isEmpty(matchedIp) && TextUtils.isEmpty(ipAddress)) ipAddress = matchedIp;
                    }

                } catch (Exception e) {
                    // A cycle that throws counts as lost, because receivedPackets is not
                    // incremented.
                    e.printStackTrace();
                }
            }

            hop.snt = cycles;
            // Integer arithmetic, with cycles as the divisor, so cycles must be positive. For
            // example, 3 cycles with 1 reply gives (3-1)*100/3 = 66.
            hop.loss = ((cycles - receivedPackets) * 100 / cycles); // 计算丢包率
            // "*" marks a hop that never identified itself, as in traceroute output.
            hop.host = TextUtils.isEmpty(hostname) ? "*" : hostname;
            hop.ip = TextUtils.isEmpty(ipAddress) ? "*" : ipAddress;
            // For latencies [12.0, 15.0, 9.0] this gives best 9.0 ms, worst 15.0 ms, avg 12.0 ms
            // and last 9.0 ms.
            if (latencies.size() > 0) {
                float min = Collections.min(latencies);
                float max = Collections.max(latencies);
                float last = latencies.get(latencies.size() - 1);
                float sum = 0.0f;
                for (Float latency : latencies) {
                    sum = sum + latency;
                }
                float avg = sum / latencies.size();

                hop.best = String.format("%.1f ms", min);
                hop.wrst = String.format("%.1f ms", max);
                hop.avg = String.format("%.1f ms", avg);
                hop.last = String.format("%.1f ms", last);
            }

            // A hop with no timed replies reports "0 ms" in every latency column instead of
            // leaving them unset.
            if (latencies.size() == 0) {
                hop.last = "0 ms";
                hop.avg = "0 ms";
                hop.wrst = "0 ms";
                hop.best = "0 ms";
            }
            hops.add(hop);
        }
        return hops;
    }

}
