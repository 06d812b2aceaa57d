/*
 * Declares the form-encoded POST that AutoShareTravelManager uses both to upload and to download
 * travel-sharing settings. Token and type go in the query string and the settings JSON goes in the
 * params body field. The Gson-parsed response reaches the callback on the main thread. The host
 * comes from the address given to RpcServiceFactory.newRpcService.
 */
package com.didi.sdk.sidebar.setup.manager;

import com.didi.sdk.sidebar.setup.model.AutoShareTravelReponse;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

public interface SyncAutoShareTravelService extends RpcService{
	
	//接口地址
	public static final String URL = "http://common.taxi.example";

	public static final String TEST_URL = "http://10.10.8.144:8080";

	/**
	 * Type 0 carries the state JSON in params, and type 1 sends an empty params value.
	 */
	@Post
	@Deserialization(GsonDeserializer.class)
	@Path("/passenger/syncTravelSafetySettings")
	@Serialization(FormSerializer.class)
	Object syncAutoShareTravel(@QueryParameter("token") String token, 
			@BodyParameter("params") String params,
			@QueryParameter("type") int type,
			@TargetThread(ThreadType.MAIN) Callback<AutoShareTravelReponse> callback);
}
