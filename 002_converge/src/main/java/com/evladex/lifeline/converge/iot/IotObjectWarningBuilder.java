/*
 * Collects warnings about one sensor of one terminal into two parallel strings. Each append writes
 * a record 'terminalId:sensorId:timestamp:code:text;' to the buffer and only the formatted text
 * plus ';' to the message. build() returns the records and asString() returns the readable text.
 * The enum pairs each warning code with a format template whose first %s takes the terminal name.
 */
package com.evladex.lifeline.converge.iot;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class IotObjectWarningBuilder {

    public static enum IotObjectWarning {
        NET_CONNECTION("NC01", "设备 '%s' 网络连接异常!"),
        UNDER_VOLTAGE("UV01", "设备 '%s' 电压（%.2f）低于额定电压（%.2f）的（%d）%%！"),
        VALUE_TRANSFINITE("ER00", "设备 '%s' 监测值超限！"),
        TIME_ASYNC("ER01", "设备 ‘%s’ 时间同服务器时间 ‘%s’ 不同步，相差 ‘%s’！"),
        SOAKING("ER02", "设备 '%s' 浸水！"),
        MOVING("ER03", "设备 '%s' 被移动！"),
        LASER("ER04", "设备 '%s' 激光器工作异常！"),
        GPS("GPS", "设备 '%s' 上报GPS数据[%f, %f]"),;

        private String code;

        private String formatter;

        private IotObjectWarning(String code, String formatter) {
            this.code = code;
            this.formatter = formatter;
        }

    }

    private IotTerminal terminal;

    private IotSensor sensor;

    private StringBuilder buffer;

    private StringBuilder message;

    public IotObjectWarningBuilder(IotTerminal terminal, IotSensor sensor) {
        this.buffer = new StringBuilder();
        this.message = new StringBuilder();
        this.terminal = terminal;
        this.sensor = sensor;
    }

    /**
     * Puts the terminal name before the caller's arguments, so callers pass only the remaining
     * placeholders; e.g. UNDER_VOLTAGE with (3.1f, 3.6f, 80) formats as name, 3.10, 3.60, 80.
     */
    public IotObjectWarningBuilder append(IotObjectWarning warning, Object... values) {
        Object[] args;
        if (values == null || values.length == 0) {
            args = new Object[] {terminal.getName()};
        } else {
            args = new Object[values.length + 1];
            args[0] = terminal.getName();
            System.arraycopy(values, 0, args, 1, values.length);
        }
        return append(warning, warning.formatter, args);
    }

    public IotObjectWarningBuilder append(IotObjectWarning warning, String formatter, Object... values) {
        this.buffer.append(this.terminal.getId()).append(":").append(this.sensor.getId()).append(":");
        // Each append reads the local clock at second precision, so records in one builder can
        // carry different times.
        this.buffer.append(new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime()));
        this.buffer.append(":").append(warning.code);
        // With no arguments the template is appended as it stands, so its placeholders stay
        // unformatted.
        if (values == null || values.length == 0) {
            this.buffer.append(":").append(formatter);
            this.message.append(formatter);
        } else {
            this.buffer.append(":").append(String.format(formatter, values));
            this.message.append(String.format(formatter, values));
        }
        this.buffer.append(";");
        this.message.append(";");
        return this;
    }

    public String build() {
        return this.buffer.toString();
    }

    public String asString() {
        return this.message.toString();
    }

    /**
     * True once any append has run, because every append writes at least the id prefix.
     */
    public boolean isWarning() {
        return this.buffer.length() > 0;
    }

}
