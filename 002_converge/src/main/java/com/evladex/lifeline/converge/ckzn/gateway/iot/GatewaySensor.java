/*
 * Holds the configuration of one gateway sensor channel as plain fields that Jackson reads and
 * writes directly. The id, name and location come through the annotated constructor and go to
 * IotSensor. Every other property is bound by its field name, so the JSON key for channelNum is
 * "channelNum", and the setters fill the same fields from code. No setter checks or converts its
 * argument.
 */
package com.evladex.lifeline.converge.ckzn.gateway.iot;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.iot.IotSensor;

public class GatewaySensor extends IotSensor {

    /**
     * Stored as given; a channel number of 0 cannot be told apart from one that was never set.
     */
    @JsonProperty
    private int channelNum;
    /**
     * The flag, type and enable fields are plain ints rather than booleans, so any integer is
     * accepted and stored; this class attaches no meaning to particular values.
     */
    @JsonProperty
    private int channelValidFlag;
    @JsonProperty
    private int sensorType;
    @JsonProperty
    private int thresholdAlarmUpperLimitEnable;
    @JsonProperty
    private int thresholdAlarmLowerLimitEnable;
    @JsonProperty
    private int rateOfChangeAlarmUpperLimitEnable;
    @JsonProperty
    private int rateOfChangeAlarmLowerLimitEnable;
    /**
     * The limit fields come in upper and lower pairs for range, threshold alarm and rate-of-change
     * alarm; each is 0.0f when absent from JSON, and nothing here keeps a lower limit at or below
     * its upper limit.
     */
    @JsonProperty
    private float rangeUpperLimit;
    @JsonProperty
    private float rangeLowerLimit;
    @JsonProperty
    private float thresholdAlarmUpperLimit;
    @JsonProperty
    private float thresholdAlarmLowerLimit;
    @JsonProperty
    private float rateOfChangeAlarmUpperLimit;
    @JsonProperty
    private float rateOfChangeAlarmLowerLimit;
    /**
     * These two strings stay null unless set, unlike the numeric fields, which start at 0.
     */
    @JsonProperty
    private String sensorName;
    @JsonProperty
    private String physicalQuantityUnit;

    /**
     * Jackson calls this constructor with the JSON values of "id", "name" and "location"; by
     * default a missing key arrives as null and is passed on to IotSensor as is.
     */
    @JsonCreator
    public GatewaySensor(@JsonProperty("id") String id, @JsonProperty("name") String name, @JsonProperty("location") String location) {
        super(id, name, location);
    }

    public int getChannelNum() {
        return channelNum;
    }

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

    /**
     * Like every setter here, assigns the field directly; passing null clears the unit.
     */
    public void setPhysicalQuantityUnit(String physicalQuantityUnit) {
        this.physicalQuantityUnit = physicalQuantityUnit;
    }
}
