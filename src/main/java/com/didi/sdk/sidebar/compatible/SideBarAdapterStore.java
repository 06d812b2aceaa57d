/*
 * Store that dispatches sidebar messages as events, converting each Message to a DefaultEvent
 * under a topic, and builds RPC services from a shared factory.
 */
package com.didi.sdk.sidebar.compatible;

import android.content.Context;
import android.os.Message;

import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.store.BaseStore;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

@SuppressWarnings("unchecked")
public class SideBarAdapterStore extends BaseStore {
	protected RpcServiceFactory factory = null;

	public SideBarAdapterStore() {
		super("framework-SideBarAdapterStore");
		this.factory = DDRpcServiceHelper.getRpcServiceFactory();
	}

	protected void dispatch(final String topic, final Message msg) {
		dispatchEvent(MsgAndEventUtil.msgToDefaultEvent(topic, msg));
	}

	public <T extends RpcService> T getService(final Context cxt, final Class<T> clazz,
	                                           final String baseUrl) {
		// If the helper supplied no factory, one is built from the caller's context on first use
		// and kept for later calls.
		if (this.factory == null ) {
			factory = new RpcServiceFactory(cxt);
		}
		return factory.newRpcService(clazz, baseUrl);
	}
}
