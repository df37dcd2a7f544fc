/*
 * Base for parameter query commands: write builds a seven-byte frame. The frame holds function
 * byte 3, a two-byte length of 2, the subclass's parameter id and channel number, a byte checksum
 * and the closing byte 0x16. Subclasses supply only the id and channel, so every query frame has
 * the same shape and size.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.iot.IotCommand;
import com.evladex.lifeline.converge.utils.BytesUtils;

import io.netty.buffer.ByteBuf;

import java.io.OutputStream;

public abstract class AbstractParameterQueryCommand extends IotCommand {

    @JsonCreator
    public AbstractParameterQueryCommand(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    public final void encode(OutputStream writer) {

    }

    /**
     * The length value 2 counts exactly the id byte and the channel byte that follow it. The
     * checksum covers every byte before it, in the same order they are written.
     */
    public void write(ByteBuf buf) {
        byte func = 3;
        byte parameterId = getParameterId();
        byte channelNum = getChannelNum();
        byte[] length = BytesUtils.convertToBytes(2, 2, true);
        buf.writeByte(func);
        buf.writeBytes(length);
        buf.writeByte(parameterId);
        buf.writeByte(channelNum);
        buf.writeBytes(new byte[]{
                calCheckSum(func, length, parameterId, channelNum),
                0x16
        });
    }

    /**
     * 获取参数ID
     *
     * @return 参数ID
     */
    protected abstract byte getParameterId();

    /**
     * 获取通道序号
     *
     * @return 通道序号
     */
    protected abstract byte getChannelNum();

    /**
     * 计算校验位
     *
     * @param func        功能域
     * @param length      长度
     * @param parameterId 参数序号
     * @param channelNum  通道序号
     * @return 校验位字节
     */
    private byte calCheckSum(byte func, byte[] length, byte parameterId, byte channelNum) {
        // Byte addition wraps modulo 256, so 0xFF plus 2 gives 1, and the terminator is not
        // summed. For id 1 and channel 0, with length bytes summing to 2, the result is 3 + 2 + 1
        // + 0 = 6.
        byte cs = 0;
        cs += func;
        for (byte b : length) {
            cs += b;
        }
        cs += parameterId;
        cs += channelNum;
        return cs;
    }
}
