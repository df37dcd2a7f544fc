/*
 * Checks an IotTerminal's command map and voltage setters, how an IotSensor's threshold parameters
 * report a level, and the text an IotObjectWarningBuilder produces.
 */
package com.evladex.lifeline.converge.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evladex.lifeline.converge.DuplicateException;
import com.evladex.lifeline.converge.NullOrEmptyException;
import com.evladex.lifeline.converge.bridge.gateway.commands.StopCommand;
import com.evladex.lifeline.converge.iot.IotObjectWarningBuilder.IotObjectWarning;
import com.evladex.lifeline.converge.iot.param.RangeThresholdParameter;
import com.evladex.lifeline.converge.iot.param.SimpleThresholdParameter;
import com.evladex.lifeline.converge.iot.param.ThresholdParameter;

import org.junit.Test;

public class IotTerminalTest {

    @Test
    public void commandsAreKeyedByCodeAndRefusedTwice() {
        IotTerminal terminal = new IotTerminal("T1", "gate");
        StopCommand stop = new StopCommand("stop");
        terminal.addCommand(stop);
        assertSame(stop, terminal.getCommand("stop"));
        // A null code returns a held command; with only stop held, that is stop.
        assertSame(stop, terminal.getCommand(null));
        try {
            // A second command under a taken code is refused even though it is a different object.
            terminal.addCommand(new StopCommand("stop"));
            fail("a duplicate command was added");
        } catch (DuplicateException e) {
        }
        try {
            terminal.addCommand(null);
            fail("a null command was added");
        } catch (NullOrEmptyException e) {
        }
        try {
            terminal.removeCommand("");
            fail("an empty code was removed");
        } catch (NullOrEmptyException e) {
        }

        IotTerminal source = new IotTerminal("T1", "gate");
        source.setVoltage(3.3f);
        source.addCommand(new StopCommand("stop-2"));
        // Merging copies the source's voltage and adds its commands, so stop-2 sits beside stop.
        terminal.merge(source);
        assertEquals(3.3f, terminal.getVoltage(), 0f);
        assertSame(stop, terminal.removeCommand("stop"));
        // Once stop is removed, stop-2 is the only command, so a null code returns it.
        assertEquals("stop-2", terminal.getCommand(null).getCode());
    }

    @Test
    public void voltageSettersRefuseOutOfRange() {
        IotTerminal terminal = new IotTerminal("T1", "gate");
        // 100 is accepted, while 101 and -1 on the next lines are refused, as is a negative
        // voltage.
        terminal.setUnderVoltage(100);
        for (Runnable setter : new Runnable[] {
                () -> terminal.setVoltage(-0.1f), () -> terminal.setUnderVoltage(101), () -> terminal.setUnderVoltage(-1) }) {
            try {
                setter.run();
                fail("an out-of-range value was taken");
            } catch (IllegalArgumentException e) {
            }
        }
        // A refused value leaves the earlier one in place.
        assertEquals(100, terminal.getUnderVoltage());
    }

    @Test
    public void thresholdsGiveTheLevelOrMaxValue() {
        IotSensor sensor = new IotSensor("S1", "strain", "pier 3");
        sensor.addParameter(new SimpleThresholdParameter(1, 10f));
        sensor.addParameter(new RangeThresholdParameter(2, 0f, 5f));
        assertEquals(2, sensor.getParams(ThresholdParameter.class).size());

        SimpleThresholdParameter simple = sensor.getParams(SimpleThresholdParameter.class).get(0);
        // The simple threshold matches values above 10 and gives its level 1; at 10 itself nothing
        // matches, and Integer.MAX_VALUE comes back.
        assertEquals(1, simple.matches(0L, 10.1f));
        assertEquals(Integer.MAX_VALUE, simple.matches(0L, 10f));
        RangeThresholdParameter range = sensor.getParams(RangeThresholdParameter.class).get(0);
        // The range includes 0 and excludes 5, where Integer.MAX_VALUE is again returned.
        assertEquals(2, range.matches(0L, 0f));
        assertEquals(Integer.MAX_VALUE, range.matches(0L, 5f));
    }

    @Test
    public void warningsCarryTextAndRecord() {
        IotObjectWarningBuilder builder = new IotObjectWarningBuilder(new IotTerminal("T1", "gate"), new IotSensor("S1", "s", "pier 3"));
        assertFalse(builder.isWarning());
        // append returns the builder, so warnings chain; UNDER_VOLTAGE takes the voltage, the
        // rated voltage and a percentage.
        builder.append(IotObjectWarning.UNDER_VOLTAGE, 3.1f, 3.6f, 80).append(IotObjectWarning.SOAKING);
        assertTrue(builder.isWarning());
        // asString joins the text of each warning, with values shown to two decimals and each
        // closed by a semicolon.
        assertEquals("设备 'gate' 电压（3.10）低于额定电压（3.60）的（80）%！;设备 'gate' 浸水！;", builder.asString());
        // build prefixes each text with the terminal and sensor codes, fourteen digits and the
        // warning's code, UV01 or ER02, all separated by colons.
        assertTrue(builder.build().matches("T1:S1:\\d{14}:UV01:设备 'gate' 电压.*%！;T1:S1:\\d{14}:ER02:设备 'gate' 浸水！;"));
    }
}
