/*
 * Turns a dotted server address and a port into the body of parameter-set command 4, and moves the
 * same two values between the command and a Gateway. Both fields start at markers, null and
 * Integer.MIN_VALUE, which merge reads as unset, so a partial command can be laid over another.
 * initFrom fills both from the gateway, and writeBack copies both back as they stand.
 */
package com.evladex.lifeline.converge.ckzn.gateway.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.ckzn.gateway.Gateway;
import com.evladex.lifeline.converge.iot.IotCommand;
import com.evladex.lifeline.converge.utils.BytesUtils;

/**
 * 设置网关服务器 IP 地址和端口命令
 */
public class ParameterSet04Command extends AbstractParameterSetCommand {

    @JsonProperty
    private String ip = null;

    @JsonProperty
    private int port = Integer.MIN_VALUE;

    @JsonCreator
    public ParameterSet04Command(@JsonProperty("code") String code) {
        super(code);
    }

    @Override
    protected byte[] getParameterId() {
        return new byte[]{4};
    }

    @Override
    protected byte[] getParameterBody() {
        String[] serverAddress = ip.split("\\.");
        return merge(
                BytesUtils.convertToBytes(Integer.parseInt(serverAddress[0]), 1, true),
                BytesUtils.convertToBytes(Integer.parseInt(serverAddress[1]), 1, true),
                BytesUtils.convertToBytes(Integer.parseInt(serverAddress[2]), 1, true),
                BytesUtils.convertToBytes(Integer.parseInt(serverAddress[3]), 1, true),
                BytesUtils.convertToBytes(port, 2, true)
        );
    }

    @Override
    public final ParameterSet04Command merge(IotCommand command) {
        // Only an object of exactly this class is merged; any other command leaves this one
        // unchanged.
        if (getClass() == command.getClass()) {
            ParameterSet04Command cmd = (ParameterSet04Command) command;
            if (cmd.getIp() != null) setIp(cmd.getIp());
            if (cmd.getPort() != Integer.MIN_VALUE) setPort(cmd.getPort());
        }
        return this;
    }

    @Override
    public final ParameterSet04Command initFrom(Gateway gateway) {
        setIp(gateway.getIp());
        setPort(gateway.getPort());
        return this;
    }

    @Override
    public final void writeBack(Gateway gateway) {
        gateway.setIp(ip);
        gateway.setPort(port);
    }

    @Override
    public final String getDefaultCode() {
        return "CMD-04";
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
        this.port = port;
    }
}
