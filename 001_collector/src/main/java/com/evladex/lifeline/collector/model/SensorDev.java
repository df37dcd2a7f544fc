/*
 * Abstract sensor that keeps its own concurrent instruction map, identity fields, type, a
 * reference to its owning terminal and that terminal's channel as a string, a communication
 * channel, and atomic online and registration flags. Subclasses send instructions and build
 * HelthStat snapshots. Instructions can be looked up, removed and read through an unmodifiable
 * view. Equality uses unionKey, name and type.
 */
package com.evladex.lifeline.collector.model;

import com.evladex.lifeline.collector.model.cst.SensorType;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 传感器
 */
public abstract class SensorDev implements Serializable {

    private static final long serialVersionUID = 7863722055621030056L;

    /**
     * ConcurrentHashMap allows concurrent reads and removals without locking but rejects null
     * keys, so a null key passed to selInstruct or delInstruct throws NullPointerException.
     */
    private Map<String, InterInstruct> instructs = new ConcurrentHashMap<>(8);
    /**
     * 唯一标识键
     */
    private String unionKey;
    /**
     * 传感器名称
     */
    private String name;
    /**
     * 设备描述
     */
    private String desc;
    /**
     * 传感器类型
     */
    private SensorType type;
    /**
     * 所属网络接入设备渠道
     */
    private String netDevChan;
    /**
     * 所属网络接入设备
     */
    private NetTermDevice relTermDev;
    /**
     * 通讯渠道
     */
    private NetCommuChannel commuChannel;
    /**
     * 是否在线
     */
    private AtomicBoolean isOnline = new AtomicBoolean(false);
    /**
     * 是否注册
     */
    private AtomicBoolean isReged = new AtomicBoolean(false);

    /**
     * 发送指令
     */
    public abstract void sendNetInstruct(InterInstruct instruct);

    /**
     * 获取状态数据
     */
    public abstract HelthStat genHelthStat();

    public String getUnionKey() {
        return unionKey;
    }

    public void setUnionKey(String unionKey) {
        this.unionKey = unionKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public SensorType getType() {
        return type;
    }

    public void setType(SensorType type) {
        this.type = type;
    }

    public String getNetDevChan() {
        return netDevChan;
    }

    /**
     * Held as a plain string, apart from relTermDev; nothing in this class keeps the two in step.
     */
    public void setNetDevChan(String netDevChan) {
        this.netDevChan = netDevChan;
    }

    public NetTermDevice getRelTermDev() {
        return relTermDev;
    }

    /**
     * Only stores the reference; it does not put this sensor into the terminal's bindSensors,
     * which takes a separate NetTermDevice.addSensor call.
     */
    public void setRelTermDev(NetTermDevice relTermDev) {
        this.relTermDev = relTermDev;
    }

    public NetCommuChannel getCommuChannel() {
        return commuChannel;
    }

    public void setCommuChannel(NetCommuChannel commuChannel) {
        this.commuChannel = commuChannel;
    }

    /**
     * 设置在线状态
     */
    public void setDevOnlineStatus(boolean flag) {
        // The flag starts false and is read without locking through getDevOnlineStatus.
        this.isOnline.set(flag);
    }

    public boolean getDevOnlineStatus() {
        return this.isOnline.get();
    }

    /**
     * 设置注册状态
     */
    public void setDevRegedStatus(boolean flag) {
        // Registration is tracked apart from online status; setting one never changes the other.
        this.isReged.set(flag);
    }

    /**
     * 获取设备上线注册状态
     */
    public boolean getDevRegedStatus() {
        return this.isReged.get();
    }

    /**
     * 换取指令
     */
    public InterInstruct selInstruct(String key) {
        // Returns null when no instruction is stored under the key.
        return this.instructs.get(key);
    }

    /**
     * 删除指令
     */
    public void delInstruct(String key) {
        // Removing an absent key changes nothing.
        this.instructs.remove(key);
    }

    /**
     * 获取有效指令列表
     */
    public Map<String, InterInstruct> getImmutableInstructs() {
        // Backed by the live map, so removals show through; writing through the view throws
        // UnsupportedOperationException.
        return Collections.unmodifiableMap(this.instructs);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match, so sensors of different subclasses never compare equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SensorDev sensorDev = (SensorDev) o;

        if (unionKey != null ? !unionKey.equals(sensorDev.unionKey) : sensorDev.unionKey != null) {
            return false;
        }
        if (name != null ? !name.equals(sensorDev.name) : sensorDev.name != null) {
            return false;
        }
        // The type is compared with ==, by reference.
        return type == sensorDev.type;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, with 0 for each null; all-null fields give a
        // hash of 0.
        int result = unionKey != null ? unionKey.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("SensorDev{");
        sb.append("unionKey='").append(unionKey).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", desc='").append(desc).append('\'');
        sb.append(", type=").append(type);
        sb.append(", netDevChan='").append(netDevChan).append('\'');
        // Prints the owning terminal through its own toString, which includes that terminal's
        // sensor and instruction maps.
        sb.append(", relTermDev=").append(relTermDev);
        sb.append(", commuChannel=").append(commuChannel);
        sb.append('}');
        return sb.toString();
    }
}
