/*
 * Checks AvroCodec round trips through byte arrays, Netty buffers and input streams, both for
 * SensorData with and without extensions and for an annotated record with enum, nullable and
 * nested fields.
 */
package com.evladex.lifeline.converge.serialize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evladex.lifeline.converge.iot.data.SensorData;
import com.evladex.lifeline.converge.iot.data.SensorDataEntry;
import com.evladex.lifeline.converge.serialize.anno.AvroRecord;
import com.evladex.lifeline.converge.serialize.anno.Nullable;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.Collections;

import org.junit.Test;

public class AvroCodecTest {

    private static SensorData data() {
        SensorData data = new SensorData("pier 3", "G1", "0_1", 1000L, "strain", "bridge");
        // Each entry takes a time, a level and any number of values; only the first entry's
        // contents are compared later.
        data.addEntries(new SensorDataEntry(1000L, 2, 1.5f, 2.5f), new SensorDataEntry(2000L, 0, 3f));
        return data;
    }

    private static void assertSameData(SensorData back) {
        assertEquals("G1", back.getTerminal());
        // The data type is OV, though no constructor argument carries it.
        assertEquals("OV", back.getDataType());
        assertEquals(1000L, back.getTime());
        SensorDataEntry[] entries = back.getEntries();
        assertEquals(2, entries.length);
        assertEquals(2, entries[0].getLevel());
        assertArrayEquals(new Float[] {1.5f, 2.5f}, entries[0].getValues());
    }

    @Test
    public void sensorDataRoundTripsThroughBytesBufferAndStream() throws Exception {
        SensorData data = data();
        byte[] bytes = AvroCodec.encode(data);
        SensorData back = AvroCodec.decode(SensorData.class, bytes);
        assertSameData(back);
        // No extensions were set, so a lookup gives null.
        assertNull(back.getExtension("unit"));

        data.setExtensions(Collections.singletonMap("unit", "mm"));
        ByteBuf buffer = Unpooled.buffer();
        AvroCodec.encode(data, buffer);
        // Decoding reads from the same buffer that the encode wrote into.
        back = AvroCodec.decode(SensorData.class, buffer);
        assertSameData(back);
        assertEquals("mm", back.getExtension("unit"));

        back = AvroCodec.decode(SensorData.class, new ByteArrayInputStream(AvroCodec.encode(data)));
        assertEquals("mm", back.getExtension("unit"));

        StringWriter out = new StringWriter();
        new SensorData("pier 3", "G1", "0_1", 1000L, "strain", "bridge").write(out);
        // Data without entries writes nothing at all.
        assertEquals("", out.toString());
    }

    enum Level {
        /**
         * LOW's body makes its class an anonymous subclass of Level, and toString no longer
         * returns names, so the round trips check that both constants still decode correctly.
         */
        LOW {
        },
        HIGH;

        @Override
        public String toString() {
            return "level-" + ordinal();
        }
    }

    @AvroRecord(fields = {"level", "spare", "inner"})
    public static class Reading {
        private Level level;
        @Nullable
        private Level spare;
        @Nullable
        private SensorDataEntry inner;
    }

    @Test
    public void enumsAndNullableFieldsRoundTrip() {
        Reading reading = new Reading();
        reading.level = Level.LOW;
        // Only level is set, so the two nullable fields must come back null.
        Reading back = AvroCodec.decode(Reading.class, AvroCodec.encode(reading));
        assertEquals(Level.LOW, back.level);
        assertNull(back.spare);
        assertNull(back.inner);

        reading.spare = Level.HIGH;
        reading.inner = new SensorDataEntry(1000L, 2, 1.5f);
        back = AvroCodec.decode(Reading.class, AvroCodec.encode(reading));
        assertEquals(Level.HIGH, back.spare);
        // The nested entry keeps its level.
        assertEquals(2, back.inner.getLevel());
    }
}
