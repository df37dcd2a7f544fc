/*
 * Packs four detection-cycle values into the body of parameter-set command 7 and keeps them in
 * step with a Gateway. Each cycle is an int whose starting value, Integer.MIN_VALUE, marks it
 * unset. merge copies only the set ones from another command of the same class, initFrom reads all
 * four from the gateway, and writeBack stores all four back as they stand. Calling initFrom before
 * merge lets a partial command change some cycles while the rest keep the gateway's values.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.ckzn.gateway.Gateway;
import com.evladex.lifeline.converge.iot.IotCommand;
import com.evladex.lifeline.converge.utils.BytesUtils;

/**
 * 设置检测周期
 */
public class ParameterSet07Command extends AbstractParameterSetCommand {

    /**
     * The field order here matches the body order: adc normal, adc warn, rs485 normal, rs485 warn.
     */
    @JsonProperty
    private int adcDetectionCycle = Integer.MIN_VALUE;

    @JsonProperty
    private int adcWarnDetectionCycle = Integer.MIN_VALUE;

    @JsonProperty
    private int rs485DetectionCycle = Integer.MIN_VALUE;

    @JsonProperty
    private int rs485WarnDetectionCycle = Integer.MIN_VALUE;

    @JsonCreator
    public ParameterSet07Command(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte[] getParameterId() {
        return new byte[]{7};
    }

    @Override
    protected byte[] getParameterBody() {
        // Four 4-byte fields with the flag true go to the inherited merge in this fixed order. No
        // field is skipped, so an unset cycle is encoded as Integer.MIN_VALUE like any other int.
        return merge(
                BytesUtils.convertToBytes(adcDetectionCycle, 4, true),
                BytesUtils.convertToBytes(adcWarnDetectionCycle, 4, true),
                BytesUtils.convertToBytes(rs485DetectionCycle, 4, true),
                BytesUtils.convertToBytes(rs485WarnDetectionCycle, 4, true)
        );
    }

    @Override
    public final ParameterSet07Command merge(IotCommand command) {
        // Only an exact class match merges. Each cycle is taken over on its own, so a command
        // carrying just rs485WarnDetectionCycle changes that one value.
        if (getClass() == command.getClass()) {
            ParameterSet07Command cmd = (ParameterSet07Command) command;
            if (cmd.getAdcDetectionCycle() != Integer.MIN_VALUE) setAdcDetectionCycle(cmd.getAdcDetectionCycle());
            if (cmd.getAdcWarnDetectionCycle() != Integer.MIN_VALUE) setAdcWarnDetectionCycle(cmd.getAdcWarnDetectionCycle());
            if (cmd.getRs485DetectionCycle() != Integer.MIN_VALUE) setRs485DetectionCycle(cmd.getRs485DetectionCycle());
            if (cmd.getRs485WarnDetectionCycle() != Integer.MIN_VALUE) setRs485WarnDetectionCycle(cmd.getRs485WarnDetectionCycle());
        }
        return this;
    }

    @Override
    public final ParameterSet07Command initFrom(Gateway gateway) {
        setAdcDetectionCycle(gateway.getAdcDetectionCycle());
        setAdcWarnDetectionCycle(gateway.getAdcWarnDetectionCycle());
        setRs485DetectionCycle(gateway.getRs485DetectionCycle());
        setRs485WarnDetectionCycle(gateway.getRs485WarnDetectionCycle());
        return this;
    }

    @Override
    public final void writeBack(Gateway gateway) {
        // All four are written, unset markers included, so the gateway gets exactly the command's
        // current values.
        gateway.setAdcDetectionCycle(adcDetectionCycle);
        gateway.setAdcWarnDetectionCycle(adcWarnDetectionCycle);
        gateway.setRs485DetectionCycle(rs485DetectionCycle);
        gateway.setRs485WarnDetectionCycle(rs485WarnDetectionCycle);
    }

    @Override
    public final String getDefaultCode() {
        return "CMD-07";
    }

    public int getAdcDetectionCycle() {
        return adcDetectionCycle;
    }

    public void setAdcDetectionCycle(int adcDetectionCycle) {
        this.adcDetectionCycle = adcDetectionCycle;
    }

    public int getAdcWarnDetectionCycle() {
        return adcWarnDetectionCycle;
    }

    public void setAdcWarnDetectionCycle(int adcWarnDetectionCycle) {
        this.adcWarnDetectionCycle = adcWarnDetectionCycle;
    }

    public int getRs485DetectionCycle() {
        return rs485DetectionCycle;
    }

    public void setRs485DetectionCycle(int rs485DetectionCycle) {
        this.rs485DetectionCycle = rs485DetectionCycle;
    }

    public int getRs485WarnDetectionCycle() {
        return rs485WarnDetectionCycle;
    }

    public void setRs485WarnDetectionCycle(int rs485WarnDetectionCycle) {
        this.rs485WarnDetectionCycle = rs485WarnDetectionCycle;
    }
}
