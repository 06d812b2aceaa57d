/*
 * Names the trip getPayInfo API; its one field is page_type.
 */
package com.didi.unifiedPay.sdk.net.api.trip;

import com.didi.unifiedPay.sdk.net.api.Api;

@Api(name = "getPayInfo")
public class GetPayInfo {

    public int page_type;
}
