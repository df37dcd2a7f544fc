/*
 * Sends a gateway's unique number as parameter-set command 6 and moves it between the command and
 * a Gateway. The body is sn in four bytes with the flag true. merge takes sn from another command
 * of exactly this class only when it is not Integer.MIN_VALUE. initFrom and writeBack copy sn from
 * and to the gateway unchanged.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.ckzn.gateway.Gateway;
import com.evladex.lifeline.converge.iot.IotCommand;
import com.evladex.lifeline.converge.utils.BytesUtils;

/**
 * 设置网关唯一编号
 */
public class ParameterSet06Command extends AbstractParameterSetCommand {

    @JsonProperty
    private int sn = Integer.MIN_VALUE;

    @JsonCreator
    public ParameterSet06Command(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte[] getParameterId() {
        return new byte[]{6};
    }

    @Override
    protected byte[] getParameterBody() {
        return BytesUtils.convertToBytes(sn, 4, true);
    }

    @Override
    public final ParameterSet06Command merge(IotCommand command) {
        if (getClass() == command.getClass()) {
            ParameterSet06Command cmd = (ParameterSet06Command) command;
            // A real serial number of Integer.MIN_VALUE cannot be merged, since that value means
            // unset.
            if (cmd.getSn() != Integer.MIN_VALUE) setSn(cmd.getSn());
        }
        return this;
    }

    @Override
    public final ParameterSet06Command initFrom(Gateway gateway) {
        setSn(gateway.getSn());
        return this;
    }

    @Override
    public final void writeBack(Gateway gateway) {
        gateway.setSn(sn);
    }

    @Override
    public final String getDefaultCode() {
        return "CMD-06";
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }
}
