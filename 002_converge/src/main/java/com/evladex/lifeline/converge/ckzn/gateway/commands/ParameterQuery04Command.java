/*
 * Queries parameter id 4 on channel 0. With length bytes summing to 2, the base class computes its
 * checksum as 3 + 2 + 4 + 0 = 9.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ParameterQuery04Command extends AbstractParameterQueryCommand {
    @JsonCreator
    public ParameterQuery04Command(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte getParameterId() {
        return 4;
    }

    @Override
    protected byte getChannelNum() {
        return 0;
    }

}
