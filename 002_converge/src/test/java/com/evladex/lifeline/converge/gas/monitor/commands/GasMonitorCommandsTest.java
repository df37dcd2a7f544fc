/*
 * Checks that gas monitor commands build a Commander whose items are one id byte and a two-byte
 * big-endian value, that setters refuse out-of-range values, and that a reset displaces the other
 * items.
 */
package com.evladex.lifeline.converge.gas.monitor.commands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evladex.lifeline.converge.gas.monitor.commands.ParametersSetCommand.Commander;
import com.evladex.lifeline.converge.iot.IotCommand;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import org.junit.Test;

public class GasMonitorCommandsTest {

    @Test
    public void parameterItemsAreWritten() throws Exception {
        // The @class property makes Jackson read the IotCommand as a ParametersSetCommand.
        ParametersSetCommand command = (ParametersSetCommand) new ObjectMapper().readValue(
                "{\"@class\":\"" + ParametersSetCommand.class.getName() + "\",\"code\":\"set\","
                        + "\"detectionCycle\":10,\"thresholds\":[20,300],\"serverPort\":30001}", IotCommand.class);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // encode returns 3 while the output holds four items, because the two thresholds take ids
        // 07 and 08.
        assertEquals(3, command.build().encode(out));
        String hex = hex(out.toByteArray());
        assertEquals(24, hex.length());
        // Cycle 10 is 03 000a, thresholds 20 and 300 are 07 0014 and 08 012c, and port 30001 is 0b
        // 7531.
        assertTrue(hex, hex.contains("03000a") && hex.contains("0700140801" + "2c") && hex.contains("0b7531"));
    }

    @Test
    public void outOfRangeValuesAreRefused() {
        Runnable[] setters = {
            () -> new Commander().setDetectionCycle(241),
            () -> new Commander().setThresholds(new int[] {300, 20}),
            () -> new Commander().setGpsEnable(2),
        };
        for (Runnable setter : setters) {
            try {
                setter.run();
                fail("an out-of-range value was taken");
            } catch (IllegalArgumentException e) {
            }
        }
    }

    @Test
    public void timeResetGpsAndConfirmCommands() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(6, new TimeSynchronizeCommand("time").build().encode(out));
        byte[] time = out.toByteArray();
        // Six items of three bytes give 18 bytes; the first item's id is 0x0c, and its low value
        // byte holds the year less 2000.
        assertEquals(18, time.length);
        assertEquals(0x0c, time[0]);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 2000, time[2]);

        // a reset goes out alone, whatever else was set
        Commander commander = new TimeSynchronizeCommand("time").build();
        // Once the reset is merged in, only its item is encoded.
        commander.merge(new ParametersResetCommand("reset").build());
        out.reset();
        assertEquals(1, commander.encode(out));
        assertArrayEquals(new byte[] {0x12, 0, 0}, out.toByteArray());

        out.reset();
        new GpsResetCommand("gps").build().encode(out);
        new DataUploadConfirmCommand(3).encode(out);
        new AlarmResetCommand("alarm").encode(out);
        new DataUploadConfirmCommand(7).encode(out);
        // The four writes share one stream, so their bytes follow one another in call order.
        assertArrayEquals(new byte[] {0x19, 0, 1, 0, 3, 0, 2, 0, 0}, out.toByteArray());
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // %02x gives two lower-case digits for each byte, negative bytes included.
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
