/*
 * Defines the gateway set-parameter command with id 1, whose body is the clock at the moment of
 * encoding; since the command stores no value, merging, reading from a Gateway and writing back to
 * one leave everything as it is.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.ckzn.gateway.Gateway;
import com.evladex.lifeline.converge.iot.IotCommand;

import java.util.Calendar;

/**
 * 设置网关时钟
 */
public class ParameterSet01Command extends AbstractParameterSetCommand {

    /**
     * Jackson builds the command from its code property.
     */
    @JsonCreator
    public ParameterSet01Command(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte[] getParameterId() {
        // The id 1 is also the hex suffix of the default code CMD-01.
        return new byte[]{1};
    }

    /**
     * The time of writing, one byte each: year - 2000, month 1-12, day, hour, minute, second.
     */
    @Override
    protected byte[] getParameterBody() {
        // A new Calendar is read on each call, so every encoding carries the time it was written,
        // not the time the command was made.
        Calendar calendar = Calendar.getInstance();
        return new byte[]{
                (byte) (calendar.get(Calendar.YEAR) - 2000),
                (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH),
                (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE),
                (byte) calendar.get(Calendar.SECOND)
        };
    }

    /**
     * The gateway holds no clock, so there is nothing to merge, read or write back.
     */
    @Override
    public final ParameterSet01Command merge(IotCommand command) {
        // Returning this keeps merge chains working and drops the other command's contents.
        return this;
    }

    @Override
    public final ParameterSet01Command initFrom(Gateway gateway) {
        return this;
    }

    @Override
    public final void writeBack(Gateway gateway) {
    }

    @Override
    public final String getDefaultCode() {
        return "CMD-01";
    }
}
