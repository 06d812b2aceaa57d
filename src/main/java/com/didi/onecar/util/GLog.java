package com.didi.onecar.util;

/**
 * The guarana business's log (Logger2 under the tag "Guarana").
 */
public class GLog {

    public static void info(String msg) {
        Logger2.info("Guarana", msg);
    }

    public static void log(String tag, String msg) {
        Logger2.log(tag, msg);
    }
}
