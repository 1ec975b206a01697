/*
 * Locates the APK signing block by finding the end of central directory record near the file's
 * tail and taking the central directory offset from it. It then checks the 24 bytes just before
 * that offset for a size and the two magic halves. findApkSigningBlock returns the whole block,
 * and findIdValues walks its length-prefixed entries into an ID-to-bytes map. Every read goes
 * through read, which moves the channel's position.
 */
package com.meituan.android.walle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the APK signing block: the end of central directory record gives the central directory's
 * offset, and the block ends right before it with its size and the magic "APK Sig Block 42".
 */
public final class ApkUtil {
    /**
     * The 16 magic bytes are compared as two little-endian longs.
     */
    private static final long MAGIC_LO = 0x20676953204b5041L;
    private static final long MAGIC_HI = 0x3234206b636f6c42L;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;

    private ApkUtil() {
    }

    /**
     * A value with the offset it was found at.
     */
    public static final class Pair<A, B> {
        private final A first;
        private final B second;

        Pair(A first, B second) {
            this.first = first;
            this.second = second;
        }

        public A getFirst() {
            return first;
        }

        public B getSecond() {
            return second;
        }
    }

    /**
     * The signing block, from its leading size field to its magic, and its offset in the file.
     */
    public static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel channel) throws IOException, SignatureNotFoundException {
        long centralDirOffset = centralDirectoryOffset(channel);
        // There must be room for the 24-byte footer plus the 8-byte leading size, which is 32
        // bytes.
        if (centralDirOffset < 32) {
            throw new SignatureNotFoundException("APK too small for a signing block");
        }
        ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
        long blockSize = footer.getLong(0);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new SignatureNotFoundException("no APK signing block before the central directory");
        }
        // The size field counts everything after the leading 8-byte size field. For example,
        // blockSize 4096 with the central directory at 100000 puts the block at 100000 - 4096 - 8
        // = 95896.
        long blockOffset = centralDirOffset - blockSize - 8;
        // The upper bound keeps blockSize + 8 within an int for the read below.
        if (blockSize < 24 || blockSize > Integer.MAX_VALUE - 8 || blockOffset < 0) {
            throw new SignatureNotFoundException("bad APK signing block size " + blockSize);
        }
        ByteBuffer block = read(channel, blockOffset, (int) (blockSize + 8));
        // The leading size field must equal the footer's copy of the size.
        if (block.getLong(0) != blockSize) {
            throw new SignatureNotFoundException("APK signing block sizes differ");
        }
        return new Pair<>(block, blockOffset);
    }

    /**
     * The ID-value pairs of a signing block as findApkSigningBlock returns it.
     */
    public static Map<Integer, ByteBuffer> findIdValues(ByteBuffer block) throws SignatureNotFoundException {
        Map<Integer, ByteBuffer> pairs = new LinkedHashMap<>();
        // duplicate leaves the caller's position untouched but resets the byte order to
        // big-endian, so little-endian is set again here.
        ByteBuffer buf = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        buf.position(8);
        // Reading starts after the leading size and stops before the 24-byte footer.
        int end = buf.capacity() - 24;
        while (buf.position() + 8 <= end) {
            long length = buf.getLong();
            // Each entry is an 8-byte length, then a 4-byte ID and length - 4 value bytes. The
            // length must cover the ID and must not run past the footer.
            if (length < 4 || length > end - buf.position()) {
                throw new SignatureNotFoundException("bad APK signing block entry length " + length);
            }
            int next = buf.position() + (int) length;
            int id = buf.getInt();
            ByteBuffer value = buf.slice();
            value.limit((int) length - 4);
            // The value is copied into its own array. A repeated ID overwrites the earlier entry.
            pairs.put(id, ByteBuffer.wrap(toArray(value)));
            // The position jumps by the declared length, not by how much was read.
            buf.position(next);
        }
        return pairs;
    }

    private static byte[] toArray(ByteBuffer value) {
        byte[] bytes = new byte[value.remaining()];
        value.get(bytes);
        return bytes;
    }

    private static long centralDirectoryOffset(FileChannel channel) throws IOException, SignatureNotFoundException {
        long size = channel.size();
        if (size < EOCD_MIN_SIZE) {
            throw new SignatureNotFoundException("not a zip file");
        }
        // A ZIP comment is at most 65535 bytes long, so the record lies within the last 22 + 65535
        // bytes.
        int maxCommentSize = (int) Math.min(size - EOCD_MIN_SIZE, 0xffff);
        ByteBuffer tail = read(channel, size - EOCD_MIN_SIZE - maxCommentSize, EOCD_MIN_SIZE + maxCommentSize);
        // Scans backward from the last possible start. A candidate counts only if its comment
        // length at +20 equals the bytes after the record; for a file with no comment that is pos
        // = capacity - 22 with length 0.
        for (int pos = tail.capacity() - EOCD_MIN_SIZE; pos >= 0; pos--) {
            if (tail.getInt(pos) == EOCD_SIGNATURE
                    && (tail.getShort(pos + 20) & 0xffff) == tail.capacity() - EOCD_MIN_SIZE - pos) {
                // The offset at +16 is an unsigned 32-bit value; masking keeps values at or above
                // 2^31 positive.
                return tail.getInt(pos + 16) & 0xffffffffL;
            }
        }
        throw new SignatureNotFoundException("no end of central directory record");
    }

    private static ByteBuffer read(FileChannel channel, long offset, int length) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        channel.position(offset);
        // A single read may return fewer bytes than asked for, so it loops; -1 means the file is
        // shorter than offset + length.
        while (buf.hasRemaining()) {
            if (channel.read(buf) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        // After flip, absolute gets start at index 0 and remaining equals length.
        buf.flip();
        return buf;
    }
}
