/*
 * Declarative RPC interface for the wallet query. The class path and the method path combine into
 * /web_wallet/external/wallet/all_entries/query, which is called with POST.
 */
package com.didi.sdk.payment.wallet.net;

import com.didi.sdk.payment.wallet.net.entity.RpcWallet;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

@Path("/web_wallet")
public interface WalletRpcService extends RpcService {
    /**
     * The map is form-encoded as the request body, the JSON reply is parsed by Gson into
     * RpcWallet, and the callback is delivered on the main thread.
     */
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/external/wallet/all_entries/query")
    @Post
    void queryWallet(@BodyParameter("") Map<String, Object> parames, @TargetThread(ThreadType.MAIN) Callback<RpcWallet> callback);
}
