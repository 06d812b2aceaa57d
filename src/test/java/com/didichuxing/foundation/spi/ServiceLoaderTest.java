/*
 * Checks that component lookup returns the registered nation-type implementation for its interface
 * and null for an interface with no registered provider, Runnable here.
 */
package com.didichuxing.foundation.spi;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.componentspi.NationTypeComponent;
import com.didi.sdk.nation.INationTypeComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceLoaderTest {

    @Test
    public void findsTheRegisteredProviderAndNothingForAnUnregisteredService() {
        assertTrue(ComponentLoadUtil.getComponent(INationTypeComponent.class) instanceof NationTypeComponent);
        assertNull(ComponentLoadUtil.getComponent(Runnable.class));
    }
}
