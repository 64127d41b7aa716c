package com.calsator.download;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** APK files the tests write: a zip of one entry, and that zip with an APK Signing Block. */
public final class TestApks {
    /** The bytes of a zip holding one entry, classes.dex. */
    public static byte[] zip() throws IOException {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        return zipBytes.toByteArray();
    }

    /** Writes to file the zip whose APK Signing Block, before its central directory, holds the given ID-value pairs. */
    public static File signedApk(File file, int[] ids, String[] values) throws IOException {
        byte[] zip = zip();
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
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }
}
