/*
 * Converts Java objects to and from bytes through standard object serialization, and converts
 * integers to and from fixed-length byte arrays in either byte order. The public integer readers
 * check the array length, copy a low-byte-first array into reversed, high-first order, and pass it
 * to one of four private decoders. Each decoder right-aligns the bytes in a 4- or 8-slot buffer,
 * leaves any leading slots at zero, and combines the slots by shifting. All methods are static and
 * share no state.
 */
package com.evladex.lifeline.converge.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class BytesUtils {

    private BytesUtils() {
    }

    /**
     * 将指定对象序列化为字节数组
     */
    public static byte[] convertToBytes(Serializable object) throws IOException {
        // Declared outside the try so that finally can close it; if the ObjectOutputStream
        // constructor throws, it stays null and nothing is closed.
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // Flushing before toByteArray moves data still buffered inside the object stream into
            // baos.
            oos.flush();
            return baos.toByteArray();
        } finally {
            if (null != oos)
                oos.close();
        }
    }

    /**
     * 根据指定的字节数组将字节数组反序列化为目标类型对象
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T convertFromBytes(byte[] bytes) throws IOException, ClassNotFoundException {
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // The cast is unchecked, so a wrong target type raises ClassCastException where the
            // caller assigns the result, not here.
            return (T) ois.readObject();
        } finally {
            if (null != ois)
                ois.close();
        }
    }

    /**
     * Keeps only the low len bytes of value and drops the rest; e.g. 0x12345678 with len 2 gives
     * {0x78, 0x56} when lowBefore, else {0x56, 0x78}.
     */
    public static byte[] convertToBytes(int value, int len, boolean lowBefore) {
        if (len <= 0 || len > 4) {
            throw new IllegalArgumentException("Invalid param 'len'.");
        }
        byte[] rtn = new byte[len];
        if (lowBefore)
            for (int i = 0; i < len; i++) {
                rtn[i] = (byte) ((value >> i * 8) & 0xFF);
            }
        else
            for (int i = 0; i < len; i++) {
                // The first element gets the highest of the kept bytes.
                rtn[i] = (byte) ((value >> ((len - 1 - i) * 8)) & 0xFF);
            }
        return rtn;
    }

    /**
     * Defaults to the unsigned decoder.
     */
    public static int convertFromBytes(byte[] bytes, boolean lowBefore) {
        if (null == bytes || bytes.length == 0 || bytes.length > 4) {
            throw new IllegalArgumentException("Invalid param 'buffer'.");
        }
        return convertFromBytes(bytes, lowBefore, true);
    }

    public static int convertFromBytes(byte[] bytes, boolean lowBefore, boolean unsigned) {
        if (null == bytes || bytes.length == 0 || bytes.length > 4) {
            throw new IllegalArgumentException("Invalid param 'buffer'.");
        }
        byte[] buffer = bytes;
        // Reverses into a fresh array, leaving the caller's array untouched, because the decoders
        // expect the high byte first; e.g. {0x34, 0x12} becomes {0x12, 0x34}, giving 0x1234.
        if (lowBefore) {
            buffer = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                buffer[i] = bytes[bytes.length - i - 1];
            }
        }
        int rtn;
        // Signedness matters only for arrays shorter than 4 bytes: {0xFF} gives 255 unsigned and
        // -1 signed; with 4 bytes both paths give the same int.
        if (unsigned) {
            rtn = convertUnsignedFromBytes(buffer);
        } else {
            rtn = convertIntFromBytes(buffer);
        }
        return rtn;
    }

    public static long convertFromBytesToLong(byte[] bytes, boolean lowBefore) {
        if (null == bytes || bytes.length == 0 || bytes.length > 8) {
            throw new IllegalArgumentException("Invalid param 'buffer'.");
        }
        return convertFromBytesToLong(bytes, lowBefore, true);
    }

    public static long convertFromBytesToLong(byte[] bytes, boolean lowBefore, boolean unsigned) {
        if (null == bytes || bytes.length == 0 || bytes.length > 8) {
            throw new IllegalArgumentException("Invalid param 'buffer'.");
        }
        byte[] buffer = bytes;
        if (lowBefore) {
            buffer = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                buffer[i] = bytes[bytes.length - i - 1];
            }
        }
        long rtn;
        if (unsigned) {
            rtn = convertUnsignedLongFromBytes(buffer);
        } else {
            rtn = convertLongFromBytes(buffer);
        }
        return rtn;
    }

    private static int convertUnsignedFromBytes(byte[] bytes) {
        int[] fs = new int[]{0x00, 0x00, 0x00, 0x00};
        // Offset right-aligns the bytes, so missing high slots stay zero.
        int offset = 4 - bytes.length;
        for (int i = 0; i < bytes.length; i++)
            fs[offset + i] = bytes[i];
        // The slots hold sign-extended bytes, and each mask strips that extension back to 8 bits.
        return ((fs[0] << 24) & 0xFF000000)
                | ((fs[1] << 16) & 0xFF0000)
                | ((fs[2] << 8) & 0xFF00)
                | (fs[3] & 0xFF);
    }

    private static long convertUnsignedLongFromBytes(byte[] bytes) {
        long[] fs = new long[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        int offset = 8 - bytes.length;
        for (int i = 0; i < bytes.length; i++)
            fs[offset + i] = bytes[i];
        // For a full 8-byte array with the top bit set, the result is still negative, since long
        // has no wider room.
        return ((fs[0] << 56) & 0xFF00000000000000l)
                | ((fs[1] << 48) & 0xFF000000000000l)
                | ((fs[2] << 40) & 0xFF0000000000l)
                | ((fs[3] << 32) & 0xFF00000000l)
                | ((fs[4] << 24) & 0xFF000000L)
                | ((fs[5] << 16) & 0xFF0000L)
                | ((fs[6] << 8) & 0xFF00L)
                | (fs[7] & 0xFF);
    }

    private static int convertIntFromBytes(byte[] bytes) {
        int[] fs = new int[]{0x00, 0x00, 0x00, 0x00};
        int offset = 4 - bytes.length;
        // Only the top byte carries the sign; the lower ones are taken unsigned.
        for (int i = 0; i < bytes.length; i++)
            fs[offset + i] = i == 0 ? bytes[i] : bytes[i] & 0xFF;
        // The top slot keeps its sign extension, so a negative leading byte fills every higher
        // bit; e.g. {0xFF, 0xFE} gives (-1 << 8) | 0xFE = -2.
        return (fs[0] << 24)
                | (fs[1] << 16)
                | (fs[2] << 8)
                | fs[3];
    }

    private static long convertLongFromBytes(byte[] bytes) {
        long[] fs = new long[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        int offset = 8 - bytes.length;
        for (int i = 0; i < bytes.length; i++)
            fs[offset + i] = i == 0 ? bytes[i] : bytes[i] & 0xFF;
        // Same sign-filling as the int decoder: fs[0] holds a sign-extended byte, so a negative
        // leading byte sets all higher bits.
        return (fs[0] << 56)
                | (fs[1] << 48)
                | (fs[2] << 40)
                | (fs[3] << 32)
                | (fs[4] << 24)
                | (fs[5] << 16)
                | (fs[6] << 8)
                | fs[7];
    }
}
