/*
 * Stand-in for VasDolly's channel reader (com.tencent.vasdolly.helper). It reads the channel that
 * VasDolly writes into the APK Signing Block (id 0x881155ff, UTF-8 text) of the installed
 * package's APK. Null when the APK has no signing block, no channel in it, or cannot be read.
 */
package com.tencent.vasdolly.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class ChannelReaderUtil {
    private static final int CHANNEL_BLOCK_ID = 0x881155ff;
    /** "APK Sig Block 42" as two little-endian longs. */
    private static final long SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final long SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;

    public static String getChannel(Context context) {
        if (context == null) return null;
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null) return null;
        try (RandomAccessFile apk = new RandomAccessFile(info.sourceDir, "r")) {
            byte[] value = findSigningBlockValue(apk, CHANNEL_BLOCK_ID);
            return value == null ? null : new String(value, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The signing block lies just before the central directory: its size (uint64), the id-value
     * pairs (each a uint64 length, a uint32 id and the value), the size again and the magic.
     */
    private static byte[] findSigningBlockValue(RandomAccessFile apk, int id) throws IOException {
        long cdOffset = findCentralDirectoryOffset(apk);
        if (cdOffset < 32) return null;
        ByteBuffer footer = read(apk, cdOffset - 24, 24);
        if (footer.getLong(8) != SIG_BLOCK_MAGIC_LO || footer.getLong(16) != SIG_BLOCK_MAGIC_HI) return null;
        long blockSize = footer.getLong(0);
        if (blockSize < 24 || blockSize > Integer.MAX_VALUE || blockSize + 8 > cdOffset) return null;
        ByteBuffer pairs = read(apk, cdOffset - blockSize, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) return null;
            int pairId = pairs.getInt();
            byte[] value = new byte[(int) (length - 4)];
            pairs.get(value);
            if (pairId == id) return value;
        }
        return null;
    }

    /**
     * Reads the End of Central Directory record, found by its signature and a comment length that
     * reaches exactly to the end of the file.
     */
    private static long findCentralDirectoryOffset(RandomAccessFile apk) throws IOException {
        long fileSize = apk.length();
        if (fileSize < EOCD_SIZE) return -1;
        int maxComment = (int) Math.min(0xffff, fileSize - EOCD_SIZE);
        ByteBuffer tail = read(apk, fileSize - EOCD_SIZE - maxComment, EOCD_SIZE + maxComment);
        for (int commentLength = 0; commentLength <= maxComment; commentLength++) {
            int pos = maxComment - commentLength;
            if (tail.getInt(pos) == EOCD_SIGNATURE && (tail.getShort(pos + 20) & 0xffff) == commentLength) {
                return tail.getInt(pos + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
