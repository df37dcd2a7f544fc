/*
 * Checks that a TerminalBuilder written as JSON reads back as an IotTerminal of the named classes,
 * and that the terminal then survives a second round trip with changed command state.
 */
package com.evladex.lifeline.converge.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evladex.lifeline.converge.bridge.gateway.commands.StartCommand;
import com.evladex.lifeline.converge.ckzn.gateway.Gateway;
import com.evladex.lifeline.converge.ckzn.gateway.commands.ParameterSet02Command;
import com.evladex.lifeline.converge.ckzn.gateway.iot.GatewaySensor;
import com.evladex.lifeline.converge.iot.build.IotSensorBuilder;
import com.evladex.lifeline.converge.iot.param.SimpleThresholdParameter;
import com.evladex.lifeline.converge.iot.param.ThresholdParameter;
import com.evladex.lifeline.converge.net.builder.CommandBuilder;
import com.evladex.lifeline.converge.net.builder.TerminalBuilder;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

public class TerminalJsonTest {

    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * These shared checks cover the concrete terminal, sensor and command classes, along with the
     * values set on the builder.
     */
    private static void assertGateway(IotTerminal terminal) {
        assertEquals(Gateway.class, terminal.getClass());
        assertEquals("gateway-1", terminal.getName());
        assertEquals(60, terminal.getReportingCycle());
        GatewaySensor sensor = (GatewaySensor) terminal.getSensor("0_1");
        assertEquals(1, sensor.getChannelNum());
        assertEquals("pier 3", sensor.getLocation());
        ThresholdParameter param = sensor.getParams(ThresholdParameter.class).get(0);
        // The threshold set at 10 with level 2 matches 10.5 and gives that level.
        assertEquals(2, param.matches(0L, 10.5f));
        assertEquals(ParameterSet02Command.class, terminal.getCommand("CMD-02").getClass());
        assertEquals(StartCommand.class, terminal.getCommand("start").getClass());
    }

    @Test
    public void builtTerminalReadsBackAsItsClasses() throws Exception {
        TerminalBuilder builder = TerminalBuilder.build(Gateway.class.getName(), "G1", "gateway-1");
        builder.setReportingCycle(60);
        IotSensorBuilder sensor = IotSensorBuilder.build(GatewaySensor.class.getName(), "0_1", "strain", "pier 3");
        // Fields of the sensor class are set by property name.
        sensor.set("channelNum", 1);
        sensor.addParameter(new SimpleThresholdParameter(2, 10f));
        builder.addSensor(sensor);
        builder.addCommand(CommandBuilder.build(ParameterSet02Command.class.getName(), "CMD-02"));
        builder.addCommand(CommandBuilder.build(StartCommand.class.getName(), "start"));

        // Reading the builder's JSON as an IotTerminal gives a Gateway, as the shared checks
        // confirm.
        IotTerminal terminal = mapper.readValue(mapper.writeValueAsString(builder), IotTerminal.class);
        assertGateway(terminal);
        ((ParameterSet02Command) terminal.getCommand("CMD-02")).setReportingCycle(30);

        // The cycle set to 30 just before must survive, which shows that command state is written
        // out rather than rebuilt from defaults.
        IotTerminal again = mapper.readValue(mapper.writeValueAsString(terminal), IotTerminal.class);
        assertGateway(again);
        assertEquals(30, ((ParameterSet02Command) again.getCommand("CMD-02")).getReportingCycle());
        // defaultCode is written too; IotCommand ignores properties that no field holds, so
        // reading it back does not fail.
        assertTrue(mapper.writeValueAsString(again).contains("\"defaultCode\":\"CMD-02\""));
    }
}
