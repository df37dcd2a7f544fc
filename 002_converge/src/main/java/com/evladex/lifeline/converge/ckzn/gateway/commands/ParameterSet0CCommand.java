/*
 * Encodes four per-channel float values as the body of parameter 0x0C and moves them between this
 * command and a Gateway. getParameterId and getParameterBody supply the id byte and a 16-byte body
 * to AbstractParameterSetCommand. initFrom copies the gateway's current values in, merge overlays
 * nonzero values from another command of the same class, and writeBack stores the result on the
 * gateway.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.ckzn.gateway.Gateway;
import com.evladex.lifeline.converge.iot.IotCommand;
import com.evladex.lifeline.converge.utils.BytesUtils;

public class ParameterSet0CCommand extends AbstractParameterSetCommand {

    @JsonProperty
    private float ch0Initial = 0f;
    @JsonProperty
    private float ch1Initial = 0f;
    @JsonProperty
    private float ch2Initial = 0f;
    @JsonProperty
    private float ch3Initial = 0f;

    @JsonCreator
    public ParameterSet0CCommand(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte[] getParameterId() {
        return new byte[] {0x0C};
    }

    @Override
    protected byte[] getParameterBody() {
        // Each float becomes its IEEE 754 bit pattern and then 4 bytes, giving 16 bytes in ch0 to
        // ch3 order; for example 1.0f becomes the int 0x3F800000 before conversion.
        return merge(
                BytesUtils.convertToBytes(Float.floatToIntBits(ch0Initial), 4, false),
                BytesUtils.convertToBytes(Float.floatToIntBits(ch1Initial), 4, false),
                BytesUtils.convertToBytes(Float.floatToIntBits(ch2Initial), 4, false),
                BytesUtils.convertToBytes(Float.floatToIntBits(ch3Initial), 4, false)
        );
    }

    @Override
    public final ParameterSet0CCommand merge(IotCommand command) {
        // Only an argument of exactly this runtime class is merged; any other command, including a
        // subclass, is ignored and this is returned unchanged, and a null argument throws
        // NullPointerException.
        if (this.getClass() == command.getClass()) {
            ParameterSet0CCommand cmd = (ParameterSet0CCommand) command;

            // A zero value counts as not set and is skipped, so merge can never set a channel back
            // to 0; -0.0f also compares equal to 0 and is skipped, while NaN does not and gets
            // copied.
            if (cmd.getCh0Initial() != 0) {
                setCh0Initial(cmd.getCh0Initial());
            }

            if (cmd.getCh1Initial() != 0) {
                setCh1Initial(cmd.getCh1Initial());
            }

            if (cmd.getCh2Initial() != 0) {
                setCh2Initial(cmd.getCh2Initial());
            }

            if (cmd.getCh3Initial() != 0) {
                setCh3Initial(cmd.getCh3Initial());
            }

        }
        return this;
    }

    @Override
    public final ParameterSet0CCommand initFrom(Gateway gateway) {
        this.ch0Initial = gateway.getCh0Initial();
        this.ch1Initial = gateway.getCh1Initial();
        this.ch2Initial = gateway.getCh2Initial();
        this.ch3Initial = gateway.getCh3Initial();
        return this;
    }

    @Override
    public final void writeBack(Gateway gateway) {
        gateway.setCh0Initial(ch0Initial);
        gateway.setCh1Initial(ch1Initial);
        gateway.setCh2Initial(ch2Initial);
        gateway.setCh3Initial(ch3Initial);
    }

    @Override
    public final String getDefaultCode() {
        return "CMD-0C";
    }

    public float getCh0Initial() {
        return ch0Initial;
    }

    public void setCh0Initial(float ch0Initial) {
        this.ch0Initial = ch0Initial;
    }

    public float getCh1Initial() {
        return ch1Initial;
    }

    public void setCh1Initial(float ch1Initial) {
        this.ch1Initial = ch1Initial;
    }

    public float getCh2Initial() {
        return ch2Initial;
    }

    public void setCh2Initial(float ch2Initial) {
        this.ch2Initial = ch2Initial;
    }

    public float getCh3Initial() {
        return ch3Initial;
    }

    public void setCh3Initial(float ch3Initial) {
        this.ch3Initial = ch3Initial;
    }
}
