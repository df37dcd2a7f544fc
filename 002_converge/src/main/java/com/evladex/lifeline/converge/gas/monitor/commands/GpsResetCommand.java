/*
 * A parameter command whose build ignores every field and returns a Commander holding only the GPS
 * upload disable item, 0x19 0x00 0x01.
 */
package com.evladex.lifeline.converge.gas.monitor.commands;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GpsResetCommand extends ParametersSetCommand {
    public GpsResetCommand(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    public Commander build() {
        Commander commander = new Commander();
        commander.gpsUploadDisable();
        return commander;
    }
}
