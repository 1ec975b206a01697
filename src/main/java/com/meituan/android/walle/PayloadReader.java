/*
 * Extracts raw values from an APK's signing block by numeric ID. getAll opens the file read-only,
 * locates the block and collects its ID-value buffers through ApkUtil; get picks out one ID and
 * copies its bytes, and getString decodes those bytes as UTF-8. An unreadable file, a missing
 * signing block or an absent ID all end as null.
 */
package com.meituan.android.walle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class PayloadReader {
    private PayloadReader() {

    }


    public static String getString(File apkFile, int id) {
        String result = null;
        byte[] resultBytes = get(apkFile, id);
        if (resultBytes != null) {
            try {
                result = new String(resultBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static byte[] get(File apkFile, int id) {
        Map<Integer, ByteBuffer> pairs = getAll(apkFile);
        byte[] resultBytes = null;
        if (pairs != null) {
            ByteBuffer byteBuffer = pairs.get(Integer.valueOf(id));
            if (byteBuffer != null) {
                resultBytes = getBytes(byteBuffer);
            }
        }
        return resultBytes;
    }

    private static byte[] getBytes(ByteBuffer buf) {
        byte[] arrayOfBytes = buf.array();
        int offset = buf.arrayOffset();
        // Copies only the window from position to limit, shifted by the array offset; for example,
        // offset 4, position 0 and limit 10 give bytes 4 through 13 of the backing array.
        // buf.array() needs an array-backed, writable buffer.
        return Arrays.copyOfRange(arrayOfBytes, offset + buf.position(), offset + buf.limit());
    }


    // Reads the ID-value pairs of the APK signing block; null if the file can't be read or has no signing block.
    private static Map<Integer, ByteBuffer> getAll(File apkFile) {
        RandomAccessFile file = null;
        FileChannel fileChannel = null;
        try {
            file = new RandomAccessFile(apkFile, "r");
            fileChannel = file.getChannel();
            // IOException and SignatureNotFoundException both become null, so callers cannot tell
            // a read error from a file without a signing block.
            return ApkUtil.findIdValues(ApkUtil.findApkSigningBlock(fileChannel).getFirst());
        } catch (IOException e) {
            return null;
        } catch (SignatureNotFoundException e) {
            return null;
        } finally {
            // The channel and the file are closed separately, each ignoring its own close error,
            // so a failure in one close does not skip the other.
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException ignored) {
                }

            }

            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }

            }
        }
    }
}
