/*
 * Stream helpers built on 1024-unit buffers. readString and readBytes drain a stream, copyStream
 * pipes one stream into another, writeString encodes and flushes text, and readBytesRange reads a
 * window. Only readString closes its input, through its reader; the others leave closing to the
 * caller. closeQuietly swallows every Throwable, and deleteRecursively removes a file tree.
 */
package com.aldano.sdk.util;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class IoUtils {
    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private IoUtils() {
    }

    public static String readString(InputStream in, String charset) throws IOException {
        // A null or empty charset falls back to UTF-8; an unknown name makes the InputStreamReader
        // constructor throw UnsupportedEncodingException.
        final String cs = TextUtils.isEmpty(charset) ? "UTF-8" : charset;
        final BufferedInputStream bis;
        if (!(in instanceof BufferedInputStream)) {
            bis = new BufferedInputStream(in);
        } else {
            bis = (BufferedInputStream) in;
        }
        // Closing this reader in the finally block also closes the caller's stream.
        Reader r = new InputStreamReader(bis, cs);

        StringBuilder buf = new StringBuilder();
        char[] chunk = new char[1024];
        int n;
        try {
            while ((n = r.read(chunk)) >= 0) {
                buf.append(chunk, 0, n);
            }
        } finally {
            closeQuietly(r);
        }
        // Leading and trailing whitespace is trimmed, so "  ok\n" comes back as "ok".
        return buf.toString().trim();
    }


    /**
     * Catches Throwable, so even Errors raised by close are hidden.
     */
    public static void closeQuietly(Cursor c) {
        try {
            if (c != null)
                c.close();
        } catch (Throwable e) {
            // ignore
        }
    }

    public static void closeQuietly(Closeable io) {
        try {
            if (io != null)
                io.close();
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * The BufferedOutputStream wrapper holds writes locally, and the final flush pushes them to
     * the caller's stream. Neither stream is closed.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {

        if (!(is instanceof BufferedInputStream))
            is = new BufferedInputStream(is);
        if (!(os instanceof BufferedOutputStream))
            os = new BufferedOutputStream(os);

        byte[] buff = new byte[1024];
        int readLen;
        while ((readLen = is.read(buff)) != -1) {
            os.write(buff, 0, readLen);
        }
        os.flush();
    }


    public static void writeString(OutputStream os, String str) throws IOException {
        writeString(os, str, "UTF-8");
    }

    /**
     * The writer is flushed but not closed, so os stays open for more writes. Without the flush,
     * encoded bytes could stay in the writer's buffer.
     */
    public static void writeString(OutputStream os, String str, String charset) throws IOException {
        final String cs = TextUtils.isEmpty(charset) ? "UTF-8" : charset;
        Writer w = new OutputStreamWriter(os, cs);
        w.write(str);
        w.flush();
    }

    /**
     * Returns true for null or a missing path. Results of deleting children are ignored; the
     * return value comes only from deleting the top entry, which fails while any child remains.
     */
    public static boolean deleteRecursively(File file) {
        boolean result = true;
        if (file != null) {
            if (file.exists()) {
                if (file.isFile()) {
                    result = file.delete();
                } else {
                    File[] childs = file.listFiles();
                    if (childs != null) {
                        for (File child : childs) {
                            deleteRecursively(child);
                        }
                    }
                    result = file.delete();
                }
            }
        }
        return result;
    }

    /**
     * The input stream is left open. Closing a ByteArrayOutputStream has no effect, so toByteArray
     * still works after the finally block.
     */
    public static byte[] readBytes(InputStream is) throws IOException {
        if (!(is instanceof BufferedInputStream)) {
            is = new BufferedInputStream(is);
        }

        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int readLen;
            while ((readLen = is.read(buff)) != -1) {
                os.write(buff, 0, readLen);
            }
        } finally {
            IoUtils.closeQuietly(os);
        }
        return os.toByteArray();
    }

    /**
     * Skips up to start bytes and stops early if skip makes no progress. Then reads up to count
     * single bytes, fewer if the stream ends first. The input stream is not closed.
     */
    public static byte[] readBytesRange(InputStream in, long start, long count) throws IOException {
        ByteArrayOutputStream output = null;
        try {
            if (start > 0) {
                long c = start;
                while (c > 0) {
                    long skip = in.skip(c);
                    if (skip > 0) {
                        c -= skip;
                    } else {
                        break;
                    }
                }
            }
            output = new ByteArrayOutputStream();
            for (int i = 0; i < count; i++) {
                // read returns one byte as 0..255, or -1 at end of stream, which stops the loop
                // early.
                int temp = in.read();
                if (temp == -1) {
                    break;
                }
                output.write(temp);
            }
            return output.toByteArray();
        } finally {
            closeQuietly(output);
        }
    }

    public static String readStringUtf8(InputStream in) throws IOException {
        return readString(in, "UTF-8");
    }
}
