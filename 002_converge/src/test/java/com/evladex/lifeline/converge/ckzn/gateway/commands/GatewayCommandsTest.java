/*
 * Checks the frames that gateway query and set commands write: a start byte, a two-byte
 * little-endian length counting the id and body, the id, the body, a one-byte sum of every earlier
 * byte and a closing 0x16. createInstance maps each default code to its set command, and merge and
 * writeBack carry values between commands and a Gateway.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evladex.lifeline.converge.ckzn.gateway.Gateway;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Calendar;

import org.junit.Test;

public class GatewayCommandsTest {

    private static byte[] bytes(ByteBuf buf) {
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    private static byte[] frame(AbstractParameterSetCommand command) {
        ByteBuf buf = Unpooled.buffer();
        command.write(buf);
        return bytes(buf);
    }

    @Test
    public void queryFramesHaveLengthAndChecksum() {
        ByteBuf buf = Unpooled.buffer();
        new ParameterQuery0503Command("q").write(buf);
        new ParameterQuery01Command("q").write(buf);
        // Query frames start with 3; in the first, 3+2+0+5+3 gives the checksum 13.
        assertArrayEquals(new byte[] {3, 2, 0, 5, 3, 13, 0x16, 3, 2, 0, 1, 0, 6, 0x16}, bytes(buf));
    }

    @Test
    public void everySetCodeWritesAFrameWithLengthAndChecksum() {
        Gateway gateway = new Gateway("G1", "gateway-1");
        gateway.setIp("192.168.1.20");
        gateway.setPort(30001);
        String[] codes = {"CMD-01", "CMD-02", "CMD-03", "CMD-04", "CMD-05", "CMD-06", "CMD-07", "CMD-08", "CMD-0C"};
        int[] body_lengths = {6, 8, 1, 6, 48, 4, 16, 4, 16};
        for (int i = 0; i < codes.length; i++) {
            AbstractParameterSetCommand command = AbstractParameterSetCommand.createInstance(codes[i]);
            assertEquals(codes[i], command.getDefaultCode());
            // initFrom is called before framing, so commands that take their body from the gateway
            // have values to encode.
            byte[] frame = frame(command.initFrom(gateway));
            assertEquals(codes[i], 1 + body_lengths[i], frame[1] & 0xFF | (frame[2] & 0xFF) << 8);
            // Every body here is short, so the low length byte alone equals the frame size less
            // the start byte, the two length bytes, the checksum and the end byte.
            assertEquals(codes[i], frame.length - 5, frame[1] & 0xFF);
            assertEquals(2, frame[0]);
            // The id is the code's hex suffix, so CMD-0C gives 12.
            assertEquals(Integer.parseInt(codes[i].substring(4), 16), frame[3]);
            byte sum = 0;
            // The sum is kept in a byte and wraps, just as a one-byte checksum does.
            for (int j = 0; j < frame.length - 2; j++) {
                sum += frame[j];
            }
            assertEquals(codes[i], sum, frame[frame.length - 2]);
            assertEquals(0x16, frame[frame.length - 1]);
        }
        // No set command has id 9, so that code yields null.
        assertNull(AbstractParameterSetCommand.createInstance("CMD-09"));
    }

    @Test
    public void clockFrameCarriesTheTimeOfWriting() {
        Calendar before = Calendar.getInstance();
        // Only the year, month, day and hour are compared with the clock read just before writing.
        byte[] frame = frame(AbstractParameterSetCommand.createInstance("CMD-01"));
        assertEquals(before.get(Calendar.YEAR) - 2000, frame[4]);
        assertEquals(before.get(Calendar.MONTH) + 1, frame[5]);
        assertEquals(before.get(Calendar.DAY_OF_MONTH), frame[6]);
        assertEquals(before.get(Calendar.HOUR_OF_DAY), frame[7]);
    }

    @Test
    public void setCommandMergesOnlyGivenValuesAndWritesBack() {
        ParameterSet02Command command = new ParameterSet02Command("CMD-02");
        command.setReportingCycle(60);
        command.setWarnReportingCycle(10);
        ParameterSet02Command update = new ParameterSet02Command("CMD-02");
        update.setWarnReportingCycle(5);
        // The update sets only the warn cycle, so the reporting cycle stays 60; merging a command
        // of another class changes neither value here.
        command.merge(update).merge(new ParameterSet03Command("CMD-03"));
        assertEquals(60, command.getReportingCycle());
        assertEquals(5, command.getWarnReportingCycle());

        Gateway gateway = new Gateway("G1", "gateway-1");
        command.writeBack(gateway);
        assertEquals(60, gateway.getReportingCycle());
        assertEquals(5, gateway.getWarnReportingCycle());
        // The body is 60 and 5 as four-byte little-endian ints, the length 9 is the id plus eight
        // bytes, and 2+9+2+60+5 gives the checksum 78.
        assertArrayEquals(new byte[] {2, 9, 0, 2, 60, 0, 0, 0, 5, 0, 0, 0, 78, 0x16}, frame(command));
    }
}
