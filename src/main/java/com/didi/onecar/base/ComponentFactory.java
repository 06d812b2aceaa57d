/*
 * Creates a component by name, with its type inferred from the caller's assignment and not
 * checked.
 */
package com.didi.onecar.base;

public interface ComponentFactory {

    <T extends IComponent> T createComponent(String cmpName);
}
