/*
 * Registers, through the SPI ServiceProvider annotation, the account-security screen that
 * IAccountComponent callers obtain; each createAccountFragment call builds a new
 * AccountSecurityFragmentImpl, so no instance is shared between callers.
 */
package com.didi.sdk.componentspi;

import com.didi.hotpatch.Hack;
import com.didi.sdk.component.protocol.IAccountComponent;
import com.didi.sdk.sidebar.setup.AccountSecurityFragment;
import com.didi.sdk.sidebar.setup.account.AccountSecurityFragmentImpl;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(IAccountComponent.class)
public class AccountComponent implements IAccountComponent {

    public AccountComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public AccountSecurityFragment createAccountFragment() {
        return new AccountSecurityFragmentImpl();
    }
}
