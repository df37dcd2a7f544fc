/*
 * Abstract network access terminal that keeps concurrent maps of bound sensors and of
 * instructions, each keyed by string, plus its communication channel, identity fields and atomic
 * online and registration flags. Subclasses send instructions and build HelthStat snapshots.
 * Entries are added only with putIfAbsent, so the first value under a key stays and later attempts
 * return false; instructions can also be looked up and removed, while sensors cannot be removed
 * here. Callers read both maps through unmodifiable views, and equality uses unionKey, name and
 * devType.
 */
package com.evladex.lifeline.collector.model;

import com.evladex.lifeline.collector.model.cst.NetTermType;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 网络接入设备
 */
public abstract class NetTermDevice implements Serializable {

    /**
     * Static and shared by every instance and subclass; here it only logs duplicate sensor keys.
     */
    protected static final Logger LOGGER = LoggerFactory.getLogger(NetTermDevice.class);

    /**
     * 外接传感器设备
     */
    private Map<String, SensorDev> bindSensors = new ConcurrentHashMap<>(8);
    /**
     * 指令
     */
    private Map<String, InterInstruct> instructs = new ConcurrentHashMap<>(8);
    /**
     * 通讯渠道
     */
    private NetCommuChannel commuChannel;
    /**
     * 唯一标识键
     */
    private String unionKey;
    /**
     * 名称
     */
    private String name;
    /**
     * 设备类型
     */
    private NetTermType devType;
    /**
     * 备注
     */
    private String desc;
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

    public NetTermType getDevType() {
        return devType;
    }

    public void setDevType(NetTermType devType) {
        this.devType = devType;
    }

    public NetCommuChannel getCommuChannel() {
        return commuChannel;
    }

    public void setCommuChannel(NetCommuChannel commuChannel) {
        this.commuChannel = commuChannel;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Writes the same isOnline flag as setDevOnlineStatus, and getDevStatus reads it like
     * getDevOnlineStatus, so either pair can be used.
     */
    public void setDevStatus(boolean flag) {
        this.isOnline.set(flag);
    }

    public boolean getDevStatus() {
        return this.isOnline.get();
    }

    /**
     * 增加传感器
     */
    public boolean addSensor(String key, SensorDev sensorDev) {
        // putIfAbsent is atomic, so concurrent adds under one key let exactly one win, and it
        // throws NullPointerException for a null key or sensor. Example: adding key s1 twice keeps
        // the first sensor, logs a warning and returns false.
        if (this.bindSensors.putIfAbsent(key, sensorDev) != null) {
            LOGGER.warn("传感器[{}]已添加！", key);
            return false;
        }

        return true;
    }

    /**
     * 设置在线状态
     */
    public void setDevOnlineStatus(boolean flag) {
        // AtomicBoolean makes the change visible to other threads without locking; the flag starts
        // false.
        this.isOnline.set(flag);
    }

    public boolean getDevOnlineStatus() {
        return this.isOnline.get();
    }

    /**
     * 设置注册状态
     */
    public void setDevRegedStatus(boolean flag) {
        this.isReged.set(flag);
    }

    /**
     * 获取设备上线注册状态
     */
    public boolean getDevRegedStatus() {
        return this.isReged.get();
    }

    /**
     * 获取绑定的传感器集合
     */
    public Map<String, SensorDev> getImmutableSensors() {
        // The view is backed by the live map, so later additions show through, while put or remove
        // on it throws UnsupportedOperationException.
        return Collections.unmodifiableMap(this.bindSensors);
    }

    /**
     * 增加指令
     */
    public boolean addInstruct(String key, InterInstruct instruct) {
        // Same first-wins rule as addSensor, but a duplicate is rejected silently without logging.
        if (this.instructs.putIfAbsent(key, instruct) != null) {
            return false;
        }

        return true;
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
        // Removing a key that is absent changes nothing.
        this.instructs.remove(key);
    }

    /**
     * 获取有效指令列表
     */
    public Map<String, InterInstruct> getImmutableInstructs() {
        return Collections.unmodifiableMap(this.instructs);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NetTermDevice that = (NetTermDevice) o;

        // Sensors, instructions, channel, description and status flags are not compared, so
        // devices with the same key, name and type are equal whatever their state.
        if (unionKey != null ? !unionKey.equals(that.unionKey) : that.unionKey != null) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        return devType == that.devType;
    }

    @Override
    public int hashCode() {
        int result = unionKey != null ? unionKey.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (devType != null ? devType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("NetTermDevice{");
        // Prints both maps in full, so output includes the toString of every bound sensor and
        // instruction.
        sb.append("bindSensors=").append(bindSensors);
        sb.append(", instructs=").append(instructs);
        sb.append(", commuChannel=").append(commuChannel);
        sb.append(", unionKey='").append(unionKey).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", devType=").append(devType);
        sb.append(", desc='").append(desc).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
