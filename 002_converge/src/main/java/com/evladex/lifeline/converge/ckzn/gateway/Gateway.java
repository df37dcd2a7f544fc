/*
 * Holds a gateway terminal's settings and identity data as a Jackson-mapped bean on top of
 * IotTerminal. Every field is private and tagged @JsonProperty, so JSON reads and writes it
 * directly, while plain getters and setters serve Java callers. The parameter-set commands in this
 * package load values from it in initFrom and store them back in writeBack. ParameterSet02Command
 * does this with the warning reporting cycle and ParameterSet03Command with the channel count. No
 * setter checks ranges, so whatever a command or JSON supplies is stored as it comes.
 */
package com.evladex.lifeline.converge.ckzn.gateway;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.evladex.lifeline.converge.iot.IotTerminal;

/**
 * Class-name type info lets JSON name the concrete class to build. When that type property is
 * absent, Jackson falls back to Gateway itself.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, defaultImpl = Gateway.class)
public class Gateway extends IotTerminal {

    /**
     * 警报上传传周期（s）
     */
    @JsonProperty
    private int warnReportingCycle;

    /**
     * ip
     */
    @JsonProperty
    private String ip;

    /**
     * 端口
     */
    @JsonProperty
    private int port;

    /**
     * ADC 侦测周期
     */
    @JsonProperty
    private int adcDetectionCycle;

    /**
     * ADC 警报侦测周期
     */
    @JsonProperty
    private int adcWarnDetectionCycle;

    /**
     * RS485 侦测周期
     */
    @JsonProperty
    private int rs485DetectionCycle;

    /**
     * RS485 警报侦测周期
     */
    @JsonProperty
    private int rs485WarnDetectionCycle;

    @JsonProperty
    private int sn;

    /**
     * 位置
     */
    @JsonProperty
    private int location;

    /**
     * 主机通道数
     */
    @JsonProperty
    private int channel;

    /**
     * 软件版本
     */
    @JsonProperty
    private String version;

    /**
     * IMSI
     */
    @JsonProperty
    private String imsi;

    /**
     * ICCID
     */
    @JsonProperty
    private String iccid;

    /**
     * CH0 默认初始曲线方程设置
     */
    @JsonProperty
    private float ch0Initial;


    /**
     * CH1 默认初始曲线方程设置
     */
    @JsonProperty
    private float ch1Initial;

    /**
     * CH2 默认初始曲线方程设置
     */
    @JsonProperty
    private float ch2Initial;

    /**
     * CH3 默认初始曲线方程设置
     */
    @JsonProperty
    private float ch3Initial;

    /**
     * Only id and name pass through the creator to IotTerminal. Every other field is filled
     * afterwards from matching JSON properties, or keeps its Java default of 0, 0.0f or null.
     */
    @JsonCreator
    public Gateway(@JsonProperty("id") String id, @JsonProperty("name") String name) {
        super(id, name);
    }

    public int getWarnReportingCycle() {
        return warnReportingCycle;
    }

    public void setWarnReportingCycle(int warnReportingCycle) {
        // ParameterSet02Command.writeBack calls this and can pass Integer.MIN_VALUE when its own
        // field was never set or merged.
        this.warnReportingCycle = warnReportingCycle;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        // Stored without a range check, so any int, including negatives, is kept.
        this.port = port;
    }

    public int getAdcDetectionCycle() {
        return adcDetectionCycle;
    }

    public void setAdcDetectionCycle(int adcDetectionCycle) {
        this.adcDetectionCycle = adcDetectionCycle;
    }

    public int getAdcWarnDetectionCycle() {
        return adcWarnDetectionCycle;
    }

    public void setAdcWarnDetectionCycle(int adcWarnDetectionCycle) {
        this.adcWarnDetectionCycle = adcWarnDetectionCycle;
    }

    public int getRs485DetectionCycle() {
        return rs485DetectionCycle;
    }

    public void setRs485DetectionCycle(int rs485DetectionCycle) {
        this.rs485DetectionCycle = rs485DetectionCycle;
    }

    public int getRs485WarnDetectionCycle() {
        return rs485WarnDetectionCycle;
    }

    public void setRs485WarnDetectionCycle(int rs485WarnDetectionCycle) {
        this.rs485WarnDetectionCycle = rs485WarnDetectionCycle;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        // ParameterSet03Command.writeBack stores its full int here, although only the low byte of
        // that value is written into its frame.
        this.channel = channel;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    /**
     * The four channel initial values are floats that stay 0.0f until JSON or a setter supplies
     * them.
     */
    public float getCh0Initial() {
        return ch0Initial;
    }

    public void setCh0Initial(float ch0Initial) {
        this.ch0Initial = ch0Initial;
    }

    public float getCh1Initial() {
        return ch1Initial;
    }

    public void setCh1Initial(float ch1Initial) {
        this.ch1Initial = ch1Initial;
    }

    public float getCh2Initial() {
        return ch2Initial;
    }

    public void setCh2Initial(float ch2Initial) {
        this.ch2Initial = ch2Initial;
    }

    public float getCh3Initial() {
        return ch3Initial;
    }

    public void setCh3Initial(float ch3Initial) {
        this.ch3Initial = ch3Initial;
    }
}
