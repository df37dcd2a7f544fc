package com.evladex.lifeline.converge.net.builder;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.iot.build.IotSensorBuilder;
import com.evladex.lifeline.converge.net.Terminal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TerminalBuilder extends BaseBuilder
                                      implements Terminal<CommandBuilder> {

    private final Map<String, IotSensorBuilder> sensors;
    private final Map<String, CommandBuilder> commands;

    /**
     * Factory method of TerminalBuilder.
     *
     * @param terminal_type The terminal type
     * @param terminal_id   The terminal ID should be unique
     * @param terminal_name The terminal name
     * @return
     */
    public static TerminalBuilder build(String terminal_type, String terminal_id,
                                 String terminal_name) {
        TerminalBuilder terminal =
                new TerminalBuilder(new HashMap<>(), new HashMap<>());
        terminal.set("@class", terminal_type);
        terminal.set("id", terminal_id);
        terminal.set("name", terminal_name);

        return terminal;
    }
    /**
     * Constructs a new builder.
     *
     * @param sensors  The sensors installed in the terminal.
     * @param commands The command supported by the terminal.
     */
    @JsonCreator
    public TerminalBuilder(@JsonProperty("sensors") Map<String, IotSensorBuilder> sensors,
                           @JsonProperty("commands") Map<String, CommandBuilder> commands) {
        this.sensors = sensors;
        this.commands = commands;

        super.set("sensors", this.sensors);
        super.set("commands", this.commands);
    }

    /**
     * Set data collection cycle.
     *
     * @param reportingCycle The reporting cycle.
     */
    public void setReportingCycle(int reportingCycle) {
        super.set("reportingCycle", reportingCycle);
    }

    /**
     * 设置终端的状态。
     *
     * @param status  Terminal status.
     */
    public void setStatus(Integer status) {
        super.set("status", status);
    }
    /**
     * Add a sensor device to the terminal.
     *
     * @param sensor
     */
    public void addSensor(IotSensorBuilder sensor) {
        String sensor_id = sensor.get("id");
        this.sensors.put(sensor_id, sensor);
    }

    @Override
    public String getId() {
        return super.get("id");
    }

    @Override
    public String getName() {
        return super.get("name");
    }

    public Integer getStatus() {
        Integer num = super.get("status");
        if (num == null) {
            return 0;
        } else {
            return num;
        }
    }

    @Override
    public CommandBuilder getCommand(String code) {
        return commands.get(code);
    }

    @Override
    public CommandBuilder addCommand(CommandBuilder command) {
        return commands.put(command.getCode(), command);
    }

    @Override
    public CommandBuilder removeCommand(String code) {
        return commands.remove(code);
    }

    @Override
    public Iterator<CommandBuilder> commands() {
        return commands.values()
                .iterator();
    }
}
