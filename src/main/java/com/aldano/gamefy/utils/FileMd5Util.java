/*
 * Computes the MD5 of a file's whole contents and returns it as lowercase hex. The file is
 * streamed in chunks, and the stream is closed by try-with-resources whether reading succeeds or
 * throws.
 */
package com.aldano.gamefy.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMd5Util {

    /** 文件内容的 MD5（32 位小写十六进制）；读取失败时抛出 IOException */
    public static String getFileMd5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            // Only the first len bytes of each read are fed to the digest, because the last chunk
            // is usually shorter than the buffer.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xFF stops negative bytes from sign-extending, and %02x pads to two
                // digits. For example, byte 0x0a becomes "0a", so the 16-byte digest always gives
                // 32 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
