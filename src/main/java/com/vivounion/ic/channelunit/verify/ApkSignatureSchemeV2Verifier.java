package com.vivounion.ic.channelunit.verify;

import com.calsator.download.ObjectPair;
import com.calsator.download.ZipUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Finds the APK Signing Block, which an APK signed with scheme v2 holds right before its ZIP central directory:
 * [size: 8 bytes][id-value pairs][size again: 8 bytes]["APK Sig Block 42"], little-endian.
 */
public final class ApkSignatureSchemeV2Verifier {
    private static final long MAGIC_LO = 0x20676953204b5041L;
    private static final long MAGIC_HI = 0x3234206b636f6c42L;
    private static final int FOOTER_SIZE = 24;

    private ApkSignatureSchemeV2Verifier() {
    }

    /**
     * @return the whole signing block, from its first size field, and its offset in the file
     */
    public static ObjectPair<ByteBuffer, Long> ֏(RandomAccessFile raf) throws IOException, SignatureNotFoundException {
        long eocd = ZipUtils.findEndOfCentralDirectory(raf);
        if (eocd < 0) {
            throw new SignatureNotFoundException("Not an APK file: ZIP End of Central Directory record not found");
        }
        raf.seek(eocd + 16);
        long centralDirOffset = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
        if (centralDirOffset < FOOTER_SIZE + 8 || centralDirOffset > eocd) {
            throw new SignatureNotFoundException("No room for an APK Signing Block before the ZIP Central Directory");
        }
        ByteBuffer footer = ByteBuffer.allocate(FOOTER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        raf.seek(centralDirOffset - FOOTER_SIZE);
        raf.readFully(footer.array());
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new SignatureNotFoundException("No APK Signing Block before the ZIP Central Directory");
        }
        long sizeInFooter = footer.getLong(0);
        if (sizeInFooter < FOOTER_SIZE || sizeInFooter > centralDirOffset - 8) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + sizeInFooter);
        }
        int totalSize = (int) (sizeInFooter + 8);
        long blockOffset = centralDirOffset - totalSize;
        ByteBuffer block = ByteBuffer.allocate(totalSize).order(ByteOrder.LITTLE_ENDIAN);
        raf.seek(blockOffset);
        raf.readFully(block.array());
        if (block.getLong(0) != sizeInFooter) {
            throw new SignatureNotFoundException("APK Signing Block sizes in header and footer do not match");
        }
        return ObjectPair.of(block, blockOffset);
    }

    public static final class SignatureNotFoundException extends Exception {
        public SignatureNotFoundException(String message) {
            super(message);
        }
    }
}
