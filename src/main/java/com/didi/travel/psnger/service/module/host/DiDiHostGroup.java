/*
 * Default base URLs, held as string constants with no other logic. Five end in a slash and one
 * does not, so any code that joins a path onto these values must allow for both forms.
 */
package com.didi.travel.psnger.service.module.host;

public class DiDiHostGroup
{

    public static final String DEFAULT_DIDI_ROUTE_TRACK_HOST = "https://api.map.ridehail.example/";
    public static final String DEFAULT_DIDI_POI_MAP_HOST = "https://poimap.cabline.example/";
    public static final String DEFAULT_DIDI_PAY_ENTERPRISE_HOST = "https://esapi.cabline.example/";
    public static final String DEFAULT_DIDI_RESOURCES_HOST = "http://res.techco.example";

    public static final String DEFAULT_DIDI_BIZ_HOST = "http://api.carbiz.example/";
    public static final String DEFAULT_DIDI_CARSLIDING_HOST = "http://common.ridehail.example/";

}
