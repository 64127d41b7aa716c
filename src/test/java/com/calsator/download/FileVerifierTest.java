package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 17: the signing-block and channel checks of an APK the test writes (a zip with an APK Signing Block
 * holding one ID-value pair before its central directory).
 */
@RunWith(RobolectricTestRunner.class)
public class FileVerifierTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File apk(int pairId, String value) throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        byte[] zip = zipBytes.toByteArray();
        File file = folder.newFile();
        if (value == null) {
            Files.write(file.toPath(), zip);
            return file;
        }
        ByteBuffer eocd = ByteBuffer.wrap(zip, zip.length - 22, 22).slice().order(ByteOrder.LITTLE_ENDIAN);
        int centralDir = eocd.getInt(16);
        byte[] v = value.getBytes(StandardCharsets.UTF_8);
        long size = 8 + 4 + v.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size).putLong(4 + v.length).putInt(pairId).put(v).putLong(size)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        eocd.putInt(16, centralDir + block.capacity());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(zip, 0, centralDir);
        out.write(block.array());
        out.write(zip, centralDir, zip.length - centralDir);
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    @Test
    public void signedApkIsFoundAndItsChannelPairRead() throws Exception {
        assertEquals(2, FileVerifier.verify(apk(0x7109871a, "signature"), "com.game"));
        AbstractChannel channel = FileVerifier.readFileInfo(apk(-2012129793, "vivo_store"), "com.game");
        assertEquals("vivo_store", channel.getChannelName());
    }

    @Test
    public void plainZipHasNoSigningBlockNorChannel() throws Exception {
        File zip = apk(0, null);
        assertEquals(-1, FileVerifier.verify(zip, "com.game"));
        AbstractChannel channel = FileVerifier.readFileInfo(zip, "com.game");
        assertFalse(channel.isEnabled());
        assertNotNull(channel.exception);
        assertEquals("com.game", channel.defaultChannel);
    }
}
