/*
 * Carries a sidebar red-dot flag. is_red starts at 2, and redAble() is true only when it equals 1,
 * so 0, 2 or any other value gives false.
 */
package com.didi.sdk.sidebar.http.response;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

/**
 * 侧边栏是否展示红点
 */
public class MenuRedPointResponse extends BaseObject {

    public int is_red = 2; // 1:展示红点 其他:不展示

    public MenuRedPointResponse() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getIs_red() {
        return is_red;
    }

    public void setIs_red(int is_red) {
        this.is_red = is_red;
    }

    public boolean redAble() {
        return (1 == is_red);
    }
}
