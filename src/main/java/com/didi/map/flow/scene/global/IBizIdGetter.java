/*
 * Supplies an integer business id through its single method.
 */
package com.didi.map.flow.scene.global;

public interface IBizIdGetter {
    int getBizId();
}
