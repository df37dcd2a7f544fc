/*
 * Queries parameter id 5 on channel 1. It shares its id with the other three id-5 queries.
 * Checksum: 3 + 2 + 5 + 1 = 11.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ParameterQuery0501Command extends AbstractParameterQueryCommand {
    @JsonCreator
    public ParameterQuery0501Command(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte getParameterId() {
        return 5;
    }

    @Override
    protected byte getChannelNum() {
        return 1;
    }
}
