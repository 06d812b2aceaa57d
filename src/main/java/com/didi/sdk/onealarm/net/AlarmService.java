/*
 * Declares the alarm endpoints as an annotated RPC interface. Each method's annotations give its
 * path, HTTP verb, request serializer and a Gson deserializer that turns the reply into an
 * AlarmResponse. The upload uses a multipart POST: the audio file goes as the body part named
 * alarmaudio, and every other argument goes in the query string. The other three calls are GETs
 * with query parameters only. Every call sends a sign and a lang parameter.
 */
package com.didi.sdk.onealarm.net;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;

import java.io.File;

/**
 * Methods return void. Results and failures arrive only through the RpcService.Callback that each
 * method takes as its last argument, so callers must handle the outcome there and not after the
 * call returns.
 */
public interface AlarmService extends RpcService {
    /**
     * 录音上传接口
     * POST /passenger/alarmupload
     */
    @Path("/passenger/alarmupload")
    @Post(contentType = "multipart/form-data")
    @Serialization(MultipartSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void alarmupload(
            @QueryParameter("oid") String oid,
            @QueryParameter("token") String token,
            @QueryParameter("imei") String imei,
            @QueryParameter("timestamp") long timestamp,
            @QueryParameter("sign") String sign,
            @QueryParameter("lng") float lng,
            @QueryParameter("lat") float lat,
            @BodyParameter("alarmaudio") File file,
            @QueryParameter("lang") String lang,
            RpcService.Callback<AlarmResponse> callback);


    /**
     * 触发一键报警接口
     * GET /passenger/alarm
     */
    @Path("/passenger/alarm")
    @Get
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void alarm(
            @QueryParameter("product") int product,
            @QueryParameter("oid") String oid,
            @QueryParameter("token") String token,
            @QueryParameter("daijiaToken") String daijiaToken,
            @QueryParameter("daijiaPid") String daijiaPid,
            @QueryParameter("sign") String sign,
            @QueryParameter("lng") float lng,
            @QueryParameter("lat") float lat,
            @QueryParameter("lang") String lang,
            RpcService.Callback<AlarmResponse> callback);

    /**
     * 是否处于一键报警状态接口
     * GET /passenger/isalarming
     */
    @Path("/passenger/isalarming")
    @Get
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void isAlarming(
            @QueryParameter("token") String token,
            @QueryParameter("sign") String sign,
            @QueryParameter("lang") String lang,
            RpcService.Callback<AlarmResponse> callback);


    /**
     * 取消一键报警接口
     * GET /passenger/cancelalarm
     */
    @Path("/passenger/cancelalarm")
    @Get
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void cancelAlarm(
            @QueryParameter("oid") String oid,
            @QueryParameter("token") String token,
            @QueryParameter("sign") String sign,
            @QueryParameter("lang") String lang,
            RpcService.Callback<AlarmResponse> callback);
}
