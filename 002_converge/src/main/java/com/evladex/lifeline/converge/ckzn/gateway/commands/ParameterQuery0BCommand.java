/*
 * Queries parameter id 11 (0x0B) on channel 0. With length bytes summing to 2, the checksum is 3 +
 * 2 + 11 + 0 = 16, or 0x10.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ParameterQuery0BCommand extends AbstractParameterQueryCommand {
    @JsonCreator
    public ParameterQuery0BCommand(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte getParameterId() {
        return 11;
    }

    @Override
    protected byte getChannelNum() {
        return 0;
    }

}
