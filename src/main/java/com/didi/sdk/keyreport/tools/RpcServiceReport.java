/*
 * Declares the one server call the key report makes: a multipart POST to /report whose JSON reply
 * is read into a ReportResult. The annotations alone describe the request, its encoding and where
 * the reply is delivered, so the method is only a signature.
 */
package com.didi.sdk.keyreport.tools;

import com.didi.sdk.keyreport.unity.ReportResult;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.File;
import java.util.HashMap;

/**
 * The traffic event server: a report's fields with its screenshot, image and recording.
 */
public interface RpcServiceReport extends RpcService {

    /**
     * The params map is given with an empty part name beside the named token and the three files;
     * the callback is delivered on the main thread, as TargetThread MAIN asks.
     */
    @Post
    @Path("/report")
    @Serialization(MultipartSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void reportImplement(@BodyParameter("") HashMap<String, Object> params,
                         @BodyParameter("token") String token,
                         @BodyParameter("screenshot") File screenShot,
                         @BodyParameter("image") File image,
                         @BodyParameter("voice") File voice,
                         @TargetThread(ThreadType.MAIN) Callback<ReportResult> callback);
}
