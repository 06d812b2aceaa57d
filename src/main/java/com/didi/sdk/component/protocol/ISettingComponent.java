/*
 * Contract supplying the settings fragment class, a subclass of AbsSettingFragment.
 */
package com.didi.sdk.component.protocol;

import com.didi.sdk.sidebar.setup.AbsSettingFragment;

public interface ISettingComponent {

    Class<? extends AbsSettingFragment> getFragmentClass();

}
