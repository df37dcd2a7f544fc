/*
 * Checks the bytes that start, stop and reset commands append, in call order, to one Netty buffer.
 */
package com.evladex.lifeline.converge.bridge.gateway.commands;

import static org.junit.Assert.assertArrayEquals;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.junit.Test;

public class BridgeCommandsTest {

    @Test
    public void startStopAndResetFrames() {
        ByteBuf buf = Unpooled.buffer();
        new StartCommand("start").write(buf);
        new StopCommand("stop").write(buf);
        new ResetCommand("reset").write(buf);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        // Start and stop differ only in their last byte, 0xaa against 0xff; reset writes three
        // bytes.
        assertArrayEquals(new byte[] {11, 2, 0, 1, (byte) 0xaa, 11, 2, 0, 1, (byte) 0xff, 1, 0, 0}, bytes);
    }
}
