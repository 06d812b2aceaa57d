/*
 * Plain holder for one second-level business entry: a numeric id, a string id and a display name,
 * all filled in through setters after construction; BusinessInfo keeps a list of these.
 */
package com.didi.sdk.home.model;

import com.didi.hotpatch.Hack;

public class SecondBusinessInfo {

    private int numId;

    private String id;

    private String name;

    public SecondBusinessInfo() {
        // 热修复插桩占位，不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getNumId() {
        return numId;
    }

    public void setNumId(int numId) {
        this.numId = numId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
