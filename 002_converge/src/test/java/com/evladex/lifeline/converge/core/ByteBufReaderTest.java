/*
 * Checks that ByteBufReader keeps its own read position over a Netty buffer and moves the buffer's
 * reader index only on update.
 */
package com.evladex.lifeline.converge.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evladex.lifeline.converge.InvalidStateException;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.junit.Test;

public class ByteBufReaderTest {

    @Test
    public void readsSkipsMarksSearchesAndUpdates() throws Exception {
        ByteBuf buffer = Unpooled.wrappedBuffer(new byte[] {1, 2, 3, (byte) 0xCD, (byte) 0xEF, 6, 7});
        ByteBufReader reader = new ByteBufReader(buffer);
        assertArrayEquals(new byte[] {1, 2}, reader.read(2));
        assertEquals(0, buffer.readerIndex());
        // Search offsets count from the reader's position, which is 2 after the read, so the match
        // at buffer index 3 is reported as 1.
        assertEquals(1, reader.search(new byte[] {(byte) 0xCD, (byte) 0xEF}));
        assertEquals(-1, reader.search(new byte[] {7, 8}));
        // Starting one byte further on, the match at index 5 is still reported as 3 from the
        // position.
        assertEquals(3, reader.search(1, new byte[] {6, 7}));

        reader.mark().skip(3);
        // The dump shows bytes 2 to 4, the three passed since the mark.
        assertEquals("03cdef", reader.hexDump());
        assertTrue(reader.readable(2));
        assertFalse(reader.readable(3));
        try {
            reader.skip(3);
            fail("skipped past the end");
        } catch (IndexOutOfBoundsException e) {
        }

        reader.update();
        // update copies the reader's position, 5, into the buffer.
        assertEquals(5, buffer.readerIndex());
        assertEquals(-1, reader.search(0, new byte[] {9}));
        assertArrayEquals(new byte[] {6, 7}, reader.read());
        reader.reset();
        // After reset the reader is back at 5, so one byte from there is 6.
        assertArrayEquals(new byte[] {6}, reader.getBytes(1));

        reader.close();
        try {
            reader.read(1);
            fail("a closed reader was read");
        } catch (InvalidStateException e) {
        }
    }
}
