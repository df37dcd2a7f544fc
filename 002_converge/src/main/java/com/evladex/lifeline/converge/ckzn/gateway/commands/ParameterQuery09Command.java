/*
 * Queries parameter id 9 on channel 0. With length bytes summing to 2, the base class computes its
 * checksum as 3 + 2 + 9 + 0 = 14.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ParameterQuery09Command extends AbstractParameterQueryCommand {
    @JsonCreator
    public ParameterQuery09Command(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte getParameterId() {
        return 9;
    }

    @Override
    protected byte getChannelNum() {
        return 0;
    }

}
