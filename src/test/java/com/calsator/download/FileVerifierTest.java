package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The signing-block and channel checks of an APK the test writes (a zip with an APK Signing Block
 * holding one ID-value pair before its central directory).
 */
@RunWith(RobolectricTestRunner.class)
public class FileVerifierTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File apk(int pairId, String value) throws Exception {
        File file = folder.newFile();
        if (value == null) {
            Files.write(file.toPath(), TestApks.zip());
            return file;
        }
        return TestApks.signedApk(file, new int[]{pairId}, new String[]{value});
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
