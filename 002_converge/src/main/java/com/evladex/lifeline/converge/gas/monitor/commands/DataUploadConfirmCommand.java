/*
 * Encodes a confirm reply as two bytes: zero, then the answer value.
 */
package com.evladex.lifeline.converge.gas.monitor.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.iot.IotCommand;

import java.io.IOException;
import java.io.OutputStream;

public class DataUploadConfirmCommand extends IotCommand {
    @JsonProperty
    protected int answer = 0;

    /**
     * Used for commands created in code rather than from JSON; they all get the same fixed code.
     */
    public DataUploadConfirmCommand(int answer) {
        this("inner-confirm-command");
        this.answer = answer;
    }

    @JsonCreator
    public DataUploadConfirmCommand(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    public void encode(OutputStream writer) throws IOException {
        // Any answer outside 0..4 is sent as 0 and the field is overwritten, so 7 encodes as 0x00
        // 0x00.
        if (answer > 4 || answer < 0) {
            answer = 0;
        }
        writer.write(new byte[] { 0, (byte)answer });
    }
}
