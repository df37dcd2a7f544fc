/*
 * Builds a command from the JSON "code" property whose write appends the same three bytes, 1, 0,
 * 0, to a Netty buffer.
 */
package com.evladex.lifeline.converge.bridge.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.iot.IotCommand;

import io.netty.buffer.ByteBuf;

import java.io.OutputStream;

public class ResetCommand extends IotCommand {

    @JsonCreator
    public ResetCommand(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    public void encode(OutputStream writer) {

    }

    /**
     * Advances the buffer's writer index by three on every call. The bytes never depend on the
     * code or on any other state.
     */
    public void write(ByteBuf buf) {
        byte[] cs = new byte[]{1, 0, 0};
        buf.writeBytes(cs);
    }
}
