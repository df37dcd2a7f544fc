/*
 * Queries parameter id 6 on channel 0. With length bytes summing to 2, the base class computes its
 * checksum as 3 + 2 + 6 + 0 = 11.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ParameterQuery06Command extends AbstractParameterQueryCommand {
    @JsonCreator
    public ParameterQuery06Command(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte getParameterId() {
        return 6;
    }

    @Override
    protected byte getChannelNum() {
        return 0;
    }
}
