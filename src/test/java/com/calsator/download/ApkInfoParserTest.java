package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.util.TypedValue;

import com.ss.android.socialbase.appdownloader.e.a.c;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The package name and version of an APK, read from its binary manifest, which the test writes: the
 * manifest tag with a string attribute (package) and an integer one (versionCode).
 */
@RunWith(RobolectricTestRunner.class)
public class ApkInfoParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static byte[] manifest() {
        String[] strings = {"manifest", "package", "versionCode", "com.game"};
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int[] offsets = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            offsets[i] = text.size();
            ByteBuffer s = ByteBuffer.allocate(4 + strings[i].length() * 2).order(ByteOrder.LITTLE_ENDIAN);
            s.putShort((short) strings[i].length());
            for (char ch : strings[i].toCharArray()) {
                s.putChar(ch);
            }
            text.write(s.array(), 0, s.capacity());
        }
        int textSize = (text.size() + 3) / 4 * 4;
        int poolSize = 28 + 4 * strings.length + textSize;
        int tagSize = 36 + 2 * 20;
        ByteBuffer b = ByteBuffer.allocate(8 + poolSize + tagSize).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0x00080003).putInt(b.capacity());
        b.putInt(0x001C0001).putInt(poolSize).putInt(strings.length).putInt(0).putInt(0)
                .putInt(28 + 4 * strings.length).putInt(0);
        for (int offset : offsets) {
            b.putInt(offset);
        }
        b.put(Arrays.copyOf(text.toByteArray(), textSize));
        b.putInt(0x00100102).putInt(tagSize).putInt(1).putInt(-1).putInt(-1).putInt(0)
                .putInt(0x00140014).putInt(2).putInt(0);
        b.putInt(-1).putInt(1).putInt(3).putInt(8 | TypedValue.TYPE_STRING << 24).putInt(3);
        b.putInt(-1).putInt(2).putInt(-1).putInt(8 | TypedValue.TYPE_INT_DEC << 24).putInt(7);
        return b.array();
    }

    private static BinaryXmlParser parser(byte[] xml) {
        BinaryXmlParser parser = new BinaryXmlParser();
        parser.input = new IntStreamReader(new ByteArrayInputStream(xml));
        return parser;
    }

    @Test
    public void apkManifestIsReadUpToItsHiddenEntryName() throws Exception {
        File apk = folder.newFile("game.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(manifest());
            zip.closeEntry();
        }
        // the name of the manifest entry is hidden, so no entry is taken for it
        assertThrows(c.class, () -> ApkInfoParser.parse(apk));

        BinaryXmlParser parser = parser(manifest());
        assertEquals(0, parser.next());
        assertEquals(2, parser.next());
        assertEquals(1, parser.getCode());
        assertEquals("package", parser.getAttributeName(0));
        assertEquals("com.game", parser.getAttributeValue(0));
        assertEquals("versionCode", parser.getAttributeName(1));
        assertEquals(TypedValue.TYPE_INT_DEC, parser.getAttributeValueType(1));
        assertEquals(7, parser.getAttributeData(1));
        assertThrows(IndexOutOfBoundsException.class, () -> parser.getAttributeName(2));
    }

    @Test
    public void malformedManifestIsRefused() {
        byte[] notXml = manifest();
        notXml[0] = 0;
        assertThrows(IOException.class, () -> parser(notXml).next());
        byte[] cut = Arrays.copyOf(manifest(), 40);
        assertThrows(EOFException.class, () -> parser(cut).next());
        byte[] unknownChunk = manifest();
        ByteBuffer.wrap(unknownChunk).order(ByteOrder.LITTLE_ENDIAN).putInt(unknownChunk.length - 76, 0x00100200);
        assertThrows(IOException.class, () -> parser(unknownChunk).next());
    }
}
