/*
 * Queries parameter id 8 on channel 0. With length bytes summing to 2, the base class computes its
 * checksum as 3 + 2 + 8 + 0 = 13.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ParameterQuery08Command extends AbstractParameterQueryCommand {
    @JsonCreator
    public ParameterQuery08Command(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte getParameterId() {
        return 8;
    }

    @Override
    protected byte getChannelNum() {
        return 0;
    }

}
