// Stand-in replacement server for the app's backend (which can't be had): the socket the app talks to.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

/**
 * The JDK's HttpServer answers 400 to a header name with a trailing space ("mfw-app-version : x").
 * This front takes the connections on the public port, trims the header names
 * of each request head, asks for "Connection: close", and pipes the bytes to and from the HttpServer
 * on a private loopback port. One request per connection: the reply says "Connection: close".
 */
final class HeaderFront {
    private static final int MAX_HEAD = 64 * 1024;

    private final ServerSocket socket;
    private final int backendPort;
    private final ExecutorService pool;
    private volatile boolean open = true;

    HeaderFront(int port, int backendPort, ExecutorService pool) throws IOException {
        this.backendPort = backendPort;
        this.pool = pool;
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        Thread t = new Thread(this::acceptLoop, "stubserver-front");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        open = false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (open) {
            try {
                Socket c = socket.accept();
                pool.execute(() -> serve(c));
            } catch (IOException e) {
                if (!open) return;
            } catch (RuntimeException e) {
                return; // pool shut down
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client; Socket b = new Socket(InetAddress.getLoopbackAddress(), backendPort)) {
            InputStream cin = c.getInputStream();
            byte[] head = readHead(cin);
            if (head == null) return;
            OutputStream bout = b.getOutputStream();
            bout.write(rewriteRequestHead(head));
            bout.flush();
            // the body (any length, any framing) follows as it comes
            pool.execute(() -> {
                try {
                    pipe(cin, bout);
                } catch (IOException ignored) {
                }
            });
            InputStream bin = b.getInputStream();
            OutputStream cout = c.getOutputStream();
            byte[] replyHead = readHead(bin);
            if (replyHead == null) return;
            cout.write(closeReplyHead(replyHead));
            cout.flush();
            pipe(bin, cout);
        } catch (IOException ignored) {
            // the client or the backend went away
        }
    }

    /** Bytes up to and including the blank line (CRLF or bare LF); null when the stream ends first. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int last = 0; // the last bytes seen, newest in the low byte
        while (out.size() < MAX_HEAD) {
            int ch = in.read();
            if (ch < 0) return null;
            out.write(ch);
            last = (last << 8) | ch;
            if (last == 0x0d0a0d0a || (last & 0xffff) == 0x0a0a) return out.toByteArray();
        }
        return out.toByteArray();
    }

    /** Trims each header name, drops Connection/Keep-Alive and adds "Connection: close". */
    static byte[] rewriteRequestHead(byte[] head) {
        String[] lines = new String(head, StandardCharsets.ISO_8859_1).split("\r?\n");
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String line : lines) {
            if (line.isEmpty()) continue;
            if (first) {
                sb.append(line).append("\r\n");
                first = false;
                continue;
            }
            int colon = line.indexOf(':');
            if (colon <= 0 || line.charAt(0) == ' ' || line.charAt(0) == '\t') {
                sb.append(line).append("\r\n");
                continue;
            }
            String name = line.substring(0, colon).trim();
            if (name.isEmpty()) continue;
            if (name.equalsIgnoreCase("connection") || name.equalsIgnoreCase("keep-alive")) continue;
            sb.append(name).append(':').append(line.substring(colon + 1)).append("\r\n");
        }
        sb.append("Connection: close\r\n\r\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Makes sure the reply head says "Connection: close", and gives the header names their usual
     * case ("Set-cookie" → "Set-Cookie"): the JDK server lower-cases all but the first letter, and the
     * JDK client's header map (unlike Android's) is case-sensitive, so the app's get("Set-Cookie")
     * would find nothing.
     */
    private static byte[] closeReplyHead(byte[] head) {
        String h = canonicalNames(new String(head, StandardCharsets.ISO_8859_1));
        // a 1xx head (100 Continue) is followed by the real one, which gets the header
        if (h.startsWith("HTTP/1.1 1") || h.toLowerCase().contains("\nconnection: close")) return h.getBytes(StandardCharsets.ISO_8859_1);
        int end = h.lastIndexOf("\r\n\r\n");
        if (end < 0) return head;
        return (h.substring(0, end) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1);
    }

    /** "set-cookie: x" → "Set-Cookie: x" on every header line after the status line. */
    private static String canonicalNames(String head) {
        StringBuilder sb = new StringBuilder();
        String[] lines = head.split("\r\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            int colon = line.indexOf(':');
            if (i > 0 && colon > 0 && line.charAt(0) != ' ' && line.charAt(0) != '\t') {
                char[] name = line.substring(0, colon).toLowerCase().toCharArray();
                for (int j = 0; j < name.length; j++) {
                    if (j == 0 || name[j - 1] == '-') name[j] = Character.toUpperCase(name[j]);
                }
                line = new String(name) + line.substring(colon);
            }
            if (i > 0) sb.append("\r\n");
            sb.append(line);
        }
        return sb.toString();
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[16 * 1024];
        int n;
        try {
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (SocketException e) {
            // closed at the other end
        }
    }
}
