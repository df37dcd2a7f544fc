/*
 * Abstract model of one internal instruction frame split into header, command code, body length,
 * body, validation code and end flag, each held as an InstructMeta, together with a serial number,
 * the MessageReader it is tied to and a timestamp. Subclasses check validity, decode the frame
 * into a business object and encode a business object back into a Netty ByteBuf. Frame parts are
 * written through setters into private fields but read back only through abstract getters, so each
 * subclass decides what those getters return.
 */
package com.evladex.lifeline.collector.model;

import com.evladex.lifeline.collector.codec.MessageReader;
import com.evladex.lifeline.collector.model.cst.InstructMeta;

import io.netty.buffer.ByteBuf;

import java.io.Serializable;

/**
 * 内部指令
 */
public abstract class InterInstruct implements Serializable {

    private static final long serialVersionUID = 2005976791209732373L;

    private String serialNum;
    private MessageReader reader;
    private long timestamp;
    private InstructMeta header;
    /**
     * 指令码
     */
    private InstructMeta cmdNum;
    /**
     * 指令体长度
     */
    private InstructMeta bodyLen;
    /**
     * 指令体
     */
    private InstructMeta body;
    /**
     * 校验码
     */
    private InstructMeta vldCode;
    /**
     * 结束标识
     */
    private InstructMeta endFlag;

    /**
     * 指令有效性
     */
    public abstract boolean valid();

    /**
     * 解码为业务对象
     */
    public abstract Object decodeToBusiObj();

    /**
     * 将业务对象构造为网络传输指令格式
     */
    public abstract ByteBuf enCodeFromBusiObj();

    /**
     * The private fields written by the setters below are not visible to subclasses, so these
     * getters return whatever each subclass keeps; only toString prints the stored fields.
     */
    public abstract InstructMeta getHeader();

    public abstract InstructMeta getCmdNum();

    public abstract InstructMeta getBodyLen();

    public abstract InstructMeta getBody();

    public abstract InstructMeta getVldCode();

    public abstract InstructMeta getEndFlag();

    public MessageReader getReader() {
        return reader;
    }

    /**
     * The reader is part of identity alongside serialNum, so replacing it changes equals and
     * hashCode.
     */
    public void setReader(MessageReader reader) {
        this.reader = reader;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public void setHeader(InstructMeta header) {
        this.header = header;
    }

    public void setCmdNum(InstructMeta cmdNum) {
        this.cmdNum = cmdNum;
    }

    public void setBodyLen(InstructMeta bodyLen) {
        this.bodyLen = bodyLen;
    }

    public void setBody(InstructMeta body) {
        this.body = body;
    }

    public void setVldCode(InstructMeta vldCode) {
        this.vldCode = vldCode;
    }

    public void setEndFlag(InstructMeta endFlag) {
        this.endFlag = endFlag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match, so instructions of different subclasses never compare equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        InterInstruct that = (InterInstruct) o;

        // Null-safe: two null serial numbers match; the header and all other frame parts are
        // ignored.
        if (serialNum != null ? !serialNum.equals(that.serialNum) : that.serialNum != null) {
            return false;
        }
        return reader != null ? reader.equals(that.reader) : that.reader == null;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: the serialNum hash times 31 plus the reader hash, with 0 for each null.
        int result = serialNum != null ? serialNum.hashCode() : 0;
        result = 31 * result + (reader != null ? reader.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("InterInstruct{");
        sb.append("serialNum='").append(serialNum).append('\'');
        sb.append(", reader=").append(reader);
        sb.append(", header=").append(header);
        sb.append(", cmdNum=").append(cmdNum);
        sb.append(", bodyLen=").append(bodyLen);
        sb.append(", body=").append(body);
        sb.append(", vldCode=").append(vldCode);
        sb.append(", endFlag=").append(endFlag);
        sb.append('}');
        return sb.toString();
    }
}
