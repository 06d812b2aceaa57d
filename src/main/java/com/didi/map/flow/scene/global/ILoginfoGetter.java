/*
 * Supplies the current LoginInfo. MapFlowPresenter accepts one of these through setLoginfoGetter.
 */
package com.didi.map.flow.scene.global;

import com.didi.map.flow.model.LoginInfo;

/**
 * Get user info
 */
public interface ILoginfoGetter {
    LoginInfo getLoginfo();

}
