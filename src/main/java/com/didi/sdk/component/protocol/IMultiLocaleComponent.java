/*
 * Contract for a component that creates a MultiLocaleHelper.
 */
package com.didi.sdk.component.protocol;

import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleHelper;

public interface IMultiLocaleComponent {

    MultiLocaleHelper createHelper();
}
