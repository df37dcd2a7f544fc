/*
 * Queries parameter id 7 on channel 0. With length bytes summing to 2, the base class computes its
 * checksum as 3 + 2 + 7 + 0 = 12.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ParameterQuery07Command extends AbstractParameterQueryCommand {
    @JsonCreator
    public ParameterQuery07Command(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte getParameterId() {
        return 7;
    }

    @Override
    protected byte getChannelNum() {
        return 0;
    }

}
