/*
 * Base for parameter set commands. write frames function byte 2, a two-byte length, the subclass's
 * id and body bytes, a wrapping byte checksum and 0x16. Subclasses fill themselves from a Gateway
 * with initFrom, fold in another command's fields with merge, and copy values back with writeBack.
 * createInstance maps a code string to a concrete subclass. The helpers merge(byte[]...) and
 * str2bytes build fixed-width bodies.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.ckzn.gateway.Gateway;
import com.evladex.lifeline.converge.iot.IotCommand;
import com.evladex.lifeline.converge.utils.BytesUtils;

import io.netty.buffer.ByteBuf;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.springframework.util.StringUtils;

public abstract class AbstractParameterSetCommand extends IotCommand {

    /**
     * The code value is handed straight to IotCommand. Subclass creators bind it from the JSON
     * "code" property.
     */
    @JsonCreator
    public AbstractParameterSetCommand(@JsonProperty String code) {
        super(code);
    }

    @Override
    public final void encode(OutputStream writer) {

    }

    /**
     * The length counts only id and body bytes. A one-byte id with an eight-byte body gives 9, so
     * the frame is 1 + 2 + 1 + 8 + 1 + 1 = 14 bytes.
     */
    public void write(ByteBuf buf) {
        byte[] func = {2};
        byte[] parameterId = getParameterId();
        byte[] parameterBody = getParameterBody();
        // The same id and body arrays feed the length, the written payload and the checksum. This
        // keeps all three consistent within one call.
        byte[] length = BytesUtils.convertToBytes(parameterId.length + parameterBody.length, 2, true);
        buf.writeBytes(func);
        buf.writeBytes(length);
        buf.writeBytes(parameterId);
        buf.writeBytes(parameterBody);
        buf.writeBytes(new byte[]{
                calCheckSum(func, length, parameterId, parameterBody),
                0x16
        });
    }


    /**
     * 获取指令参数ID
     *
     * @return 参数ID
     */
    protected abstract byte[] getParameterId();

    /**
     * 获取指令参数体
     *
     * @return 参数体
     */
    protected abstract byte[] getParameterBody();

    /**
     * 参数合并
     *
     * @param command 合并指令
     * @return 合并后指令
     */
    public abstract AbstractParameterSetCommand merge(IotCommand command);

    /**
     * 设备初始化
     *
     * @param gateway 设备
     * @return 初始化后指令
     */
    public abstract AbstractParameterSetCommand initFrom(Gateway gateway);

    /**
     * 回写终端设备
     *
     * @param gateway 终端设备
     */
    public abstract void writeBack(Gateway gateway);

    /**
     * 获取默认编码
     *
     * @return 默认编码
     */
    public abstract String getDefaultCode();

    /**
     * 计算校验位
     *
     * @param func          功能域
     * @param length        长度
     * @param parameterId   参数id
     * @param parameterBody 參數體
     * @return 校验位字节
     */
    private byte calCheckSum(byte[] func, byte[] length, byte[] parameterId, byte[] parameterBody) {
        // Sums every byte of all four arrays with byte wraparound, and the terminator is excluded.
        // With func 2, length bytes summing to 2, id 3 and body 4, it yields 11.
        byte cs = 0;
        for (byte b : func) {
            cs += b;
        }
        for (byte b : length) {
            cs += b;
        }
        for (byte b : parameterId) {
            cs += b;
        }
        for (byte b : parameterBody) {
            cs += b;
        }
        return cs;
    }

    /**
     * 字节合并
     *
     * @param arrays 待合并字节数组
     * @return 合并成功后的字节数组
     */
    protected byte[] merge(byte[]... arrays) {
        // Works in two passes. The first totals the lengths to size the result, and the second
        // copies each array at the running offset. Empty arrays add nothing, and no arguments give
        // an empty array. A null element throws NullPointerException.
        int length = 0;
        for (byte[] array : arrays) {
            length += array.length;
        }
        byte[] unitByte = new byte[length];
        length = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, unitByte, length, array.length);
            length += array.length;
        }
        return unitByte;
    }

    /**
     * 将字符串转为byte数组
     *
     * @param str    字符串
     * @param length 数组长度
     * @return byte数组
     */
    byte[] str2bytes(String str, int length) {
        // Returns exactly length bytes: the UTF-8 bytes of str, cut if longer and zero-padded if
        // shorter. A null or empty str gives all zeros. For length 4, "ab" gives 61 62 00 00.
        byte[] result = new byte[length];
        Arrays.fill(result, (byte) 0);
        if (!StringUtils.isEmpty(str)) {
            byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(bytes, 0, result, 0, Math.min(length, bytes.length));
        }
        return result;
    }

    /**
     * 创建实例
     *
     * @param defaultCode 指令编码
     * @return 指令实例，编码未知时为 null
     */
    public static AbstractParameterSetCommand createInstance(String defaultCode) {
        // A null code throws NullPointerException, as any String switch does. An unknown code
        // returns null, so callers must check the result before calling write or merge.
        switch (defaultCode) {
            case "CMD-01":
                return new ParameterSet01Command(defaultCode);
            case "CMD-02":
                return new ParameterSet02Command(defaultCode);
            case "CMD-03":
                return new ParameterSet03Command(defaultCode);
            case "CMD-04":
                return new ParameterSet04Command(defaultCode);
            case "CMD-05":
                return new ParameterSet05Command(defaultCode);
            case "CMD-06":
                return new ParameterSet06Command(defaultCode);
            case "CMD-07":
                return new ParameterSet07Command(defaultCode);
            case "CMD-08":
                return new ParameterSet08Command(defaultCode);
            case "CMD-0C":
                return new ParameterSet0CCommand(defaultCode);
            default:
                return null;
        }
    }
}
