/*
 * Wraps one mutable value of type T, so code sharing the holder reads and replaces the same value.
 */
package com.didi.onecar.base.dialog;

/**
 * 持有一个可变的值
 *
 * @param <T> 值的类型
 */
class ValueHolder<T> {

    private T value;

    public ValueHolder(T initialValue) {
        value = initialValue;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
