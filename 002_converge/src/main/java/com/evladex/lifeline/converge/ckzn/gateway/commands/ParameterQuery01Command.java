/*
 * Queries parameter id 1 on channel 0. With length bytes summing to 2, the base class computes its
 * checksum as 3 + 2 + 1 + 0 = 6.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ParameterQuery01Command extends AbstractParameterQueryCommand {
    @JsonCreator
    public ParameterQuery01Command(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte getParameterId() {
        return 1;
    }

    @Override
    protected byte getChannelNum() {
        return 0;
    }
}
