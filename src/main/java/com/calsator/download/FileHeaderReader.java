package com.calsator.download;

import com.vivounion.ic.channelunit.verify.ApkSignatureSchemeV2Verifier;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads one ID-value pair of an APK's signing block (the block signed with scheme v2 carries its signature
 * under one id, channel tools add theirs under another).
 */
public final class FileHeaderReader {

    public static PacketInfo read(File apkFile, int id, String key) {
        PacketInfo info = new PacketInfo();
        info.defaultChannel = key;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(apkFile, "r");
            ObjectPair<ByteBuffer, Long> block = ApkSignatureSchemeV2Verifier.֏(raf);
            ByteBuffer pairs = block.first.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            pairs.limit(pairs.capacity() - 24);
            pairs.position(8);
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int pairId = pairs.getInt();
                int valueLength = (int) length - 4;
                if (valueLength < 0 || valueLength > pairs.remaining()) {
                    break;
                }
                if (pairId == id) {
                    info.startTime = block.second + pairs.position();
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    info.value = new String(value, StandardCharsets.UTF_8);
                    break;
                }
                pairs.position(pairs.position() + valueLength);
            }
        } catch (Exception e) {
            info.exception = e;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception ignored) {
                }
            }
        }
        return info;
    }
}
