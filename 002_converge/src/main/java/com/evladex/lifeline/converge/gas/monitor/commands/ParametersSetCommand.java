/*
 * Turns a set of device parameters read from JSON into wire items: build passes each field to the
 * matching Commander setter, which checks the range and stores a byte item under the parameter's
 * name. Commander.encode then writes the stored items to a stream and returns how many it counted.
 * Subclasses override build to return a Commander holding one fixed item instead. Each item is a
 * one-byte parameter id followed by a 16-bit big-endian value; the address and threshold items
 * each pack two such triples. Fields left at their defaults add nothing, so only the parameters a
 * caller sets reach the device.
 */
package com.evladex.lifeline.converge.gas.monitor.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.iot.IotCommand;
import com.evladex.lifeline.converge.spi.Mergeable;
import com.evladex.lifeline.converge.utils.Verifier;

import io.netty.util.internal.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ParametersSetCommand extends IotCommand {
    @JsonProperty
    private int detectionCycle = -1;
    @JsonProperty
    private int warnDetectionCycle = -1;
    @JsonProperty
    private int reportingCycle = -1;
    @JsonProperty
    private int warnReportingCycle = -1;
    @JsonProperty
    private int[] thresholds;

    @JsonProperty
    private String serverAddress = "";
    // 0b
    @JsonProperty
    private int serverPort = -1;

    // 13
    @JsonProperty
    private int pumpWorkingTime = -1;
    // 14
    @JsonProperty
    private int laserWorkingTime = -1;
    // 15
    @JsonProperty
    private int stickingTime = -1;
    // 16
    @JsonProperty
    private int connectionTime = -1;
    // 17
    @JsonProperty
    private int connectionTimeout = -1;
    // 18
    @JsonProperty
    private int gpsEnable = -1;

    @JsonCreator
    public ParametersSetCommand(@JsonProperty("code") String code) {
        super(code);
    }

    /**
     * This command is sent through build() and Commander.encode; calling encode on it directly
     * always throws.
     */
    @Override
    public void encode(OutputStream stream) {
        throw new UnsupportedOperationException();
    }

    /**
     * Calls the setters in this order, so the first out-of-range field throws from its setter and
     * no Commander is returned; fields still at their unset defaults are skipped by the setters.
     */
    public Commander build() {
        Commander commander = new Commander();
        commander.setDetectionCycle(detectionCycle);
        commander.setWarnDetectionCycle(warnDetectionCycle);
        commander.setReportingCycle(reportingCycle);
        commander.setWarnReportingCycle(warnReportingCycle);
        commander.setThresholds(thresholds);
        commander.setServerAddress(serverAddress);
        commander.setServerPort(serverPort);
        commander.setPumpWorkingTime(pumpWorkingTime);
        commander.setLaserWorkingTime(laserWorkingTime);
        commander.setStickingTime(stickingTime);
        commander.setConnectionTime(connectionTime);
        commander.setConnectionTimeout(connectionTimeout);
        commander.setGpsEnable(gpsEnable);
        return commander;
    }

    /**
     * Collects parameter items by name, so setting one parameter twice keeps only the last value.
     */
    public static class Commander implements Mergeable<Commander> {
        /**
         * HashMap gives no iteration order, so the order of items on the wire is not fixed.
         */
        private Map<String, ParamWriter> params = new HashMap<>();

        @Override
        public void merge(Commander object) {
            // Entries from the argument replace entries of the same name here; a merged-in reset
            // makes encode send only the reset.
            params.putAll(object.params);
        }

        /**
         * Returns the sum of the counts the writers report, not a byte count; an empty Commander
         * writes nothing and returns 0.
         */
        public int encode(OutputStream stream) throws IOException {
            int itemsCnt = 0;
            // a reset is sent on its own, all other parameters are dropped
            if (params.containsKey("system_reset")) {
                itemsCnt += params.get("system_reset").write(stream);
            } else {
                for (ParamWriter writer : params.values()) {
                    itemsCnt += writer.write(stream);
                }
            }
            return itemsCnt;
        }

        /**
         * Zero or below means unset and is ignored; other values must pass the 5..240 check in
         * Verifier.illegalArgument.
         */
        public void setDetectionCycle(int detectionCycle) {
            if (detectionCycle > 0) {
                Verifier.illegalArgument(detectionCycle < 5 || detectionCycle > 240, "系统正常监测周期的值必须在5到240之间。");
                // The id byte is followed by the value's high and low bytes, so 30 encodes as 0x03
                // 0x00 0x1E.
                byte[] content = new byte[] { 0x03, (byte)(detectionCycle >> 8), (byte)detectionCycle};
                params.put("detection_cycle", new FixParamWriter(content));
            }
        }

        public void setReportingCycle(int reportingCycle) {
            if (reportingCycle > 0) {
                Verifier.illegalArgument(reportingCycle < 5 || reportingCycle > 1440, "系统正常发送周期的值必须在5到1440之间。");
                // Values up to 1440 need both bytes: 1440 is 0x05A0, giving 0x04 0x05 0xA0.
                byte[] content = new byte[] { 0x04, (byte)(reportingCycle >> 8), (byte)reportingCycle };
                params.put("reporting_cycle", new FixParamWriter(content));
            }
        }

        public void setWarnDetectionCycle(int warnDetectionCycle) {
            if (warnDetectionCycle > 0) {
                Verifier.illegalArgument(warnDetectionCycle < 5 || warnDetectionCycle > 240, "系统报警状态监测周期的值必须在5到240之间。");
                byte[] content = new byte[] { 0x05, (byte)(warnDetectionCycle >> 8), (byte)warnDetectionCycle };
                params.put("warn_detection_cycle", new FixParamWriter(content));
            }
        }

        public void setWarnReportingCycle(int warnReportingCycle) {
            if (warnReportingCycle > 0) {
                Verifier.illegalArgument(warnReportingCycle < 5 || warnReportingCycle > 1440, "系统报警状态发送周期的值必须在5到1440之间。");
                byte[] content = new byte[] { 0x06, (byte)(warnReportingCycle >> 8), (byte)warnReportingCycle };
                params.put("warn_reporting_cycle", new FixParamWriter(content));
            }
        }

        public void setThresholds(int[] thresholds) {
            if (thresholds != null) {
                // The checks need two values, each in 10..400, with the first no larger than the
                // second; {50, 400} passes and {400, 50} does not.
                Verifier.illegalArgument(thresholds.length != 2, "甲烷气体浓度报警阈值由两个值组成！");
                Verifier.illegalArgument(thresholds[0] < 10 || thresholds[0] > 400, "甲烷气体浓度报警阈值必须在10到400之间！");
                Verifier.illegalArgument(thresholds[1] < 10 || thresholds[1] > 400, "甲烷气体浓度报警阈值必须在10到400之间！");
                Verifier.illegalArgument(thresholds[0] > thresholds[1], "甲烷气体浓度报警的两个阈值，第一个要比第二个小！");
                // Two items in one writer: {50, 400} gives 0x07 0x00 0x32 0x08 0x01 0x90.
                byte[] content = new byte[] {
                        0x07, (byte)(thresholds[0] >> 8), (byte)thresholds[0],
                        0x08, (byte)(thresholds[1] >> 8), (byte)thresholds[1]
                };
                params.put("thresholds", new FixParamWriter(content));
            }
        }

        public void setServerAddress(String serverAddress) {
            if (!StringUtil.isNullOrEmpty(serverAddress)) {
                try {
                    // A host name is resolved through a name lookup; a literal address is parsed
                    // without one.
                    InetAddress address = InetAddress.getByName(serverAddress);
                    byte[] bytes = address.getAddress();
                    // The four address bytes are split across two items with ids 0x09 and 0x0a, so
                    // a.b.c.d becomes 0x09 a b 0x0a c d.
                    byte[] content = new byte[6];
                    content[0] = 0x09;
                    content[1] = bytes[0];
                    content[2] = bytes[1];
                    content[3] = 0x0a;
                    content[4] = bytes[2];
                    content[5] = bytes[3];
                    params.put("system_server_ip", new FixParamWriter(content));
                } catch (UnknownHostException ex) {
                    // A lookup failure surfaces as IllegalArgumentException with the original
                    // exception kept as the cause.
                    throw new IllegalArgumentException(ex.getMessage(), ex);
                }
            }
        }

        public void setServerPort(int serverPort) {
            // Zero and negative ports leave the port out, so inside this branch only the upper
            // bound 65535 can reject a value.
            if (serverPort > 0) {
                Verifier.illegalArgument(serverPort < 0 || serverPort > 65535, "设置的采集服务端口必须在0到65535之间！");
                byte[] content = new byte[] { 0x0b, (byte)(serverPort >> 8), (byte)serverPort };
                params.put("system_server_port", new FixParamWriter(content));
            }
        }

        /**
         * The clock is read when the item is written, not here, so the time sent is the moment of
         * encoding.
         */
        public void timeSynchronize() {
            params.put("time_synchronize", new TimeParamWriter());
        }

        public void reset() {
            // A fixed item with value zero; whenever it is present, encode sends it alone.
            params.put("system_reset", new FixParamWriter(new byte[] { 0x12, 0x00, 0x00 }));
        }

        /**
         * Like the other duration setters, values above zero must lie in the stated range of
         * seconds, here 20..60, and become item 0x13.
         */
        public void setPumpWorkingTime(int pumpWorkingTime) {
            if (pumpWorkingTime > 0) {
                Verifier.illegalArgument(pumpWorkingTime < 20 || pumpWorkingTime > 60, "泵的工作时长值必须在20到60秒之间！");
                byte[] content = new byte[] { 0x13, (byte)(pumpWorkingTime >> 8), (byte)pumpWorkingTime  };
                params.put("pump_working_time", new FixParamWriter(content));
            }
        }

        public void setLaserWorkingTime(int laserWorkingTime) {
            if (laserWorkingTime > 0) {
                Verifier.illegalArgument(laserWorkingTime < 20 || laserWorkingTime > 60, "激光器工作时长必须在20到60秒之间！");
                byte[] content = new byte[] { 0x14, (byte)(laserWorkingTime >> 8), (byte)laserWorkingTime  };
                params.put("laser_working_time", new FixParamWriter(content));
            }
        }

        public void setStickingTime(int stickingTime) {
            if (stickingTime > 0) {
                Verifier.illegalArgument(stickingTime < 10 || stickingTime > 20, "GPRS附着网络时长必须在10到20秒之间！");
                byte[] content = new byte[] { 0x15, (byte)(stickingTime >> 8), (byte)stickingTime };
                params.put("sticking_time", new FixParamWriter(content));
            }
        }

        public void setConnectionTime(int connectionTime) {
            if (connectionTime > 0) {
                Verifier.illegalArgument(connectionTime < 15 || connectionTime > 40, "GPRS连接服务器时长必须在15到40秒之间！");
                byte[] content = new byte[] { 0x16, (byte)(connectionTime >> 8), (byte)connectionTime };
                params.put("connection_time", new FixParamWriter(content));
            }
        }

        public void setConnectionTimeout(int connectionTimeout) {
            if (connectionTimeout > 0) {
                Verifier.illegalArgument(connectionTimeout < 10 || connectionTimeout > 20, "GPRS等待应答时长必须在10到20秒之间！");
                byte[] content = new byte[] { 0x17, (byte)(connectionTimeout >> 8), (byte)connectionTimeout };
                params.put("connection_timeout", new FixParamWriter(content));
            }
        }

        public void setGpsEnable(int gpsEnable) {
            // Zero is a real value here (disabled), so only negatives mean unset, unlike the other
            // int setters.
            if (gpsEnable > -1) {
                Verifier.illegalArgument(gpsEnable < 0 || gpsEnable > 1, "GPS启用状态标记只能是0（禁用）和1（启用）。");
                byte[] content = new byte[] { 0x18, (byte)(gpsEnable >> 8), (byte)gpsEnable };
                params.put("gps_enable", new FixParamWriter(content));
            }
        }

        public void gpsUploadDisable() {
            // Fixed value 1; GpsResetCommand's build uses this as its only item.
            params.put("gps_upload_disable", new FixParamWriter(new byte[] { 0x19, 0x00, 0x01 }));
        }
    }

    /**
     * Writes one parameter's bytes and returns how many items it counts for in Commander.encode.
     */
    static interface ParamWriter {
        int write(OutputStream writer) throws IOException;
    }

    static class FixParamWriter implements ParamWriter {
        private byte[] content;

        public FixParamWriter(byte[] content) {
            this.content = content;
        }

        @Override
        public int write(OutputStream writer) throws IOException {
            writer.write(content);
            // Counts as one item whatever the content length, including the six-byte threshold and
            // address items.
            return 1;
        }
    }

    /**
     * Writes six items, year through second, from a Calendar taken at write time in the default
     * time zone.
     */
    static class TimeParamWriter implements ParamWriter {
        @Override
        public int write(OutputStream writer) throws IOException {
            Calendar calendar = Calendar.getInstance();
            // The year is sent as its offset from 2000.
            int value = calendar.get(Calendar.YEAR) - 2000;
            writer.write(new byte[] { 0x0c, (byte)(value >> 8), (byte)value });
            // Calendar months start at 0, so one is added: March, month 2, is sent as 3.
            value = calendar.get(Calendar.MONTH) + 1;
            writer.write(new byte[] { 0x0d, (byte)(value >> 8), (byte)value });
            value = calendar.get(Calendar.DAY_OF_MONTH);
            writer.write(new byte[] { 0x0e, (byte)(value >> 8), (byte)value });
            value = calendar.get(Calendar.HOUR_OF_DAY);
            writer.write(new byte[] { 0x0f, (byte)(value >> 8), (byte)value });
            value = calendar.get(Calendar.MINUTE);
            writer.write(new byte[] { 0x10, (byte)(value >> 8), (byte)value });
            value = calendar.get(Calendar.SECOND);
            writer.write(new byte[] { 0x11, (byte)(value >> 8), (byte)value });
            // Six items were written, so Commander.encode counts them as six.
            return 6;
        }
    }
}
