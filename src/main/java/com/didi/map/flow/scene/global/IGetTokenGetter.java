package com.didi.map.flow.scene.global;

/**
 * Get token for getting addreess
 */
public interface IGetTokenGetter {
    /**
     * Host callback that supplies the token used for address requests.
     */
    String getToken();
}
