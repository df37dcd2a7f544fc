/*
 * build discards every field and returns a Commander holding only the system reset item, which
 * Commander.encode sends alone even after merging other parameters in.
 */
package com.evladex.lifeline.converge.gas.monitor.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ParametersResetCommand extends ParametersSetCommand {

    @JsonCreator
    public ParametersResetCommand(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    public Commander build() {
        Commander commander = new Commander();
        commander.reset();
        return commander;
    }
}
