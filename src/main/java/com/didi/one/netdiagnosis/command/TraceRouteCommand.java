package com.didi.one.netdiagnosis.command;

import java.util.ArrayList;
import java.util.List;

/**
 * A traceroute to one host: the traceroute program is given the host name as its argument.
 */
public class TraceRouteCommand extends Command {

    private final String host;

    private TraceRouteCommand(String host) {
        this.host = host;
    }

    @Override
    protected List<String> getArguments() {
        List<String> arguments = new ArrayList<>();
        arguments.add(host);
        return arguments;
    }

    public static class Builder {
        private String host;

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Command build() {
            return new TraceRouteCommand(host);
        }
    }
}
