package com.didichuxing.bigdata.dp.locsdk.trace.data;

import java.util.ArrayList;

/**
 * The points list is created by the TraceData constructor; userId prefixes the encoded content.
 */
public class Content {
    String userId;
    ArrayList<TracePoint> tracePoints;
}
