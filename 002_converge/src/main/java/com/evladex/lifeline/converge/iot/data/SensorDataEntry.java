/*
 * Holds one sample: its time, an integer level and a list of float values. The varargs constructor
 * is the one that sets values; the no-argument constructor leaves it null. write emits one
 * CRLF-terminated line of the batch time, the sample time, the level and the values, separated by
 * a comma and a tab.
 */
package com.evladex.lifeline.converge.iot.data;

import com.evladex.lifeline.converge.serialize.anno.AvroRecord;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;

@AvroRecord(fields = {"time", "level", "values"})
public class SensorDataEntry {

    private long time;
    private int level;
    private List<Float> values;

    public SensorDataEntry() {

    }
    /**
     * Construct a SensorDataEntry
     * @param time
     * @param level
     * @param values
     */
    public SensorDataEntry(long time, int level, Float... values) {
        this.time = time;
        this.level = level;
        // The list is backed by the varargs array and is fixed-size.
        this.values = Arrays.asList(values);
    }

    /**
     * Get the sample time
     * @return
     */
    public long getTime() {
        return time;
    }

    /**
     * Get the sample level
     * @return
     */
    public int getLevel() {
        return level;
    }

    /**
     * Get the sample values
     * @return
     */
    public Float[] getValues() {
        // Expects values to be non-null, as the varargs constructor leaves it.
        return values.toArray(new Float[0]);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Renders the time as two-digit year/month/day and time with milliseconds in the default
        // time zone, then the level and the values, separated by tabs.
        return String.format("%1$ty/%1$tm/%1$td %1$tT.%1$tL\t%2$d\t%3$s", time, level,
                Arrays.toString(values.toArray()));
    }

    void write(Writer writer, SensorData data) throws IOException {
        // Batch time as year, month and day, a space, hour, minute and second, a space, then
        // milliseconds.
        writer.write(String.format("%1$tY%1$tm%1$td %1$tH%1$tM%1$tS %1$tL", data.getTime()));
        writer.write(String.format(",\t%1$tY%1$tm%1$td %1$tH%1$tM%1$tS %1$tL,\t%2$d,\t", time, level));
        // When values are null or empty, the line ends with ",\t" right before CRLF.
        if (values != null && values.size() > 0) {
            writer.write(Arrays.toString(values.toArray()));
        }
        writer.write("\r\n");
    }
}
