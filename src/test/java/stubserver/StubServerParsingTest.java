package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The replacement server parses leniently: a header name with a trailing space ("mfw-app-version "),
 * which the JDK server alone refuses with 400, and a multipart body as HttpDataTask writes it, with
 * no closing "--B--" (each part opened by "--B\r\n", one more "--B\r\n" at the end).
 */
public class StubServerParsingTest {

    @Test
    public void takesTrailingSpaceHeaderAndUnclosedMultipart() throws Exception {
        StubServer s = StubServer.start(0);
        try (Socket socket = new Socket("127.0.0.1", s.port())) {
            String b = "--B\r\n"
                    + "Content-Disposition: form-data; name=\"uid\"\r\n\r\n42\r\n--B\r\n"
                    + "Content-Disposition: form-data; name=\"file\";filename=\"a.jpg\"\r\nContent-Type:image/jpeg\r\n\r\n"
                    + "x\r\ny\r\n--B\r\n--B\r\n";
            byte[] body = b.getBytes(StandardCharsets.ISO_8859_1);
            String head = "POST /app2/check/echo HTTP/1.1\r\nHost: x\r\nmfw-app-version : 6.2\r\n"
                    + "Content-Type: multipart/form-data;boundary=B\r\nContent-Length: " + body.length + "\r\n\r\n";
            OutputStream out = socket.getOutputStream();
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            in.transferTo(reply);
            String text = reply.toString(StandardCharsets.UTF_8);
            assertTrue(text, text.startsWith("HTTP/1.1 200"));
            JSONObject echo = new JSONObject(text.substring(text.indexOf("\r\n\r\n") + 4));
            assertEquals("6.2", echo.getJSONObject("headers").getString("mfw-app-version"));
            assertEquals("42", echo.getJSONObject("fields").getString("uid"));
            JSONObject file = echo.getJSONArray("files").getJSONObject(0);
            assertEquals("a.jpg", file.getString("name"));
            assertEquals(4, file.getInt("size")); // "x\r\ny": the CRLF before the delimiter is not data
        } finally {
            s.stop();
        }
    }
}
