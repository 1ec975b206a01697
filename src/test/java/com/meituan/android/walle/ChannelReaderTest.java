/*
 * Builds a one-entry zip in memory and splices an APK Signing Block with a single ID-value pair in
 * front of its central directory. It writes the result to a temporary file and checks what
 * ChannelReader.get reads from it. A pair under 0x71777777 holding JSON gives the channel and the
 * other keys as extras. A plain zip, or a block holding only another ID, gives null.
 */
package com.meituan.android.walle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ChannelReaderTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** The zip with a signing block holding one ID-value pair put before its central directory. */
    private static byte[] withSigningBlock(byte[] zip, int id, String value) {
        byte[] payload = value.getBytes(StandardCharsets.UTF_8);
        // The size counts everything after the leading size field: the pair's 8-byte length, the
        // 4-byte ID, the payload, the trailing 8-byte size and the 16-byte magic. For a 15-byte
        // payload that is 51, and the buffer is 59 bytes.
        long blockSize = 8 + 4 + payload.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) blockSize + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize).putLong(4 + payload.length).putInt(id).put(payload).putLong(blockSize);
        block.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // The zip has no archive comment, so its end-of-central-directory record is exactly the
        // last 22 bytes.
        int eocd = zip.length - 22;
        int cdOffset = in.getInt(eocd + 16);
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        out.put(zip, 0, cdOffset).put(block.array()).put(zip, cdOffset, zip.length - cdOffset);
        // The central directory moved forward by the block's size, so the offset at byte 16 of the
        // moved record is raised by the same amount.
        out.putInt(eocd + block.capacity() + 16, cdOffset + block.capacity());
        return out.array();
    }

    private File apk(byte[] bytes) throws Exception {
        // newFile throws if the name already exists in the folder, so each test may call this at
        // most once.
        File file = folder.newFile("app.apk");
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void readsTheChannelAndExtrasFromTheSigningBlock() throws Exception {
        File apk = apk(withSigningBlock(zip(), 0x71777777, "{\"channel\":\"store7\",\"campaign\":\"spring\"}"));
        ChannelInfo info = ChannelReader.get(apk);
        assertEquals("store7", info.getChannel());
        assertEquals("spring", info.getExtraInfo().get("campaign"));
        // The channel is read out of the JSON and is not also kept among the extras.
        assertEquals(null, info.getExtraInfo().get(ChannelReader.CHANNEL_KEY));
    }

    @Test
    public void noSigningBlockOrNoChannelPairGivesNull() throws Exception {
        assertNull(ChannelReader.get(apk(zip())));
        assertNull(ChannelReader.get(withOtherId()));
    }

    /**
     * Uses another file name because the same test has already made app.apk.
     */
    private File withOtherId() throws Exception {
        File file = folder.newFile("other.apk");
        Files.write(file.toPath(), withSigningBlock(zip(), 0x7109871a, "{\"channel\":\"x\"}"));
        return file;
    }
}
