/*
 * Configured with a chain of setters starting from builder(). The cache is a static field shared
 * by every instance and replaced by the latest setContext, so setContext must come before sync for
 * results to be kept. sync checks the server reply and records the values; isSynchronized and
 * now() then read them statically without any network access. Without a context, sync still runs
 * but nothing is stored.
 */
package app.recorder;

import android.content.Context;
import android.os.SystemClock;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Date;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeInfo;

/**
 * SNTP client. A sync stores the server time with the device uptime at which it was taken, so
 * now() runs on from it with the uptime clock; the values survive restarts until the device
 * reboots.
 */
public class NetworkClock {
    private static final String BOOT_TIME = "cached_boot_time";
    private static final String DEVICE_UPTIME = "cached_device_uptime";
    private static final String SNTP_TIME = "cached_sntp_time";

    private static KeyValueStore cache;

    private String serverUrl;
    /**
     * Socket timeout for each request, in milliseconds.
     */
    private int timeout = 4000;
    /**
     * Zero or less turns the retry off.
     */
    private int retryDelay = 0;

    public static NetworkClock builder() {
        return new NetworkClock();
    }

    /**
     * The time server as host or host:port.
     */
    public NetworkClock setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public NetworkClock setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public NetworkClock setContext(Context context) {
        cache = new SharedPrefsTimeCache(context);
        return this;
    }

    public NetworkClock setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
        return this;
    }

    /**
     * Asks the server, and once more after the retry delay if that fails.
     */
    public void sync() throws IOException, InterruptedException {
        if (serverUrl == null || serverUrl.isEmpty()) {
            throw new CaptureException("No time server set");
        }
        try {
            request();
        } catch (IOException e) {
            // With no retry delay, the first failure is thrown; a second failure after the sleep
            // propagates from request() unchanged.
            if (retryDelay <= 0) throw e;
            Thread.sleep(retryDelay);
            request();
        }
    }

    private void request() throws IOException {
        int colon = serverUrl.lastIndexOf(':');
        // The split is at the last colon: "host:123" gives host "host" and port 123; without a
        // colon, the standard NTP port is used.
        String host = colon < 0 ? serverUrl : serverUrl.substring(0, colon);
        int port = colon < 0 ? NTPUDPClient.DEFAULT_PORT : Integer.parseInt(serverUrl.substring(colon + 1));
        NTPUDPClient client = new NTPUDPClient();
        client.setDefaultTimeout(Duration.ofMillis(timeout));
        try {
            client.open();
            TimeInfo info = client.getTime(InetAddress.getByName(host), port);
            NtpV3Packet message = info.getMessage();
            // Rejects replies that are not in server mode, have a stratum outside the synchronized
            // range 1 to 15, or carry no transmit time.
            if (message.getMode() != NtpV3Packet.MODE_SERVER || message.getStratum() < 1 || message.getStratum() > 15
                    || message.getTransmitTimeStamp().ntpValue() == 0) {
                throw new CaptureException("Invalid response from time server: mode " + message.getMode() + ", stratum " + message.getStratum());
            }
            // computeDetails derives the offset in milliseconds from the packet's timestamps; it
            // stays null when they do not allow one.
            info.computeDetails();
            if (info.getOffset() == null) {
                throw new CaptureException("No time offset in the response");
            }
            // Uptime and wall clock are read back to back, so the stored values describe nearly
            // the same moment.
            long uptime = SystemClock.elapsedRealtime();
            // Example: if the device clock is 1000 ms behind the server, the offset is +1000 and
            // serverTime is local time plus 1000.
            long serverTime = System.currentTimeMillis() + info.getOffset();
            if (cache != null) {
                cache.put(BOOT_TIME, System.currentTimeMillis() - uptime);
                cache.put(DEVICE_UPTIME, uptime);
                cache.put(SNTP_TIME, serverTime);
            }
        } finally {
            // Closed in finally so the socket is released after timeouts and rejected replies too.
            client.close();
        }
    }

    public static void reset() {
        if (cache != null) cache.clear();
    }

    /**
     * A stored time counts until the device reboots, which restarts the uptime clock.
     */
    public static boolean isSynchronized() {
        // A stored uptime larger than the current one means the uptime clock restarted after the
        // sync.
        return cache != null && cache.get(SNTP_TIME, 0) != 0
                && SystemClock.elapsedRealtime() >= cache.get(DEVICE_UPTIME, 0);
    }

    public static Date now() {
        // Requires setContext first, since cache is read without a null check. Example: server
        // time 5,000,000 stored at uptime 200,000 and read at uptime 260,000 gives 5,060,000.
        return new Date(cache.get(SNTP_TIME, 0) + SystemClock.elapsedRealtime() - cache.get(DEVICE_UPTIME, 0));
    }
}
