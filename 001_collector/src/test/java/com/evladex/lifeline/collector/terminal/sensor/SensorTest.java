/*
 * Checks how a Sensor keeps warning thresholds and how each kind of threshold matches a value.
 */
package com.evladex.lifeline.collector.terminal.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evladex.lifeline.collector.terminal.sensor.param.RangeWarnThreshold;
import com.evladex.lifeline.collector.terminal.sensor.param.SingleWarnThreshold;
import com.evladex.lifeline.collector.terminal.sensor.param.WarnThreshold;

import org.junit.Test;

public class SensorTest {

	@Test
	public void paramsByCodeAndClassAndThresholdMatches() {
		Sensor sensor = new Sensor();
		// The two single thresholds share the value 10, and the count of two and the level 3 found
		// below show that the later one took the earlier one's place.
		sensor.add(new SingleWarnThreshold(10f, 1)).add(new RangeWarnThreshold(0f, 5f, 2)).add(new SingleWarnThreshold(10f, 3));
		assertEquals(2, sensor.getParams().size());
		assertEquals(2, sensor.getParams(WarnThreshold.class).size());
		SingleWarnThreshold single = sensor.getParams(SingleWarnThreshold.class).iterator().next();
		assertEquals(3, single.getLevel());
		// A single threshold matches its own value, but not 9.9 just under it.
		assertTrue(single.matches(10f));
		assertFalse(single.matches(9.9f));

		RangeWarnThreshold range = sensor.getParams(RangeWarnThreshold.class).iterator().next();
		// The range matches its lower end 0, but not its upper end 5 or anything below 0.
		assertTrue(range.matches(0f));
		assertFalse(range.matches(5f));
		assertFalse(range.matches(-0.1f));
	}
}
