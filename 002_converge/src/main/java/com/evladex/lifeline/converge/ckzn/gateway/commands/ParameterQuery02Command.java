/*
 * Queries parameter id 2 on channel 0. With length bytes summing to 2, the base class computes its
 * checksum as 3 + 2 + 2 + 0 = 7.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ParameterQuery02Command extends AbstractParameterQueryCommand {
    @JsonCreator
    public ParameterQuery02Command(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte getParameterId() {
        return 2;
    }

    @Override
    protected byte getChannelNum() {
        return 0;
    }

}
