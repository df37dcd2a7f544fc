/*
 * Terminal model holding a reporting cycle, a supply voltage, an under-voltage percentage, its
 * sensors keyed by sensor id and its commands keyed by command code. It serves as the Terminal for
 * command lookup and is Mergeable, so a newer copy can update an existing one. Jackson builds it
 * through the annotated constructor, with the concrete class recorded in an @class property.
 */
package com.evladex.lifeline.converge.iot;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.evladex.lifeline.converge.net.Terminal;
import com.evladex.lifeline.converge.spi.Mergeable;
import com.evladex.lifeline.converge.utils.Verifier;

import io.netty.util.internal.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
public class IotTerminal extends IotObject
    implements Terminal<IotCommand>, Mergeable<IotTerminal> {

    @JsonProperty
    private int reportingCycle;    // 上报周期

    @JsonProperty
    private float voltage;         // 电压

    /**
     * Percentage from 0 to 100. setUnderVoltage enforces that range, but the constructor and merge
     * bypass the check.
     */
    @JsonProperty
    private int underVoltage;      // 低电压 单位：百分比%

    @JsonProperty
    private Map<String, IotSensor> sensors;    // 传感器

    @JsonProperty
    private Map<String, IotCommand> commands;  // 指令列表

    @JsonCreator
    public IotTerminal(@JsonProperty("id") String id, @JsonProperty("name") String name) {
        super(id, name);
        this.reportingCycle = 0;
        this.voltage = 0;
        this.underVoltage = 0;
        this.sensors = new HashMap<>();
        this.commands = new HashMap<>();
    }

    @Override
    public void merge(IotTerminal srcTerminal) {
        this.reportingCycle = srcTerminal.reportingCycle;
        this.voltage = srcTerminal.voltage;
        this.underVoltage = srcTerminal.underVoltage;
        this.sensors.putAll(srcTerminal.sensors);
        this.commands.putAll(srcTerminal.commands);
    }

    public int getReportingCycle() {
        return reportingCycle;
    }

    public void setReportingCycle(int reportingCycle) {
        this.reportingCycle = reportingCycle;
    }

    public float getVoltage() {
        return voltage;
    }

    public void setVoltage(float voltage) {
        // Only negative values fail the check; zero is accepted.
        Verifier.illegalArgument(voltage < 0, "The value of voltage must be positive.");
        this.voltage = voltage;
    }

    public int getUnderVoltage() {
        return underVoltage;
    }

    /**
     * @param underVoltage 低电压设定值，由0~100
     */
    public void setUnderVoltage(int underVoltage) {
        Verifier.illegalArgument(underVoltage < 0 || underVoltage > 100, "The value of under voltage must be between 0 and 100.");
        this.underVoltage = underVoltage;
    }

    public IotSensor getSensor(String sensor_id) {
        return sensors.containsKey(sensor_id) ? sensors.get(sensor_id) : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends IotSensor> List<T> getSensors(Class<T> clazz) {
        List<T> result = new ArrayList<>();
        for (IotSensor sensor : sensors.values()) {
            if (clazz.isAssignableFrom(sensor.getClass()))
                result.add((T) sensor);
        }
        return result;
    }

    public IotSensor addSensor(IotSensor sensor) {
        // Replaces any sensor with the same id and returns the replaced one, or null if the id was
        // new.
        return this.sensors.put(sensor.getId(), sensor);
    }

    /**
     * With no code, the command chosen is the first in HashMap iteration order, which is not
     * insertion order. An unknown code, or a terminal with no commands, gives null.
     */
    @Override
    public IotCommand getCommand(String code) {
        // without a code, the first command is used
        return !StringUtil.isNullOrEmpty(code) ? this.commands.get(code) :
                (!this.commands.isEmpty() ? this.commands.values().iterator().next() : null);
    }

    @Override
    public IotCommand addCommand(IotCommand command) {
        Verifier.notNull(command, "Command must be supported!");
        // Unlike addSensor, a duplicate code is rejected rather than replaced.
        Verifier.duplicate(this.commands.containsKey(command.getCode()),
            String.format("Command %s is exist in current terminal.", command.getCode()));
        this.commands.put(command.getCode(), command);
        return command;
    }

    @Override
    public IotCommand removeCommand(String code) {
        Verifier.notNullOrEmpty(code, "Command code is null or empty.");
        return this.commands.remove(code);
    }

    @Override
    public Iterator<IotCommand> commands() {
        return this.commands.values().iterator();
    }

    public Map<String, IotCommand> getCommands() {
        return commands;
    }

    public void setCommands(Map<String, IotCommand> commands) {
        // Swaps the map reference outright, so later addCommand and getCommand calls work on the
        // caller's map.
        this.commands = commands;
    }

}
