/*
 * Queries parameter id 10 (0x0A) on channel 0. With length bytes summing to 2, the checksum is 3 +
 * 2 + 10 + 0 = 15, or 0x0F.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ParameterQuery0ACommand extends AbstractParameterQueryCommand {
    @JsonCreator
    public ParameterQuery0ACommand(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte getParameterId() {
        return 10;
    }

    @Override
    protected byte getChannelNum() {
        return 0;
    }

}
