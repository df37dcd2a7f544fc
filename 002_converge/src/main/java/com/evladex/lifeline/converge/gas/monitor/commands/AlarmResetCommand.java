/*
 * A confirm command whose answer is fixed at 2, so encode writes 0x00 0x02.
 */
package com.evladex.lifeline.converge.gas.monitor.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AlarmResetCommand extends DataUploadConfirmCommand {
    @JsonCreator
    public AlarmResetCommand(@JsonProperty("code") String code) {
        super(code);
        answer = 2;
    }
}
