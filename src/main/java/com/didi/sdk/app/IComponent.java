/*
 * Declares a setter and getter pair for a BusinessContext.
 */
package com.didi.sdk.app;

public interface IComponent {
    void setBusinessContext(BusinessContext ctx);
    BusinessContext getBusinessContext();
}
