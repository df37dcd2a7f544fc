package com.evladex.lifeline.converge.net.builder;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.net.Command;

public class CommandBuilder extends BaseBuilder
                                    implements Command {

    /**
     * Factory method of CommandBuilder.
     *
     * @param cmd_type The command type.
     * @param cmd_code The command code should be unique.
     * @return
     */
    public static CommandBuilder build(String cmd_type, String cmd_code) {
        CommandBuilder command = new CommandBuilder(cmd_code);
        command.set("@class", cmd_type);
        command.set("status", 0);
        command.set("ts", System.currentTimeMillis());
        return command;
    }
    /**
     * Constructs a new command.
     *
     * @param code
     */
    @JsonCreator
    public CommandBuilder(@JsonProperty("code") String code) {
        super.set("code", code);
    }

    @Override
    public String getCode() {
        return super.get("code");
    }
}
