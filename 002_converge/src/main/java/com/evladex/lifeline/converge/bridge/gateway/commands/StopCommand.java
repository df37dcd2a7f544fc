/*
 * Builds a command from the JSON "code" property whose write appends a fixed five-byte frame. The
 * frame matches StartCommand's except for its last byte, which is 0xff here.
 */
package com.evladex.lifeline.converge.bridge.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.iot.IotCommand;

import io.netty.buffer.ByteBuf;

import java.io.OutputStream;

public class StopCommand extends IotCommand {

    @JsonCreator
    public StopCommand(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    public void encode(OutputStream writer) {

    }

    /**
     * The cast stores 0xff as the single byte -1. The frame ignores the code and any other state.
     */
    public void write(ByteBuf buf) {
        byte[] cs = new byte[]{11, 2, 0, 1, (byte) 0xff};
        buf.writeBytes(cs);
    }
}
