package com.didichuxing.foundation.rpc;

import java.io.IOException;

/**
 * Marks an interface whose methods are remote calls; {@link RpcServiceFactory#newRpcService}
 * makes the object that sends them.
 */
public interface RpcService {

    /**
     * The answer of one call: the decoded result, or the failure (no answer, an error status or
     * an answer that could not be read).
     */
    interface Callback<T> {

        void onSuccess(T result);

        void onFailure(IOException e);
    }
}
