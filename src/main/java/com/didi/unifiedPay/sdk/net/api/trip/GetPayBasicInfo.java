/*
 * Names the getPayBasicInfo API and declares no fields of its own.
 */
package com.didi.unifiedPay.sdk.net.api.trip;

import com.didi.unifiedPay.sdk.net.api.Api;

@Api(name = "getPayBasicInfo")
public class GetPayBasicInfo {
}
