/*
 * build discards every field and returns a Commander with only the time item, whose six entries
 * are read from the clock when encode runs, not when built.
 */
package com.evladex.lifeline.converge.gas.monitor.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TimeSynchronizeCommand extends ParametersSetCommand {
    @JsonCreator
    public TimeSynchronizeCommand(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    public Commander build() {
        Commander commander = new Commander();
        commander.timeSynchronize();
        return commander;
    }
}
