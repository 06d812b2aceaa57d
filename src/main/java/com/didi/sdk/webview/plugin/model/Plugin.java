/*
 * Pairs a topic string with a list of class names. One constructor keeps a caller's list, and the
 * other builds a one-element list from a Class object's name.
 */
package com.didi.sdk.webview.plugin.model;

import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.List;

public class Plugin {

    private String topic;

    private List<String> classNames;

    /**
     * Keeps the passed list by reference, so changes the caller makes later also show through
     * getClss.
     */
    public Plugin(String topic, List<String> classNames) {
        this.topic = topic;
        this.classNames = classNames;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Creates a new mutable list holding only cls.getName(); a null cls throws
     * NullPointerException there.
     */
    public Plugin(String topic, Class cls) {
        classNames = new ArrayList<String>();
        this.topic = topic;
        classNames.add(cls.getName());
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public List<String> getClss() {
        return classNames;
    }

    public void setClss(List<String> clss) {
        this.classNames = clss;
    }


}
