/*
 * Serializable row model for a list display: a row type taken from three constants, fixed name and
 * price text, checked and enabled flags, and an optional list of SubListItemInfo rows shown
 * beneath it. Only the two flags can change after construction, so toggling a row changes the
 * object in place while its content stays fixed.
 */
package com.didi.sdk.payment.entity;

import java.io.Serializable;
import java.util.ArrayList;

//最终要显示在列表上的每一项信息
public class ListItemInfo implements Serializable {
    public static final int TYPE_TOTAL_PRICE = 1;
    public static final int TYPE_DISCOUNT = 2;
    public static final int TYPE_BALANCE = 3;

    // 类型
    public final int type;
    // 名字
    public final String name;
    // 价格
    public final String price;
    // 是否被选中
    public boolean isChecked;
    public boolean isEnable;
    // 下方二级列表
    public final ArrayList<SubListItemInfo> mSubList;

    /**
     * Stores subList by reference without copying, so later changes to that list show through
     * mSubList. Note the order of the two booleans: checked comes first, enabled second.
     */
    public ListItemInfo(int type, String name, String price, boolean isChecked,boolean isEnable, ArrayList<SubListItemInfo> subList) {
        this.type = type;
        this.name = name;
        this.price = price;
        this.mSubList = subList;
        this.isChecked = isChecked;
        this.isEnable = isEnable;
    }

    public static class SubListItemInfo implements Serializable {
        public final String name;
        public final String price;
        public final boolean hasPrompt;

        public SubListItemInfo(String name, String price, boolean hasPrompt) {
            this.name = name;
            this.price = price;
            this.hasPrompt = hasPrompt;
        }

        @Override
        public String toString() {
            return "SubListItemInfo{" +
                    "name='" + name + '\'' +
                    ", price='" + price + '\'' +
                    ", hasPrompt=" + hasPrompt +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "ListItemInfo{" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", price='" + price + '\'' +
                ", isChecked=" + isChecked +
                ", mSubList=" + mSubList +
                '}';
    }
}
