/*
 * Contract answering canAccessServer and naming the default config file.
 */
package com.didi.sdk.component.protocol;

public interface IMisComponent {

    boolean canAccessServer();

    String getDefaultCfgFile();

}
