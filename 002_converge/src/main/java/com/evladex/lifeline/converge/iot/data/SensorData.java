/*
 * Holds one batch of sensor readings: identifying strings, a batch time, optional string
 * extensions and a list of timed entries. The constructors fill the identity fields, and the
 * entries are added afterwards through setEntries or addEntries. write renders the batch as text:
 * an optional #EXTS header line, then one line per entry. Each entry writes its own line and
 * receives this object so it can print the batch time first.
 */
package com.evladex.lifeline.converge.iot.data;

import com.evladex.lifeline.converge.serialize.anno.AvroRecord;
import com.evladex.lifeline.converge.serialize.anno.Nullable;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The listed names match every declared field, in declaration order.
 */
@AvroRecord(
        fields = {"location", "terminal", "sensor", "time", "sensorType", "dataType", "monitoring", "extensions",
                "entries"})
public class SensorData {
    private String location;
    private String terminal;
    private String sensor;
    private long time;
    private String sensorType;
    private String dataType;
    private String monitoring;
    // May stay null; getExtensions and getExtension treat null as no extensions.
    @Nullable
    private Map<String, String> extensions;
    // Null until setEntries or addEntries is called; getEntries and hasEntry treat null as empty.
    private List<SensorDataEntry> entries;

    public SensorData() {

    }
    // Stamps the batch with the current time in milliseconds and defaults dataType to "OV", as the
    // six-argument constructor also does.
    public SensorData(String location, String terminal, String sensor, String sensorType, String monitoring) {
        this(location, terminal, sensor, System.currentTimeMillis(), sensorType, "OV", monitoring);
    }
    public SensorData(String location, String terminal, String sensor, long time, String sensorType, String monitoring) {
        this(location, terminal, sensor, time, sensorType, "OV", monitoring);
    }
    public SensorData(String location, String terminal, String sensor, long time, String sensorType, String dataType,
                      String monitoring) {
        this.location = location;
        this.terminal = terminal;
        this.sensor = sensor;
        this.time = time;
        this.sensorType = sensorType;
        this.dataType = dataType;
        this.monitoring = monitoring;
    }
    public String getLocation() {
        return location;
    }

    public String getTerminal() {
        return terminal;
    }

    public String getSensor() {
        return sensor;
    }

    public long getTime() {
        return time;
    }

    public String getSensorType() {
        return sensorType;
    }

    public String getDataType() {
        return dataType;
    }

    public String getMonitoring() {
        return monitoring;
    }

    // Returns a new array each call, so reordering it leaves the list unchanged; the entry objects
    // themselves are shared.
    public SensorDataEntry[] getEntries() {
        SensorDataEntry[] entries = new SensorDataEntry[0];
        if (this.entries == null) {
            return entries;
        }
        return this.entries.toArray(entries);
    }

    public Set<Map.Entry<String, String>> getExtensions() {
        // The returned set is a live view of the map, not a copy.
        return extensions == null ? Collections.<Map.Entry<String, String>>emptySet() : extensions.entrySet();
    }

    public String getExtension(String ext_name) {
        return extensions == null ? null : extensions.get(ext_name);
    }

    // Keeps the caller's list by reference, so addEntries later appends to it; it must therefore
    // accept additions.
    public void setEntries(List<SensorDataEntry> entries) {
        this.entries = entries;
    }

    // The first call copies into an ArrayList because Arrays.asList is fixed-size and could not
    // grow. Calling with no arguments on a null list creates an empty list, so hasEntry still
    // returns false.
    public void addEntries(SensorDataEntry... entries) {
        if (this.entries == null) {
            this.entries = new ArrayList<>(Arrays.asList(entries));
        } else {
            for (SensorDataEntry entry : entries) {
                this.entries.add(entry);
            }
        }
    }

    public boolean hasEntry() {
        return this.entries == null ? false : !this.entries.isEmpty();
    }
    /**
     * Set extensions
     *
     * @param extensions
     */
    public void setExtensions(Map<String, String> extensions) {
        this.extensions = extensions;
    }

    // With extensions a=1 and b=2 the header is "#EXTS [{a:1},{b:2}]" followed by CRLF, in the
    // map's key iteration order. An empty or null map writes no header.
    public void write(Writer writer) throws IOException {
        if (extensions != null && !extensions.isEmpty()) {
            boolean first = true;
            for (String item : extensions.keySet()) {
                if (first) {
                    first = false;
                    writer.write(String.format("#EXTS [{%s:%s}", item, extensions.get(item)));
                } else {
                    writer.write(String.format(",{%s:%s}", item, extensions.get(item)));
                }
            }
            writer.write("]\r\n");
        }
        for (SensorDataEntry item : getEntries()) {
            item.write(writer, this);
        }
        // Flushes so the lines reach the underlying output even when the writer buffers.
        writer.flush();
    }

    @Override
    public String toString() {
        // Prints the raw map and list, unlike the line format used by write.
        final StringBuilder sb = new StringBuilder("SensorData{");
        sb.append("location='").append(location).append('\'');
        sb.append(", terminal='").append(terminal).append('\'');
        sb.append(", sensor='").append(sensor).append('\'');
        sb.append(", time=").append(time);
        sb.append(", sensorType='").append(sensorType).append('\'');
        sb.append(", dataType='").append(dataType).append('\'');
        sb.append(", monitoring='").append(monitoring).append('\'');
        sb.append(", extensions=").append(extensions);
        sb.append(", entries=").append(entries);
        sb.append('}');
        return sb.toString();
    }
}
