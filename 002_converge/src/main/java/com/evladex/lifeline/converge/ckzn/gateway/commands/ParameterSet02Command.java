/*
 * Set command for parameter id 2 carrying two cycle values, each written as four bytes. The
 * eight-byte body gives a length of 9 and a 14-byte frame. Integer.MIN_VALUE marks a field as
 * unset. merge copies only the fields the other command has set, initFrom loads both from a
 * Gateway, and writeBack stores both back.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.ckzn.gateway.Gateway;
import com.evladex.lifeline.converge.iot.IotCommand;
import com.evladex.lifeline.converge.utils.BytesUtils;

/**
 * <p>Description: 上传时间间隔 </p>
 */
public class ParameterSet02Command extends AbstractParameterSetCommand {

    /**
     * 正常上传传周期（s）
     */
    @JsonProperty
    private int reportingCycle = Integer.MIN_VALUE;

    /**
     * 警报上传传周期（s）
     */
    @JsonProperty
    private int warnReportingCycle = Integer.MIN_VALUE;

    @JsonCreator
    public ParameterSet02Command(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte[] getParameterId() {
        return new byte[]{2};
    }

    /**
     * The reporting cycle precedes the warning cycle, and each is converted by BytesUtils at a
     * width of 4 bytes.
     */
    @Override
    protected byte[] getParameterBody() {
        return merge(
                BytesUtils.convertToBytes(reportingCycle, 4, true),
                BytesUtils.convertToBytes(warnReportingCycle, 4, true)
        );
    }

    /**
     * Only an exact class match is merged; any other command leaves this unchanged, and null
     * throws. If this holds 60 and 10 and the other holds MIN_VALUE and 5, the result is 60 and 5.
     */
    @Override
    public final ParameterSet02Command merge(IotCommand command) {
        if (this.getClass() == command.getClass()) {
            ParameterSet02Command cmd = (ParameterSet02Command) command;
            if (cmd.getReportingCycle() != Integer.MIN_VALUE) {
                setReportingCycle(cmd.getReportingCycle());
            }
            if (cmd.getWarnReportingCycle() != Integer.MIN_VALUE) {
                setWarnReportingCycle(cmd.getWarnReportingCycle());
            }
        }
        return this;
    }

    @Override
    public final ParameterSet02Command initFrom(Gateway gateway) {
        setReportingCycle(gateway.getReportingCycle());
        setWarnReportingCycle(gateway.getWarnReportingCycle());
        return this;
    }

    /**
     * Copies both values unconditionally, including any that still hold Integer.MIN_VALUE.
     */
    @Override
    public final void writeBack(Gateway gateway) {
        gateway.setReportingCycle(reportingCycle);
        gateway.setWarnReportingCycle(warnReportingCycle);
    }

    @Override
    public final String getDefaultCode() {
        return "CMD-02";
    }

    public int getReportingCycle() {
        return reportingCycle;
    }

    public void setReportingCycle(int reportingCycle) {
        this.reportingCycle = reportingCycle;
    }

    public int getWarnReportingCycle() {
        return warnReportingCycle;
    }

    public void setWarnReportingCycle(int warnReportingCycle) {
        this.warnReportingCycle = warnReportingCycle;
    }
}
