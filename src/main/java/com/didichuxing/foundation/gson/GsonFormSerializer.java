package com.didichuxing.foundation.gson;

import com.didichuxing.foundation.net.rpc.http.FormSerializer;

/**
 * The form serializer for fields that hold objects: each such field goes as its Gson JSON, e.g.
 * q={"cell":"123"}.
 */
public class GsonFormSerializer extends FormSerializer {

    public GsonFormSerializer() {
    }

    public GsonFormSerializer(String contentType) {
        super(contentType);
    }
}
