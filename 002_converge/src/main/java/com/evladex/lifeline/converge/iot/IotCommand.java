package com.evladex.lifeline.converge.iot;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.evladex.lifeline.converge.net.Command;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of every terminal command. Read back as the class named in "@class"; properties that no
 * command field holds (such as the builder's status and ts) are ignored.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class IotCommand implements Command {

    @JsonProperty
    private final String code;

    public IotCommand(String code) {
        this.code = code;
    }

    @Override
    public String getCode() {
        return code;
    }

    /**
     * Writes the command's bytes to the terminal.
     */
    public abstract void encode(OutputStream writer) throws IOException;
}
