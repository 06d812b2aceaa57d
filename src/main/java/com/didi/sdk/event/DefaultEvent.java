package com.didi.sdk.event;

/**
 * An event named by its type (an action string), with message-like values: what, arg1, arg2
 * and an object.
 */
public class DefaultEvent implements Event {
    private final String type;
    public int what;
    public int arg1;
    public int arg2;
    public Object obj;

    public DefaultEvent(String type) {
        this.type = type;
    }

    public DefaultEvent(String type, int what) {
        this(type);
        this.what = what;
    }

    public DefaultEvent(String type, int what, Object obj) {
        this(type, what);
        this.obj = obj;
    }

    public DefaultEvent(String type, int what, int arg1) {
        this(type, what);
        this.arg1 = arg1;
    }

    public DefaultEvent(String type, int what, int arg1, int arg2) {
        this(type, what, arg1);
        this.arg2 = arg2;
    }

    public DefaultEvent(String type, int what, int arg1, Object obj) {
        this(type, what, arg1);
        this.obj = obj;
    }

    public DefaultEvent(String type, int what, int arg1, int arg2, Object obj) {
        this(type, what, arg1, arg2);
        this.obj = obj;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "DefaultEvent{type=" + type + ", what=" + what + ", arg1=" + arg1 + ", arg2=" + arg2 + ", obj=" + obj + "}";
    }
}
