/*
 * Checks BytesUtils conversions between numbers, objects and bytes in both orders, signed and
 * unsigned, and that each Verifier check throws its own exception type.
 */
package com.evladex.lifeline.converge.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evladex.lifeline.converge.DuplicateException;
import com.evladex.lifeline.converge.InvalidStateException;
import com.evladex.lifeline.converge.NullOrEmptyException;

import java.util.Collections;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void bytesConvertBothOrdersSignedAndUnsigned() throws Exception {
        // true puts the low byte first, and false puts it last.
        assertArrayEquals(new byte[] {0x34, 0x12}, BytesUtils.convertToBytes(0x1234, 2, true));
        assertArrayEquals(new byte[] {0x12, 0x34}, BytesUtils.convertToBytes(0x1234, 2, false));
        assertEquals(0x1234, BytesUtils.convertFromBytes(new byte[] {0x34, 0x12}, true));
        // Without a third argument the bytes are read unsigned, so FF FE gives 0xFFFE.
        assertEquals(0xFFFE, BytesUtils.convertFromBytes(new byte[] {(byte) 0xFF, (byte) 0xFE}, false));
        // With false as the third argument the top byte's sign spreads, so FE FF read low byte
        // first gives -2.
        assertEquals(-2, BytesUtils.convertFromBytes(new byte[] {(byte) 0xFE, (byte) 0xFF}, true, false));
        // Five bytes fit in a long, giving 0x1_0000_0001 when read big-endian.
        assertEquals(0x1_0000_0001L, BytesUtils.convertFromBytesToLong(new byte[] {1, 0, 0, 0, 1}, false));
        assertEquals(-1L, BytesUtils.convertFromBytesToLong(new byte[] {(byte) 0xFF, (byte) 0xFF}, true, false));
        // signed: a lower byte with its high bit set stays unsigned
        assertEquals(0x0180, BytesUtils.convertFromBytes(new byte[] {0x01, (byte) 0x80}, false, false));
        assertEquals(0x0180L, BytesUtils.convertFromBytesToLong(new byte[] {0x01, (byte) 0x80}, false, false));
        // The result type comes from the type argument.
        assertEquals("abc", BytesUtils.<String>convertFromBytes(BytesUtils.convertToBytes("abc")));
        try {
            // Five bytes do not fit in an int and are refused.
            BytesUtils.convertFromBytes(new byte[5], true);
            fail("five bytes were read as an int");
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void verifierThrowsTheConvergeExceptions() {
        // Each check fails on its input: an empty string or map, a null, a true invalidState,
        // duplicate or illegalArgument condition, or a false assertion.
        Runnable[] checks = {
            () -> Verifier.notNullOrEmpty(""),
            () -> Verifier.notNullOrEmpty(Collections.emptyMap()),
            () -> Verifier.notNull(null),
            () -> Verifier.invalidState(true),
            () -> Verifier.assertTrue(false, "no"),
            () -> Verifier.duplicate(true),
            () -> Verifier.illegalArgument(true, "no"),
        };
        Class<?>[] expected = {
            NullOrEmptyException.class, NullOrEmptyException.class, NullOrEmptyException.class,
            InvalidStateException.class, InvalidStateException.class, DuplicateException.class,
            IllegalArgumentException.class,
        };
        for (int i = 0; i < checks.length; i++) {
            try {
                checks[i].run();
                fail("check " + i + " passed");
            } catch (RuntimeException e) {
                // The class is compared exactly, so a subclass of the expected exception would
                // fail.
                assertEquals(expected[i], e.getClass());
            }
        }
        // Values that pass return without throwing.
        Verifier.notNullOrEmpty("x");
        Verifier.duplicate(false);
    }
}
