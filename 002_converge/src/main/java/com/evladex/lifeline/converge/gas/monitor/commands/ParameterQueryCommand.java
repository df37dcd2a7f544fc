/*
 * A command that holds only the code given to IotCommand; its encode writes nothing to the stream.
 */
package com.evladex.lifeline.converge.gas.monitor.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.iot.IotCommand;

import java.io.OutputStream;

public class ParameterQueryCommand extends IotCommand {
    @JsonCreator
    public ParameterQueryCommand(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    public void encode(OutputStream writer) {

    }
}
