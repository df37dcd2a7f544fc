/*
 * Holds the configuration of one gas monitor terminal with its device defaults; Jackson builds it
 * from id and name and fills every other field through its @JsonProperty field. The constructor
 * sets the parent's reporting cycle to 1440 once the parent is built. merge first lets IotTerminal
 * merge its own state, then, only when the source is also a GasMonitor, overwrites every field of
 * this class with the source's values.
 */
package com.evladex.lifeline.converge.gas.monitor;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.evladex.lifeline.converge.iot.IotTerminal;

/**
 * Jackson writes the class name as the type id, and JSON with no type id is read as a GasMonitor.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, defaultImpl = GasMonitor.class)
public class GasMonitor extends IotTerminal {
    public static final String SENSOR_ID = "0_0";

    @JsonProperty
    private int detectionCycle = 30;
    @JsonProperty
    private int warnDetectionCycle = 5;
    @JsonProperty
    private int warnReportingCycle = 5;
    @JsonProperty
    private float[] thresholds = new float[]{400.0f, 400.0f};
    @JsonProperty
    private short[] serverAddress;
    @JsonProperty
    private int serverPort;
    @JsonProperty
    private int pumpWorkingTime = 20;
    @JsonProperty
    private int laserWorkingTime = 30;
    @JsonProperty
    private int stickingTime = 15;
    @JsonProperty
    private int connectionTime = 30;
    @JsonProperty
    private int connectionTimeout = 10;
    @JsonProperty
    private int gpsEnable = 0;

    @JsonCreator
    public GasMonitor(@JsonProperty("id") String id, @JsonProperty("name")String name) {
        super(id, name);
        super.setReportingCycle(1440);
    }

    @Override
    public void merge(IotTerminal srcTerminal) {
        super.merge(srcTerminal);
        if (srcTerminal instanceof GasMonitor) {
            GasMonitor monitor = (GasMonitor) srcTerminal;
            this.detectionCycle = monitor.detectionCycle;
            this.warnDetectionCycle = monitor.warnDetectionCycle;
            this.warnReportingCycle = monitor.warnReportingCycle;
            // The arrays are assigned by reference, so after merging this monitor and the source
            // share the same thresholds and address arrays.
            this.thresholds = monitor.thresholds;
            this.serverAddress = monitor.serverAddress;
            this.serverPort = monitor.serverPort;
            this.pumpWorkingTime = monitor.pumpWorkingTime;
            this.laserWorkingTime = monitor.laserWorkingTime;
            this.stickingTime = monitor.stickingTime;
            this.connectionTime = monitor.connectionTime;
            this.connectionTimeout = monitor.connectionTimeout;
            this.gpsEnable = monitor.gpsEnable;
        }
    }
}
