/*
 * Common base for operation item models; parse just forwards to BaseObject.
 */
package com.didi.onecar.component.misoperation.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

public class MisItemModel extends BaseObject {
    @Override
    protected void parse(JSONObject object) {
        super.parse(object);
    }
}
