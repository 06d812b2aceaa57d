/*
 * Contract for a component that supplies the account security fragment.
 */
package com.didi.sdk.component.protocol;

import com.didi.sdk.sidebar.setup.AccountSecurityFragment;

public interface IAccountComponent {

    AccountSecurityFragment createAccountFragment();

}
