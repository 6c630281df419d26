package recorder.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;

/**
 * Stand-in for the session recorder's time server (app.recorder.NetworkClock asks it over SNTP).
 * It listens on 127.0.0.1 on a free UDP port and answers each request in server mode with its own
 * clock, which runs offsetMillis ahead of this machine's. Point the SDK at it with the system
 * property userx.syncHost set to {@link #start()}'s host:port.
 */
public class SntpServer {
    private final long offsetMillis;
    private final AtomicInteger requests = new AtomicInteger(0);
    private final AtomicInteger drops = new AtomicInteger(0);
    private volatile int stratum = 1;
    private DatagramSocket socket;

    public SntpServer(long offsetMillis) {
        this.offsetMillis = offsetMillis;
    }

    /**
     * @return host:port of the server
     */
    public String start() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread thread = new Thread(this::serve, "SntpServer");
        thread.setDaemon(true);
        thread.start();
        return "127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() {
        socket.close();
    }

    /**
     * The stratum of the answers; 0 makes them invalid (a "kiss-o'-death" answer).
     */
    public void setStratum(int stratum) {
        this.stratum = stratum;
    }

    /**
     * The next count requests get no answer.
     */
    public void dropNext(int count) {
        drops.set(count);
    }

    public int getRequests() {
        return requests.get();
    }

    private void serve() {
        byte[] buffer = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                TimeStamp received = TimeStamp.getNtpTime(System.currentTimeMillis() + offsetMillis);
                requests.incrementAndGet();
                if (drops.getAndUpdate(n -> Math.max(0, n - 1)) > 0) continue;
                NtpV3Impl request = new NtpV3Impl();
                request.setDatagramPacket(packet);
                NtpV3Impl reply = new NtpV3Impl();
                // Root delay, root dispersion, precision and reference ID are never set and stay
                // zero, where a real SNTP server fills them in.
                reply.setVersion(request.getVersion());
                reply.setMode(NtpV3Packet.MODE_SERVER);
                // A real kiss-o'-death answer with stratum 0 also carries an ASCII kiss code in
                // the reference ID; here that field stays zero.
                reply.setStratum(stratum);
                reply.setOriginateTimeStamp(request.getTransmitTimeStamp());
                reply.setReceiveTimeStamp(received);
                reply.setReferenceTime(received);
                reply.setTransmitTime(TimeStamp.getNtpTime(System.currentTimeMillis() + offsetMillis));
                DatagramPacket answer = reply.getDatagramPacket();
                answer.setSocketAddress(packet.getSocketAddress());
                socket.send(answer);
            } catch (IOException e) {
                // closed, or one request lost
            }
        }
    }
}
