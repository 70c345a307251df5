/*
 * Byte-stream helpers: writeFile encodes a string as UTF-8 and passes it to writeStream, which
 * replaces a file's contents through copyStream, while readFile opens a file for readStream, which
 * decodes the whole stream as UTF-8. Failures on these paths mostly become an empty string or
 * false instead of an exception.
 */
package app.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 基础的 IO 工具类
 */
public class IoUtils {

    /**
     * Copies 4096-byte chunks until read returns -1; the flush is required because this buffered
     * wrapper is never closed here, so trailing bytes would otherwise stay in its buffer.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        BufferedInputStream in = new BufferedInputStream(is);
        BufferedOutputStream out = new BufferedOutputStream(os);
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.flush();
    }

    public static String readFile(String path) throws IOException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            return readStream(in);
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Bytes are gathered before decoding so a UTF-8 character split across two 512-byte reads
     * still decodes whole; empty input or any read error gives "".
     */
    public static final String readStream(InputStream is) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int ln;
            while ((ln = is.read(buffer)) != -1) {
                bo.write(buffer, 0, ln);
            }
            return new String(bo.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Static synchronized, so all calls take the class lock and run one at a time. An existing
     * file is deleted and recreated when opened; a new one gets its parent directories first. Any
     * exception yields false.
     */
    public static synchronized boolean writeStream(InputStream is, String localFile)
            throws IOException {
        boolean success = false;
        FileOutputStream fos = null;
        try {
            File file = new File(localFile);
            if (file.exists()) {
                file.delete();
            } else {
                File parent = file.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            copyStream(is, fos);
            success = true;
        } catch (Exception e) {
        } finally {
            closeQuietly(fos);
        }
        return success;
    }

    public static void writeFile(String data, String localFile) throws IOException {
        InputStream is;
        is = new ByteArrayInputStream(data.getBytes("UTF-8"));
        writeStream(is, localFile);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
        }
    }
}
