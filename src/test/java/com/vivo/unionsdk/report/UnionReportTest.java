package com.vivo.unionsdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.vivo.unionsdk.BaseUrlSet;
import com.vivo.unionsdk.UnionTestSupport;
import com.vivo.unionsdk.open.VivoPayInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionReportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A zip whose APK Signing Block, before its central directory, holds the given ID-value pairs. */
    private File signedApk(int[] ids, String[] values) throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        byte[] zip = zipBytes.toByteArray();
        ByteArrayOutputStream pairs = new ByteArrayOutputStream();
        for (int i = 0; i < ids.length; i++) {
            byte[] value = values[i].getBytes(StandardCharsets.UTF_8);
            pairs.write(ByteBuffer.allocate(12 + value.length).order(ByteOrder.LITTLE_ENDIAN)
                    .putLong(4 + value.length).putInt(ids[i]).put(value).array());
        }
        long size = pairs.size() + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size).put(pairs.toByteArray()).putLong(size)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer eocd = ByteBuffer.wrap(zip, zip.length - 22, 22).slice().order(ByteOrder.LITTLE_ENDIAN);
        int centralDir = eocd.getInt(16);
        eocd.putInt(16, centralDir + block.capacity());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(zip, 0, centralDir);
        out.write(block.array());
        out.write(zip, centralDir, zip.length - centralDir);
        File file = folder.newFile();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    @Test
    public void startReadsTheChannelOfTheGamesApkKeepsItAndTellsTheClientApp() throws Exception {
        File apk = signedApk(new int[]{0x7109871a, -2012129793}, new String[]{"signature", "store_7"});
        shadowOf(UnionTestSupport.app().getPackageManager())
                .getInternalMutablePackageInfo(UnionTestSupport.app().getPackageName()).applicationInfo.sourceDir =
                apk.getPath();

        UnionTestSupport.start(false, false);
        shadowOf(ReportManager.getInstance(UnionTestSupport.app()).getHandler().getLooper()).idle();

        assertEquals("store_7", UnionTestSupport.app().getSharedPreferences("unionsdk_device", 0)
                .getString("channel", null));
        assertTrue(UnionTestSupport.sent("SendChannelInfoCommand{channel=store_7}"));
    }


    @Test
    public void aWebPayIsReportedToThePayReportServerWhileEventsWithHiddenNamesAreNot() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        BaseUrlSet.PAY_REPORT = server.url("/pay").toString();
        try {
            UnionTestSupport.start(false, false);
            ReportHelper.reportEvent(UnionTestSupport.app(), "", "x");
            ReportHelper.reportPay(UnionTestSupport.app(),
                    new VivoPayInfo(UnionTestSupport.APP_ID, "t-9", "cp-9", null, "600", "gems"));

            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            assertEquals("/pay", request.getPath());
            Thread.sleep(200);
            assertEquals(1, server.getRequestCount());
        } finally {
            BaseUrlSet.PAY_REPORT = "";
            server.shutdown();
        }
    }
}
