/*
 * Builds a command from the JSON "code" property whose write appends a fixed five-byte frame. The
 * frame matches StopCommand's except for its last byte, which is 0xaa here.
 */
package com.evladex.lifeline.converge.bridge.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.iot.IotCommand;

import io.netty.buffer.ByteBuf;

import java.io.OutputStream;

public class StartCommand extends IotCommand {

    @JsonCreator
    public StartCommand(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    public void encode(OutputStream writer) {

    }

    /**
     * Output ignores the code, so every instance writes identical bytes on every call.
     */
    public void write(ByteBuf buf) {
        byte[] cs = new byte[]{11, 2, 0, 1, (byte) 0xaa};
        buf.writeBytes(cs);
    }
}
