/*
 * Holds four mutable integer insets for left, top, right and bottom, all 0 by default. The copy
 * constructor leaves all four at 0 when given null. equals compares every field, and toString
 * prints them in top, bottom, left, right order.
 */
package com.didi.common.map.model;

public class Padding {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Padding() {
    }

    public Padding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
    public Padding(Padding padding) {
        if (padding == null) {
            return;
        }
        top = padding.top;
        bottom = padding.bottom;
        left = padding.left;
        right = padding.right;
    }
    public boolean equals(Object o) {
        boolean result = false;
        // instanceof already rejects null. A subclass with the same four values also counts as
        // equal.
        if (o != null && o instanceof Padding) {
            Padding padding = (Padding) o;
            if (padding.left == left
                    && padding.right == right
                    && padding.bottom == bottom
                    && padding.top == top) {
                result = true;
            }
        }
        return result;
    }

    public String toString() {
        return "top=" + top + ",bottom=" + bottom + ",left=" + left + ",right=" + right;
    }
}
