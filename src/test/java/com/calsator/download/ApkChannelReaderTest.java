package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The APK channel reader on an APK the test writes.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkChannelReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File apk() throws Exception {
        File apk = folder.newFile("game.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return apk;
    }

    @Test
    public void channelOfAnApkStopsAtTheHiddenFileMode() throws Exception {
        // RandomAccessFile(apk, "") : the file mode is hidden
        File apk = apk();
        assertThrows(IllegalArgumentException.class, () -> ApkChannelReader.readChannel(apk, "default"));
        // the entry and pattern it looks for are hidden too, so no channel entries are found
        assertFalse(ApkChannelReader.hasChannelBlock(apk));
    }

    @Test
    public void missingOrBrokenApkGivesNoChannel() throws Exception {
        ApkChannelInfo info = ApkChannelReader.readChannel(new File(folder.getRoot(), "none.apk"), "default");
        assertFalse(info.isEnabled());
        assertNull(info.getChannelName());
        assertEquals("default", info.defaultChannel);
        assertFalse(ApkChannelReader.hasChannelBlock(folder.newFile("broken.apk")));
    }

    @Test
    public void channelBlockCheckLeavesTheApkClosed() throws Exception {
        Path fds = Paths.get("/proc/self/fd"); // the open files of the process, on Linux
        File apk = apk();
        ApkChannelReader.hasChannelBlock(apk);
        Path opened = apk.toPath().toRealPath();
        try (Stream<Path> open = Files.list(fds)) {
            assertFalse(open.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(opened);
                } catch (Exception gone) {
                    return false;
                }
            }));
        }
    }
}
