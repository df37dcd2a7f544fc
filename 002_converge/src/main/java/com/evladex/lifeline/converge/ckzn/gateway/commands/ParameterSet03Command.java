/*
 * Set command for parameter id 3 whose body is one byte, the channel, so its length is 2 and its
 * frame 7 bytes. Integer.MIN_VALUE marks the channel as unset for merge. The value moves to and
 * from Gateway's channel through initFrom and writeBack.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.ckzn.gateway.Gateway;
import com.evladex.lifeline.converge.iot.IotCommand;

/**
 * <p>Description: 通道参数设置 </p>
 */
public class ParameterSet03Command extends AbstractParameterSetCommand {

    /**
     * 通道
     */
    @JsonProperty
    private int channel = Integer.MIN_VALUE;

    @JsonCreator
    public ParameterSet03Command(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte[] getParameterId() {
        return new byte[]{3};
    }

    @Override
    protected byte[] getParameterBody() {
        // The cast keeps only the low 8 bits. So 4 gives 0x04, 260 also gives 0x04, and the unset
        // Integer.MIN_VALUE gives 0.
        return new byte[]{(byte) channel};
    }

    @Override
    public final ParameterSet03Command merge(IotCommand command) {
        // Only the same class merges, and a null command throws. A set channel in the other
        // command overwrites this one, while MIN_VALUE leaves it unchanged.
        if (this.getClass() == command.getClass()) {
            ParameterSet03Command cmd = (ParameterSet03Command) command;
            if (cmd.getChannel() != Integer.MIN_VALUE) {
                setChannel(cmd.getChannel());
            }
        }
        return this;
    }

    @Override
    public final ParameterSet03Command initFrom(Gateway gateway) {
        setChannel(gateway.getChannel());
        return this;
    }

    @Override
    public final void writeBack(Gateway gateway) {
        gateway.setChannel(channel);
    }

    @Override
    public final String getDefaultCode() {
        return "CMD-03";
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
