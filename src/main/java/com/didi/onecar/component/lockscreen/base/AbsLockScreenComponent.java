/*
 * Abstract base for the lock-screen components; it extends SctxComponent and adds no members of
 * its own.
 */
package com.didi.onecar.component.lockscreen.base;

import com.didi.onecar.component.sctx.SctxComponent;

public abstract class AbsLockScreenComponent extends SctxComponent {

}
