/*
 * Builds the body of parameter-set command 5, the settings of one sensor channel, and keeps those
 * values in step with the GatewaySensor entries of a Gateway. The body is made of three byte-sized
 * codes, one packed alarm-enable byte, six floats and two fixed-width strings. Every field starts
 * at a marker (Integer.MIN_VALUE, Float.MIN_VALUE or null) that merge reads as unset, so a partial
 * command can be laid over a full one. channelNum picks the sensor, so it must be set before
 * initFrom or writeBack, because both build sensor keys of the form "index_channel" from it.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.ckzn.gateway.Gateway;
import com.evladex.lifeline.converge.ckzn.gateway.iot.GatewaySensor;
import com.evladex.lifeline.converge.iot.IotCommand;
import com.evladex.lifeline.converge.utils.BytesUtils;

/**
 * 设置传感器参数命令
 */
public class ParameterSet05Command extends AbstractParameterSetCommand {

    /**
     * Used both as the first body byte and as the second half of the sensor key. merge never
     * copies it, so a merged command keeps its own channel.
     */
    @JsonProperty
    private int channelNum = Integer.MIN_VALUE;

    @JsonProperty
    private int channelValidFlag = Integer.MIN_VALUE;

    /**
     * Besides giving its body byte, the value 4 makes writeBack cover four sensor indices on the
     * channel instead of one.
     */
    @JsonProperty
    private int sensorType = Integer.MIN_VALUE;

    /**
     * Each enable counts as on only when it is exactly 1. The four are packed into one body byte,
     * not sent separately.
     */
    @JsonProperty
    private int thresholdAlarmUpperLimitEnable = Integer.MIN_VALUE;
    @JsonProperty
    private int thresholdAlarmLowerLimitEnable = Integer.MIN_VALUE;
    @JsonProperty
    private int rateOfChangeAlarmUpperLimitEnable = Integer.MIN_VALUE;
    @JsonProperty
    private int rateOfChangeAlarmLowerLimitEnable = Integer.MIN_VALUE;

    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative one. Here it only
     * marks unset, so a limit of exactly that value cannot be merged in.
     */
    @JsonProperty
    private float rangeUpperLimit = Float.MIN_VALUE;
    @JsonProperty
    private float rangeLowerLimit = Float.MIN_VALUE;
    @JsonProperty
    private float thresholdAlarmUpperLimit = Float.MIN_VALUE;
    @JsonProperty
    private float thresholdAlarmLowerLimit= Float.MIN_VALUE;
    @JsonProperty
    private float rateOfChangeAlarmUpperLimit= Float.MIN_VALUE;
    @JsonProperty
    private float rateOfChangeAlarmLowerLimit= Float.MIN_VALUE;

    /**
     * Null means unset for merge. In the body, the two strings take the fixed widths 12 and 8
     * given to str2bytes.
     */
    @JsonProperty
    private String sensorName = null;
    @JsonProperty
    private String physicalQuantityUnit = null;

    @JsonCreator
    public ParameterSet05Command(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte[] getParameterId() {
        // The parameter id byte 5 sets this body apart from the commands with ids 4, 6, 7 and 8.
        return new byte[]{5};
    }

    @Override
    protected byte[] getParameterBody() {
        // 报警使能位：bit0 阈值上限，bit1 阈值下限，bit2 变化率上限，bit3 变化率下限
        byte flag = 0;
        // Only an enable value of exactly 1 sets its bit; 0, any other number, or the unset marker
        // leaves the bit clear. For example, threshold upper and rate-of-change lower enabled give
        // 0x01 | 0x08 = 0x09.
        if (thresholdAlarmUpperLimitEnable == 1) flag |= 0x01;
        if (thresholdAlarmLowerLimitEnable == 1) flag |= 0x02;
        if (rateOfChangeAlarmUpperLimitEnable == 1) flag |= 0x04;
        if (rateOfChangeAlarmLowerLimitEnable == 1) flag |= 0x08;

        // Each int code is cut to its low eight bits, so channel 300 goes out as 44 and an unset
        // Integer.MIN_VALUE goes out as 0. Each float is sent as its IEEE 754 bit pattern from
        // floatToIntBits, so 1.0f becomes 0x3F800000, in four bytes with the flag false. The int
        // fields of the other parameter commands here use true. The parts go to the inherited
        // merge in this order.
        return merge(
                new byte[]{(byte) channelNum},
                new byte[]{(byte) channelValidFlag},
                new byte[]{(byte) sensorType},
                new byte[]{flag},
                BytesUtils.convertToBytes(Float.floatToIntBits(rangeUpperLimit), 4, false),
                BytesUtils.convertToBytes(Float.floatToIntBits(rangeLowerLimit), 4, false),
                BytesUtils.convertToBytes(Float.floatToIntBits(thresholdAlarmUpperLimit), 4, false),
                BytesUtils.convertToBytes(Float.floatToIntBits(thresholdAlarmLowerLimit), 4, false),
                BytesUtils.convertToBytes(Float.floatToIntBits(rateOfChangeAlarmUpperLimit), 4, false),
                BytesUtils.convertToBytes(Float.floatToIntBits(rateOfChangeAlarmLowerLimit), 4, false),
                str2bytes(sensorName, 12),
                str2bytes(physicalQuantityUnit, 8)
        );
    }

    @Override
    public final ParameterSet05Command merge(IotCommand command) {
        // Each field is copied only when the other command's value differs from its unset marker.
        // Fields left out of the other command therefore keep this command's values.
        if (getClass() == command.getClass()) {
            ParameterSet05Command cmd = (ParameterSet05Command) command;
            if (cmd.getChannelValidFlag() != Integer.MIN_VALUE) setChannelValidFlag(cmd.getChannelValidFlag());
            if (cmd.getSensorType() != Integer.MIN_VALUE) setSensorType(cmd.getSensorType());
            if (cmd.getThresholdAlarmUpperLimitEnable() != Integer.MIN_VALUE) setThresholdAlarmUpperLimitEnable(cmd.getThresholdAlarmUpperLimitEnable());
            if (cmd.getThresholdAlarmLowerLimitEnable() != Integer.MIN_VALUE) setThresholdAlarmLowerLimitEnable(cmd.getThresholdAlarmLowerLimitEnable());
            if (cmd.getRateOfChangeAlarmUpperLimitEnable() != Integer.MIN_VALUE) setRateOfChangeAlarmUpperLimitEnable(cmd.getRateOfChangeAlarmUpperLimitEnable());
            if (cmd.getRateOfChangeAlarmLowerLimitEnable() != Integer.MIN_VALUE) setRateOfChangeAlarmLowerLimitEnable(cmd.getRateOfChangeAlarmLowerLimitEnable());
            if (cmd.getRangeUpperLimit() != Float.MIN_VALUE) setRangeUpperLimit(cmd.getRangeUpperLimit());
            if (cmd.getRangeLowerLimit() != Float.MIN_VALUE) setRangeLowerLimit(cmd.getRangeLowerLimit());
            if (cmd.getThresholdAlarmUpperLimit() != Float.MIN_VALUE) setThresholdAlarmUpperLimit(cmd.getThresholdAlarmUpperLimit());
            if (cmd.getThresholdAlarmLowerLimit() != Float.MIN_VALUE) setThresholdAlarmLowerLimit(cmd.getThresholdAlarmLowerLimit());
            if (cmd.getRateOfChangeAlarmUpperLimit() != Float.MIN_VALUE) setRateOfChangeAlarmUpperLimit(cmd.getRateOfChangeAlarmUpperLimit());
            if (cmd.getRateOfChangeAlarmLowerLimit() != Float.MIN_VALUE) setRateOfChangeAlarmLowerLimit(cmd.getRateOfChangeAlarmLowerLimit());
            if (cmd.getSensorName() != null) setSensorName(cmd.getSensorName());
            if (cmd.getPhysicalQuantityUnit() != null) setPhysicalQuantityUnit(cmd.getPhysicalQuantityUnit());
        }
        return this;
    }

    @Override
    public final ParameterSet05Command initFrom(Gateway gateway) {
        // Only the sensor at index 0 is read, so channelNum 3 gives the key "0_3". If channelNum
        // is still unset, the key ends in -2147483648. When no sensor matches, every field keeps
        // its current value.
        GatewaySensor sensor = (GatewaySensor) gateway.getSensor("0_" + channelNum);
        if (sensor != null) {
            setChannelValidFlag(sensor.getChannelValidFlag());
            setSensorType(sensor.getSensorType());
            setThresholdAlarmUpperLimitEnable(sensor.getThresholdAlarmUpperLimitEnable());
            setThresholdAlarmLowerLimitEnable(sensor.getThresholdAlarmLowerLimitEnable());
            setRateOfChangeAlarmUpperLimitEnable(sensor.getRateOfChangeAlarmUpperLimitEnable());
            setRateOfChangeAlarmLowerLimitEnable(sensor.getRateOfChangeAlarmLowerLimitEnable());
            setRangeUpperLimit(sensor.getRangeUpperLimit());
            setRangeLowerLimit(sensor.getRangeLowerLimit());
            setThresholdAlarmUpperLimit(sensor.getThresholdAlarmUpperLimit());
            setThresholdAlarmLowerLimit(sensor.getThresholdAlarmLowerLimit());
            setRateOfChangeAlarmUpperLimit(sensor.getRateOfChangeAlarmUpperLimit());
            setRateOfChangeAlarmLowerLimit(sensor.getRateOfChangeAlarmLowerLimit());
            setSensorName(sensor.getSensorName());
            setPhysicalQuantityUnit(sensor.getPhysicalQuantityUnit());
        }
        return this;
    }

    @Override
    public final void writeBack(Gateway gateway) {
        // Writes the same values into up to four sensors, keyed "0_c" to "3_c". For channel 2 with
        // sensorType 4, it visits "0_2", "1_2", "2_2" and "3_2"; with any other type it stops
        // after "0_2". The test uses this command's sensorType, not the stored sensor's, and it is
        // reached even when a key has no sensor.
        for (int i = 0; i < 4; i ++) {
            GatewaySensor sensor = (GatewaySensor) gateway.getSensor(String.format("%s_%s", i, channelNum));
            if (sensor != null) {
                // Fields are copied as they stand, unset markers included, so the sensor ends up
                // holding exactly this command's values.
                sensor.setChannelNum(channelNum);
                sensor.setChannelValidFlag(channelValidFlag);
                sensor.setSensorType(sensorType);
                sensor.setThresholdAlarmUpperLimitEnable(thresholdAlarmUpperLimitEnable);
                sensor.setThresholdAlarmLowerLimitEnable(thresholdAlarmLowerLimitEnable);
                sensor.setRateOfChangeAlarmUpperLimitEnable(rateOfChangeAlarmUpperLimitEnable);
                sensor.setRateOfChangeAlarmLowerLimitEnable(rateOfChangeAlarmLowerLimitEnable);
                sensor.setRangeUpperLimit(rangeUpperLimit);
                sensor.setRangeLowerLimit(rangeLowerLimit);
                sensor.setThresholdAlarmUpperLimit(thresholdAlarmUpperLimit);
                sensor.setThresholdAlarmLowerLimit(thresholdAlarmLowerLimit);
                sensor.setRateOfChangeAlarmUpperLimit(rateOfChangeAlarmUpperLimit);
                sensor.setRateOfChangeAlarmLowerLimit(rateOfChangeAlarmLowerLimit);
                sensor.setSensorName(sensorName);
                sensor.setPhysicalQuantityUnit(physicalQuantityUnit);
            }
            // 只有类型 4 的传感器在同一通道下有多个编号
            if (sensorType != 4) break;
        }
    }

    /**
     * Unlike the other commands here, this method is not final, so a subclass may replace
     * "CMD-05".
     */
    @Override
    public String getDefaultCode() {
        return "CMD-05";
    }

    public int getChannelNum() {
        return channelNum;
    }

    /**
     * Setting the channel is the only way to choose which sensor initFrom and writeBack touch,
     * since merge leaves it alone.
     */
    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getChannelValidFlag() {
        return channelValidFlag;
    }

    public void setChannelValidFlag(int channelValidFlag) {
        this.channelValidFlag = channelValidFlag;
    }

    public int getSensorType() {
        return sensorType;
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    public int getThresholdAlarmUpperLimitEnable() {
        return thresholdAlarmUpperLimitEnable;
    }

    public void setThresholdAlarmUpperLimitEnable(int thresholdAlarmUpperLimitEnable) {
        this.thresholdAlarmUpperLimitEnable = thresholdAlarmUpperLimitEnable;
    }

    public int getThresholdAlarmLowerLimitEnable() {
        return thresholdAlarmLowerLimitEnable;
    }

    public void setThresholdAlarmLowerLimitEnable(int thresholdAlarmLowerLimitEnable) {
        this.thresholdAlarmLowerLimitEnable = thresholdAlarmLowerLimitEnable;
    }

    public int getRateOfChangeAlarmUpperLimitEnable() {
        return rateOfChangeAlarmUpperLimitEnable;
    }

    public void setRateOfChangeAlarmUpperLimitEnable(int rateOfChangeAlarmUpperLimitEnable) {
        this.rateOfChangeAlarmUpperLimitEnable = rateOfChangeAlarmUpperLimitEnable;
    }

    public int getRateOfChangeAlarmLowerLimitEnable() {
        return rateOfChangeAlarmLowerLimitEnable;
    }

    public void setRateOfChangeAlarmLowerLimitEnable(int rateOfChangeAlarmLowerLimitEnable) {
        this.rateOfChangeAlarmLowerLimitEnable = rateOfChangeAlarmLowerLimitEnable;
    }

    public float getRangeUpperLimit() {
        return rangeUpperLimit;
    }

    public void setRangeUpperLimit(float rangeUpperLimit) {
        this.rangeUpperLimit = rangeUpperLimit;
    }

    public float getRangeLowerLimit() {
        return rangeLowerLimit;
    }

    public void setRangeLowerLimit(float rangeLowerLimit) {
        this.rangeLowerLimit = rangeLowerLimit;
    }

    public float getThresholdAlarmUpperLimit() {
        return thresholdAlarmUpperLimit;
    }

    public void setThresholdAlarmUpperLimit(float thresholdAlarmUpperLimit) {
        this.thresholdAlarmUpperLimit = thresholdAlarmUpperLimit;
    }

    public float getThresholdAlarmLowerLimit() {
        return thresholdAlarmLowerLimit;
    }

    public void setThresholdAlarmLowerLimit(float thresholdAlarmLowerLimit) {
        this.thresholdAlarmLowerLimit = thresholdAlarmLowerLimit;
    }

    public float getRateOfChangeAlarmUpperLimit() {
        return rateOfChangeAlarmUpperLimit;
    }

    public void setRateOfChangeAlarmUpperLimit(float rateOfChangeAlarmUpperLimit) {
        this.rateOfChangeAlarmUpperLimit = rateOfChangeAlarmUpperLimit;
    }

    public float getRateOfChangeAlarmLowerLimit() {
        return rateOfChangeAlarmLowerLimit;
    }

    public void setRateOfChangeAlarmLowerLimit(float rateOfChangeAlarmLowerLimit) {
        this.rateOfChangeAlarmLowerLimit = rateOfChangeAlarmLowerLimit;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public String getPhysicalQuantityUnit() {
        return physicalQuantityUnit;
    }

    public void setPhysicalQuantityUnit(String physicalQuantityUnit) {
        this.physicalQuantityUnit = physicalQuantityUnit;
    }
}
