package com.sdk.poibase.model;

import java.io.IOException;

/**
 * The answer of an IPoiBaseApi request, on the main thread: the parsed answer, or the failure.
 */
public interface IHttpListener {

    void onSuccess(Object response);

    void onFail(IOException e);
}
