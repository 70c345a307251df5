package cn.galvevan.videomaker.materials;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What a web view does with a stand-in's page that Robolectric's does not: load it, and post its upload form. */
final class StandInPages {

    /** The page at this address (on 127.0.0.1). */
    static byte[] get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        } finally {
            c.disconnect();
        }
    }

    /** The answer page of a multipart form that sends one PNG picture as the file field {@code field}. */
    static byte[] postPicture(String action, String field, byte[] png) throws IOException {
        String boundary = "----form" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL(action).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"picture.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(png);
        body.write(("\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"type\"\r\n\r\n0\r\n--" + boundary + "--\r\n")
                .getBytes(StandardCharsets.UTF_8));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        } finally {
            c.disconnect();
        }
    }

    private StandInPages() {
    }
}
