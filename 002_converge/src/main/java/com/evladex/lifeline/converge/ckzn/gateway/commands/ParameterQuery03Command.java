/*
 * Queries parameter id 3 on channel 0, and is marked deprecated, so referencing it draws compiler
 * deprecation warnings. Its checksum comes to 3 + 2 + 3 + 0 = 8.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

@Deprecated
public class ParameterQuery03Command extends AbstractParameterQueryCommand {
    @JsonCreator
    public ParameterQuery03Command(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte getParameterId() {
        return 3;
    }

    @Override
    protected byte getChannelNum() {
        return 0;
    }


}
