/*
 * Queries parameter id 5 on channel 3, the last of the four id-5 channel queries. Checksum: 3 + 2
 * + 5 + 3 = 13.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ParameterQuery0503Command extends AbstractParameterQueryCommand {
    @JsonCreator
    public ParameterQuery0503Command(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte getParameterId() {
        return 5;
    }

    @Override
    protected byte getChannelNum() {
        return 3;
    }
}
