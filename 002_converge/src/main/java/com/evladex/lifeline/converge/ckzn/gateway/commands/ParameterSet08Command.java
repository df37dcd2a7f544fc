/*
 * Sends a gateway location number as parameter-set command 8. The body is location in four bytes
 * with the flag true. initFrom and writeBack copy the value from and to a Gateway unchanged.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.ckzn.gateway.Gateway;
import com.evladex.lifeline.converge.iot.IotCommand;
import com.evladex.lifeline.converge.utils.BytesUtils;

/**
 * 设置网关设备位置
 */
public class ParameterSet08Command extends AbstractParameterSetCommand {

    @JsonProperty
    private int location = Integer.MIN_VALUE;

    @JsonCreator
    public ParameterSet08Command(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte[] getParameterId() {
        return new byte[]{8};
    }

    @Override
    protected byte[] getParameterBody() {
        return BytesUtils.convertToBytes(location, 4, true);
    }

    @Override
    public final ParameterSet08Command merge(IotCommand command) {
        if (getClass() == command.getClass()) {
            ParameterSet08Command cmd = (ParameterSet08Command) command;
            // Integer.MIN_VALUE marks location as unset, so merge skips it, and a real location of
            // that value cannot be merged in. A command of any other class is ignored.
            if (cmd.getLocation() != Integer.MIN_VALUE) setLocation(cmd.getLocation());
        }
        return this;
    }

    @Override
    public final ParameterSet08Command initFrom(Gateway gateway) {
        setLocation(gateway.getLocation());
        return this;
    }

    @Override
    public final void writeBack(Gateway gateway) {
        gateway.setLocation(location);
    }

    @Override
    public final String getDefaultCode() {
        return "CMD-08";
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }
}
