/*
 * A view provider that can be handed the ComponentViewCreator used to build component views.
 */
package com.didi.onecar.base;

public interface ComponentHost extends ViewProvider {

    void setCompViewCreator(ComponentViewCreator viewCreator);

}
